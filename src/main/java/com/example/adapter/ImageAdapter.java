/*
 * Adapts a list of Item objects to rows holding a title and an image that Picasso loads, reusing
 * recycled row views.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.model.Item;
import com.example.weipaike.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Item> mDatas;

	public ImageAdapter(Context context, ArrayList<Item> datas) {
		mContext = context;
		// Keeps the caller's list itself, not a copy, so changes made to it elsewhere show on the
		// next redraw.
		mDatas = datas;
	}

	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged for the new rows to
	 * appear; clearData notifies on its own.
	 */
	public void addData(List<Item> datas) {
		mDatas.addAll(datas);
	}

	public void clearData() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	/**
	 * Positions outside the list, such as -1 for the header row, give null.
	 */
	@Override
	public Object getItem(int position) {
		return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with attachToRoot false, since the list view attaches rows itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, parent, false);
		}
		Item item = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		// Picasso ties the load to the image view, so a recycled row's new request takes the place
		// of its old one.
		Picasso.with(mContext).load(item.getImage()).into((ImageView) convertView.findViewById(R.id.image));
		return convertView;
	}
}
