/*
 * Robolectric tests of BaseFragment through a subclass. They cover the choice between a layout id
 * and a built view, the loading dialog, toasts, alert dialogs, EventBus registration and the
 * view-destroy hook.
 */
package com.example.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.weipaike.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

	/** An app fragment as the app's own extend BaseFragment. */
	public static class ShopFragment extends BaseFragment {
		/**
		 * A nonzero id makes BaseFragment inflate that layout; 0 makes it call getLayoutView
		 * instead.
		 */
		int layoutId = R.layout.item_image;
		View ownView;
		String event;
		boolean viewDestroyed;

		@Override
		protected int getLayoutId() {
			return layoutId;
		}

		@Override
		protected View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ownView = new TextView(getActivity());
			return ownView;
		}

		@Override
		protected void doDestoryView() {
			viewDestroyed = true;
		}

		/**
		 * EventBus delivers posted strings here while the fragment is registered.
		 */
		public void onEvent(String event) {
			this.event = event;
		}
	}

	private static ShopFragment add(int layoutId) {
		// setup takes the activity through create, start and resume, so the fragment added next
		// runs its lifecycle straight away.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ShopFragment fragment = new ShopFragment();
		fragment.layoutId = layoutId;
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now, so the view exists when add returns.
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	private static String loadingText() {
		// Runs queued main-looper work before reading the text, so the content of a dialog just
		// shown is in place.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.loading_content)).getText().toString();
	}

	@Test
	public void aLayoutIdInflatesThatLayoutAndZeroTakesGetLayoutView() {
		ShopFragment fragment = add(R.layout.item_image);
		assertTrue(fragment.getView().findViewById(R.id.title) instanceof TextView);
		// isInjected is true once the view has been made.
		assertTrue(fragment.isInjected());
		// Layout id 0 uses the subclass's own view, which ends up attached to a parent.
		assertNotNull(add(0).ownView.getParent());
	}

	@Test
	public void loadingDialogShowsItsTextAndDismisses() {
		ShopFragment fragment = add(R.layout.item_image);
		// Dismissing before any showloading call creates no dialog.
		fragment.dismissLoading();
		assertEquals(null, ShadowDialog.getLatestDialog());

		fragment.showloading("正在提交订单");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("正在提交订单", loadingText());
		// An empty message falls back to the default text.
		fragment.showloading("");
		assertEquals("请稍候...", loadingText());
		fragment.dismissLoading();
		// dismissLoading hides the same dialog object that showloading showed.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void toastsAndAlertDialogs() {
		ShopFragment fragment = add(R.layout.item_image);
		fragment.showShortToast("已收藏");
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		fragment.showLongToast("库存不足");
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		// showLongToast uses LENGTH_LONG.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		final int[] clicked = {0};
		// showAlertDialog takes a title and a message, then text and a listener for the positive
		// button and for the negative button. It returns the platform AlertDialog it showed.
		AlertDialog dialog = (AlertDialog) fragment.showAlertDialog("提示", "删除这件商品？", "删除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						clicked[0] = which;
					}
				}, "取消", null);
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The click is handled through the main looper, so the looper is idled before checking
		// which button the listener received.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);

		// With a null title, a null listener and empty negative text, the positive button still
		// shows and the negative one is GONE.
		dialog = (AlertDialog) fragment.showAlertDialog(null, "已下架", "知道了", null, "", null);
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void eventBusAndTheDestroyHook() {
		ShopFragment fragment = add(R.layout.item_image);
		fragment.registerEventBus();
		// Only posts made between registerEventBus and unregisterEventBus reach onEvent, so the
		// later post leaves the first event in place.
		EventBus.getDefault().post("降价");
		assertEquals("降价", fragment.event);
		fragment.unregisterEventBus();
		EventBus.getDefault().post("售罄");
		assertEquals("降价", fragment.event);

		// Removing the fragment destroys its view, which calls doDestoryView.
		fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
		fragment.getFragmentManager().executePendingTransactions();
		assertTrue(fragment.viewDestroyed);
	}
}
