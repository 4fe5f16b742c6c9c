/*
 * Shows an icon and a text as a vertical, centered LinearLayout that inflates view_empty into
 * itself. Both constructors run the same setup in order: inflate, set orientation and gravity,
 * then look up the child views. Each setter does nothing when the layout lacks the matching view
 * id.
 */
package com.example.weipaike.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weipaike.R;

public class EmptyView extends LinearLayout {
	private ImageView mEmptyIcon;

	private TextView mEmptyText;

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public EmptyView(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		inflate();

		basicSetting();

		// The lookup must follow inflate, otherwise both fields would be null.
		findViews();
	}

	private void basicSetting() {
		setOrientation(VERTICAL);

		setGravity(Gravity.CENTER);
	}

	private void findViews() {
		mEmptyIcon = (ImageView) findViewById(R.id.emptyIcon);
		mEmptyText = (TextView) findViewById(R.id.emptyText);
	}

	private void inflate() {
		LayoutInflater.from(this.getContext()).inflate(R.layout.view_empty,
				this, true);
	}

	public void setEmptyText(int id) {
		if (mEmptyText != null) {
			mEmptyText.setText(id);
		}
	}

	public void setEmptyText(CharSequence str) {
		if (mEmptyText != null) {
			mEmptyText.setText(str);
		}
	}

	public void setEmptyIcon(int resId) {
		if (mEmptyIcon != null) {
			mEmptyIcon.setImageResource(resId);
		}
	}

}
