/*
 * Contract for an indicator bound to a ViewPager that also receives the pager's page-change
 * callbacks itself.
 */
package com.example.weipaike.common.widget.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager view);

	/**
	 * Binds the pager and starts the indicator at the given page.
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	public void notifyDataSetChanged();

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
