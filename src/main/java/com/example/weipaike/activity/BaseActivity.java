/*
 * FragmentActivity base for the app's screens, which also declares a callback type for cancelling
 * a loading dialog.
 */
package com.example.weipaike.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The app's activity base.
 */
public class BaseActivity extends FragmentActivity {

	public interface CancelLoadingDialogListener {
		void onCancel();
	}
}
