/*
 * Base fragment giving subclasses a layout hook, view binding, one reusable loading dialog, toast
 * and alert helpers, and event-bus registration. The final onCreateView inflates the layout from
 * getLayoutId or, when that returns 0, asks getLayoutView; it then binds views and calls
 * doCreateView. The final onDestroyView forwards to doDestoryView. Subclasses extend creation and
 * teardown through these hooks instead of overriding the lifecycle methods.
 */
package com.example.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.common.util.AlertMessage;
import com.common.util.Tools;
import com.example.weipaike.R;
import com.example.weipaike.common.widget.dialog.AlertDialog;
import com.example.weipaike.common.widget.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Set after the binding attempt even when ButterKnife threw, so it only shows that
	 * onCreateView reached this point.
	 */
	private boolean injected;

	private String strContent;
	private LoadingDialog loadingDialog;
	/**
	 * Captured in onCreate; every toast and dialog helper uses it, so they need onCreate to have
	 * run first.
	 */
	protected Activity mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
	}

	protected abstract int getLayoutId();

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View rootView = null;
		int layoutId = getLayoutId();
		// A subclass returning 0 must override getLayoutView, because the default returns null.
		if (layoutId != 0) {
			rootView = inflater.inflate(layoutId, container, false);
		} else {
			rootView = getLayoutView(inflater, container, savedInstanceState);
		}

		// A binding failure is printed and swallowed so that doCreateView still runs and the view
		// is still returned.
		try {
			ButterKnife.bind(this, rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		injected = true;

		doCreateView(savedInstanceState, inflater, container);

		return rootView;
	}

	protected View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	public void doCreateView(Bundle savedInstanceState,
			LayoutInflater inflater, ViewGroup container) {

	}

	public final boolean isInjected() {
		return injected;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * An empty text falls back to the default wait text; unlike the no-argument version, this
	 * calls show without checking isShowing.
	 */
	public void showloading(String str) {
		strContent = str;
		if (Tools.isEmpty(str)) {
			strContent = "请稍候...";
		}
		try {
			// The dialog is created lazily on first use and reused by later calls.
			if (loadingDialog == null) {
				loadingDialog = createDialg();
			}
			loadingDialog.setDialogContent(strContent);
			loadingDialog.show();
		} catch (Exception e) {

		}
	}

	public void showloading() {
		strContent = "请稍候...";

		try {
			if (loadingDialog == null) {
				loadingDialog = createDialg();
			}
			loadingDialog.setDialogContent(strContent);
			// Shows only when not already visible, so repeated calls only update the text.
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} catch (Exception e) {

		}
	}

	private LoadingDialog createDialg() {

		LoadingDialog loadingDialog = new LoadingDialog(mContext,
				R.style.LoadingDialog);
		loadingDialog.setDialogContent("请稍候...");
		// A tap outside the dialog does not dismiss it, so only dismissLoading closes it.
		loadingDialog.setCanceledOnTouchOutside(false);
		return loadingDialog;
	}

	public void dismissLoading() {
		try {
			// Before any showloading call loadingDialog is still null; the resulting exception is
			// swallowed, so the call does nothing.
			loadingDialog.dismiss();
		} catch (Exception e) {

		}
	}

	public void showShortToast(int id) {
		AlertMessage.show(mContext, id, false);
	}

	protected void showShortToast(String str) {
		AlertMessage.show(mContext, str, false);
	}

	protected void showLongToast(int id) {
		AlertMessage.show(mContext, id, true);
	}

	protected void showLongToast(String str) {
		AlertMessage.show(mContext, str, true);
	}

	protected void showAlertDialog(String title, String message, String btnName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// An empty title is skipped, which leaves the dialog without a title.
		if (!Tools.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(btnName, null);
		builder.create().show();
	}

	/**
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息文字
	 * @param r1
	 *            确定按钮
	 * @param o1
	 *            确定事件
	 * @param r2
	 *            取消按钮
	 * @param o2
	 *            取消事件
	 */
	public Dialog showAlertDialog(String title, String message, String r1,
			DialogInterface.OnClickListener o1, String r2,
			DialogInterface.OnClickListener o2) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (!Tools.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);

		// Each button is added only when its label is non-empty, so passing empty labels for both
		// gives a dialog with a message and no buttons.
		if (!Tools.isEmpty(r1)) {
			builder.setPositiveButton(r1, o1);
		}

		if (!Tools.isEmpty(r2)) {
			builder.setNegativeButton(r2, o2);
		}

		// The shown dialog is returned so the caller can dismiss it later.
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		doDestoryView();
	}

	protected void doDestoryView() {

	}

	/**
	 * The default bus keeps this fragment registered until unregisterEventBus is called on it.
	 */
	protected void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	protected void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

}
