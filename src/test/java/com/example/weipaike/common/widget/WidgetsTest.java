/*
 * Checks the app's small widgets one at a time under Robolectric: the loading dialog's text,
 * delayed spinner and cancel listener; AlertMessage's toasts; EmptyView's text and icon; and
 * CustomZoomListView's zoom header, which grows on a drag, springs back, and shifts with parallax
 * on scroll.
 */
package com.example.weipaike.common.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.AlertMessage;
import com.example.weipaike.R;
import com.example.weipaike.activity.BaseActivity;
import com.example.weipaike.common.widget.dialog.LoadingDialog;
import com.example.weipaike.common.widget.view.CustomZoomListView;
import com.example.weipaike.common.widget.view.EmptyView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * The application context is enough for toasts and for a view that is never attached; the
	 * dialog and the zoom list get an activity instead.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void loadingDialogTextCancelAndSpinner() {
		// A dialog needs an activity's window to show in, so a bare Activity is set up for it.
		LoadingDialog dialog = new LoadingDialog(Robolectric.buildActivity(Activity.class).setup().get(),
				R.style.LoadingDialog);
		dialog.setDialogContent("加载中");
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		TextView text = (TextView) dialog.findViewById(R.id.loading_content);
		assertEquals("加载中", text.getText().toString());
		// Called again after show(), the same TextView is updated in place.
		dialog.setDialogContent("快好了");
		assertEquals("快好了", text.getText().toString());

		ImageView spinner = (ImageView) dialog.findViewById(R.id.image_loading);
		// The spinner has no animation right after show() and has one after 200 ms of looper time,
		// so it must be started by a delayed post.
		assertNull(spinner.getAnimation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNotNull(spinner.getAnimation());

		final boolean[] cancelled = {false};
		dialog.setCancelLoadingDialogListener(new BaseActivity.CancelLoadingDialogListener() {
			@Override
			public void onCancel() {
				cancelled[0] = true;
			}
		});
		// cancel() must both call the listener and close the dialog.
		dialog.cancel();
		assertTrue(cancelled[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void alertMessageShowsTextAndResourceToastsAndNoneWhenEmpty() {
		AlertMessage.show(context, "");
		// The empty message must show no toast; the count is 0 only because Robolectric clears the
		// toasts between tests and this is the first call here.
		assertEquals(0, ShadowToast.shownToastCount());
		AlertMessage.show(context, "已加入购物车");
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		AlertMessage.show(context, R.string.app_name);
		assertEquals("微拍客", ShadowToast.getTextOfLatestToast());
		AlertMessage.show(context, "已收藏", R.drawable.loading);
		// With an icon, the toast's view is a group whose first child is an ImageView.
		assertTrue(((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0) instanceof ImageView);
	}

	@Test
	public void emptyViewSetsItsTextAndIcon() {
		EmptyView view = new EmptyView(context);
		TextView text = (TextView) view.findViewById(R.id.emptyText);
		view.setEmptyText("暂无商品");
		assertEquals("暂无商品", text.getText().toString());
		view.setEmptyText(R.string.app_name);
		assertEquals("微拍客", text.getText().toString());
		view.setEmptyIcon(R.drawable.loading);
		assertNotNull(((ImageView) view.findViewById(R.id.emptyIcon)).getDrawable());
	}

	@Test
	public void zoomHeaderGrowsOnADragSpringsBackAndShiftsWithParallax() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Builds the attributes a layout XML would give: a header layout, a 200 px header height
		// and parallax on.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.headerView, "@layout/item_image")
				.addAttribute(R.attr.headerViewHeight, "200px")
				.addAttribute(R.attr.isParallax, "true")
				.build();
		CustomZoomListView list = new CustomZoomListView(activity, attrs);
		// Forty rows make the list tall enough to scroll 100 px later.
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Collections.nCopies(40, "商品")));
		activity.setContentView(list);
		Looper looper = Looper.getMainLooper();
		shadowOf(looper).idle();
		View header = list.getHeaderZoomView();
		assertEquals(200, header.getHeight());

		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 160, 0));
		shadowOf(looper).idle();
		// A 60 px drag down takes the header from 200 to 230, so the test expects growth of half
		// the finger's travel.
		assertEquals(230, header.getHeight());

		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 160, 0));
		// The spring-back reposts itself each frame until 200 ms have passed.
		for (int i = 0; i < 100 && !shadowOf(looper).isIdle(); i++) {
			SystemClock.sleep(5);
			shadowOf(looper).runOneTask();
		}
		shadowOf(looper).idle();
		assertEquals(200, header.getHeight());

		list.scrollListBy(100);
		// A 100 px scroll must leave the header's content scrolled to -65, shifted down and moving
		// slower than the list.
		assertEquals(-65, header.getScrollY());
	}
}
