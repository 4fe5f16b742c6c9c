/*
 * Namespaces a Builder that adds nothing to the platform's, so its create and show return platform
 * AlertDialogs.
 */
package com.example.weipaike.common.widget.dialog;

import android.content.Context;

/**
 * The app's alert dialog; its Builder hands on to the platform's.
 */
public class AlertDialog {

	public static class Builder extends android.app.AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
