/*
 * Pages items from a category endpoint into a pull-to-refresh XListView and opens a detail screen
 * on tap. create fills an ItemRequest; onResume triggers an auto refresh while the request's sid
 * is empty. Refresh and load-more both go through loadData to requestDataAndParse, which fetches,
 * deserializes, appends results and stores the response's start id as the next sid. The isLoading
 * flag blocks a new load while one is in progress.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.common.json.JsonSerializer;
import com.common.widget.XListView;
import com.example.adapter.ImageAdapter;
import com.example.config.MyConfig;
import com.example.model.Item;
import com.example.model.ItemRequest;
import com.example.model.ItemResponse;
import com.example.service.Service;
import com.example.weipaike.R;
import com.example.weipaike.activity.ImageDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ViewPagerFragment extends CubeFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	
	private final String TAG = ViewPagerFragment.class.getSimpleName();

	private int mPage;

	private int mCurrentId = 0;
	/**
	 * Starts at 500 and is replaced only by a positive num_total from a response.
	 */
	private int totalItem = 500;
	private String categery;
	private String categeryUrl;
	private XListView mListView;
	private ImageAdapter imageAdapter;
	private boolean isLoading = false;

	private ArrayList<Item> datas = new ArrayList<Item>();
	private ItemRequest itemRequest = new ItemRequest();

	/**
	 * The page number is both mPage and the request cid. The sid starts empty, which makes the
	 * first onResume trigger a refresh.
	 */
	public static ViewPagerFragment create(int page, String categeryId) {
		ViewPagerFragment mViewPagerFragment = new ViewPagerFragment();
		mViewPagerFragment.mPage = page;
		mViewPagerFragment.categery = categeryId;

		mViewPagerFragment.itemRequest.setCid(page);
		mViewPagerFragment.itemRequest.setLid(MyConfig.USER_TOKEN);
		mViewPagerFragment.itemRequest.setSid("");
		mViewPagerFragment.categeryUrl = MyConfig.FENLEI;
		return mViewPagerFragment;
	}

	/**
	 * Returns no view; the layout is built in the overridden onCreateView instead.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so root layout parameters from the layout file are not
		// applied against the container.
		View contentView = inflater.inflate(R.layout.fragment_index, null);
		mListView = (XListView) contentView.findViewById(R.id.list_layout);
		imageAdapter = new ImageAdapter(getActivity(), datas);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		mListView.setAdapter(imageAdapter);
		mListView.setOnItemClickListener(this);

		return contentView;
	}
	
	public boolean checkCanDoRefresh() {
		return true;
	}

	public String getCategery() {
		return categery;
	}

	public void setCategery(String categery) {
		this.categery = categery;
	}

	public String getCategeryUrl() {
		return categeryUrl;
	}

	public void setCategeryUrl(String categeryUrl) {
		this.categeryUrl = categeryUrl;
	}

	/**
	 * Gives the month-day hour:minute text shown as the list's last refresh time.
	 */
	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	@Override
	public void onRefresh() {
		loadData(true);
		// The header and footer are stopped after a fixed 2000 ms, whether or not the data has
		// arrived by then.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		loadData(false);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	private void loadData(boolean isRefresh) {

		// Loading starts only when no other load is in progress. A refresh resets sid and clears
		// the adapter so results start from the first page; a load-more keeps sid so the request
		// continues from the last start id.
		if (!isLoading) {
			isLoading = true;
			if (isRefresh) {
				itemRequest.setSid("");
				if (imageAdapter != null) {
					imageAdapter.clearData();
					requestDataAndParse();
				}

			} else {
				requestDataAndParse();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		// An empty sid means nothing has been paged in yet, or a refresh has reset it.
		if (itemRequest.getSid().equals("")) {
			mListView.autoRefresh();
		}
	}

	private void onDataNotify() {
		// Runs only when no load is in progress; requestDataAndParse clears isLoading before
		// calling this, so a parsed response always reaches notifyDataSetChanged.
		if (!isLoading) {
			imageAdapter.notifyDataSetChanged();
			Log.e(TAG, "count:" + imageAdapter.getCount());
		}
	}

	private Handler mHandler = new Handler();

	private void requestDataAndParse() {

		String data = null;
		try {
			data = Service.requestInfo(categeryUrl, itemRequest);
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Cleared before the response is checked, so an empty, failed or unparsable response still
		// allows the next pull to retry.
		isLoading = false;
		
		if (data == null || data.equals("")) {
	
			return;
		}
		ItemResponse reponse = JsonSerializer.getInstance()
				.deserialize(data, ItemResponse.class);
		if (reponse == null) {
			
			return;
		}

		Log.e("response", "response:" + reponse);
		imageAdapter.addData(reponse.getResults());
		onDataNotify();

		// A null start id leaves the previous sid in place, so the next load-more sends the same
		// request again.
		if (reponse.getStartid() != null) {
		
			itemRequest.setSid(reponse.getStartid());
		}

		// A zero or negative total keeps the earlier value.
		if (reponse.getNum_total() > 0) {
			totalItem = reponse.getNum_total();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has a header row, so adapter positions are shifted by one
		if (imageAdapter.getItem(position-1) != null) {
			// Tapping the first data row at list position 1 reads adapter index 0.
			Item item = (Item) imageAdapter.getItem(position-1);
			Log.e(TAG,TAG+" =position:"+(position-1));
			Log.e(TAG,TAG+" =item:"+item.getId());
			
			Intent intent = new Intent(getActivity(),
					ImageDetailActivity.class);
			// The item travels as a JSON string under the key "item", so the detail activity must
			// deserialize it with the same serializer.
			intent.putExtra("item",  JsonSerializer.getInstance().serialize(item));
			startActivity(intent);
		}

	}
}
