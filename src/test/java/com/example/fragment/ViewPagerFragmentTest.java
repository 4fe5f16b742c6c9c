/*
 * Drives MainActivity and its category fragment through Robolectric against ListServer, which each
 * test starts on a free port; MyConfig.FENLEI is pointed at it before any activity is built. The
 * tests cover the first page shown at start, paging by scroll and by footer tap up to the end,
 * pull-to-refresh, loads that fail or come back empty, opening a row's detail screen, and the
 * fragment's lifecycle callbacks. ids() reads the loaded items past the header and footer rows,
 * and tapFooter() advances the looper clock before clicking the footer.
 */
package com.example.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.json.JsonSerializer;
import com.common.widget.XListView;
import com.example.config.MyConfig;
import com.example.model.Item;
import com.example.weipaike.R;
import com.example.weipaike.activity.ImageDetailActivity;
import com.example.weipaike.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import stubs.ListServer;

/**
 * The category list as the app opens it, against the stub list server.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerFragmentTest {

	/**
	 * A new server per test, so a context one test adds (such as /empty) is gone in the next.
	 */
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS choose a free port, and the URL below is built from the port actually
		// bound.
		server = ListServer.start(0);
		MyConfig.FENLEI = "http://127.0.0.1:" + server.getAddress().getPort() + "/m/list1.php";
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server without waiting for open exchanges to finish.
		server.stop(0);
	}

	private static List<String> ids(XListView list) {
		List<String> ids = new ArrayList<String>();
		// Only adapter positions between the header and footer rows are items. With one header and
		// one footer around ten items, getCount() is 12 and i runs from 1 to 10.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			ids.add(((Item) list.getItemAtPosition(i)).getId());
		}
		return ids;
	}

	/** Lets the last load's indicator stop, then taps the footer. */
	private static void tapFooter(XListView list) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Once the list has header or footer views its adapter is a HeaderViewListAdapter, and the
		// last position is the footer; the click goes to the footer's first child.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	@Test
	public void openingTheAppShowsTheFirstPageOfCategoryOne() {
		// The test expects the first page to be loaded by the time setup() returns, with no
		// further idling.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.list_layout);

		List<String> ids = ids(list);
		assertEquals(10, ids.size());
		assertEquals("1001", ids.get(0));
		assertEquals("1010", ids.get(9));
		// Child 1, not 0, is read as the first item row, because child 0 is taken to be the
		// header.
		TextView firstRow = (TextView) list.getChildAt(1).findViewById(R.id.title);
		assertEquals("纯棉短袖T恤", firstRow.getText().toString());
	}

	@Test
	public void loadMoreAppendsTheNextPagesUntilTheEnd() {
		XListView list = (XListView) Robolectric.buildActivity(MainActivity.class).setup().get()
				.findViewById(R.id.list_layout);

		// Auto-load: the list comes to rest on its last row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Selecting the last position (the footer) puts the list's end on screen, and the idle()
		// lets the layout settle.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// No real fling happens under Robolectric, so the idle scroll state is delivered by hand
		// to set off the auto-load.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(20, ids(list).size());
		assertEquals("1020", ids(list).get(19));

		tapFooter(list);
		// The third page holds only the five items left, 1021 to 1025.
		assertEquals(25, ids(list).size());
		assertEquals("1025", ids(list).get(24));

		tapFooter(list);
		// At the end of the category another tap must leave the list as it is, with no repeats
		// appended.
		assertEquals(25, ids(list).size());
	}

	@Test
	public void pullingTheHeaderDownRefreshesTheFirstPage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.list_layout);
		// Two pages are loaded first so that the refresh shrinking the list back to ten is
		// visible.
		tapFooter(list);
		assertEquals(20, ids(list).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		long now = SystemClock.uptimeMillis();
		// Down at y=10, move to y=300 and up there: a 290 px pull, 100 ms long in event time.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));

		List<String> ids = ids(list);
		assertEquals(10, ids.size());
		assertEquals("1001", ids.get(0));
		// Letting go of a pull is not a tap on the row under the finger.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aFailedOrEmptyAnswerLeavesTheListAndTheNextLoadRuns() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPagerFragment fragment = (ViewPagerFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		XListView list = (XListView) activity.findViewById(R.id.list_layout);
		String listUrl = fragment.getCategeryUrl();

		// A response length of -1 sends a 200 with no body at all, the empty answer.
		server.createContext("/empty", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		fragment.setCategeryUrl(listUrl.replace("/m/list1.php", "/empty"));
		tapFooter(list);
		assertEquals(10, ids(list).size());

		int downPort;
		// The socket is closed straight after its free port is read, so nothing listens on that
		// port for the failing load.
		try (ServerSocket socket = new ServerSocket(0)) {
			downPort = socket.getLocalPort();
		}
		fragment.setCategeryUrl("http://127.0.0.1:" + downPort + "/m/list1.php");
		tapFooter(list);
		assertEquals(10, ids(list).size());

		fragment.setCategeryUrl(listUrl);
		tapFooter(list);
		assertEquals(20, ids(list).size());
		// Index 10 holding 1011 shows that the empty and failed loads did not advance the paging.
		assertEquals("1011", ids(list).get(10));
	}

	@Test
	public void tappingARowOpensItsDetailScreen() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.list_layout);

		// Position 0 is the header row and must open nothing.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With one header, position 2 is the second item, 1002.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), intent.getComponent().getClassName());
		Item item = JsonSerializer.getInstance().deserialize(intent.getStringExtra("item"), Item.class);
		assertEquals("1002", item.getId());

		ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
		assertEquals("修身牛仔裤", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		ImageView image = (ImageView) detail.findViewById(R.id.image);
		// Up to 50 rounds of 50 ms real sleep plus 100 ms of looper time, so an image load on
		// another thread can finish and post its result; the loop ends early once a drawable is
		// set.
		for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void componentsHearTheFragmentsResumePauseAndDestroy() {
		// The component is added only after setup(), so the first resume it hears is the one after
		// the first pause below.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final StringBuilder heard = new StringBuilder();
		((CubeFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content))
				.addComponent(new LifeCycleComponent() {
					@Override
					public void onResume() {
						heard.append("resume ");
					}

					@Override
					public void onPause() {
						heard.append("pause ");
					}

					@Override
					public void onDestroy() {
						heard.append("destroy");
					}
				});

		controller.pause().resume().pause().stop().destroy();
		// stop() adds nothing, so the calls pause, resume, pause, stop, destroy produce exactly
		// this string.
		assertEquals("pause resume pause destroy", heard.toString());
	}
}
