package com.example.weipaike.activity;

import android.os.Bundle;

import com.example.fragment.ViewPagerFragment;

/**
 * The launcher activity: category 1's list.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding it only on a
		// fresh start keeps a single copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, ViewPagerFragment.create(1, "1")).commit();
		}
	}
}
