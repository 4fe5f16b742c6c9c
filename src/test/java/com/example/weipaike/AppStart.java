/*
 * Runs the app once against ListServer and records what it shows, for looking at by hand rather
 * than for checking.
 */
package com.example.weipaike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.config.MyConfig;
import com.example.weipaike.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import stubs.ListServer;

/**
 * The app's start in Robolectric, its host here (mvn -Pstart test): the stub list server on a free
 * port, MainActivity launched, the titles on screen printed and the window saved as
 * target/screenshot.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 0 picks a free port; FENLEI is set from it before MainActivity is built so the
		// first load goes there.
		HttpServer server = ListServer.start(0);
		MyConfig.FENLEI = "http://127.0.0.1:" + server.getAddress().getPort() + "/m/list1.php";
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_layout);
		// Picasso fetches the row images off the main thread; let them arrive and the refresh end.
		for (int i = 0; i < 25; i++) {
			// 25 rounds of 100 ms real sleep and 100 ms of looper time, about 2.5 s in all.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Only the children laid out on screen are read; rows with no title view, such as the
		// header or footer, are skipped by the null check.
		for (int i = 0; i < list.getChildCount(); i++) {
			View title = list.getChildAt(i).findViewById(R.id.title);
			if (title != null) {
				System.out.println(((TextView) title).getText());
			}
		}
		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size, and drawing into it gives real pixels only
		// because the class runs in NATIVE graphics mode.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// FileOutputStream throws if the target directory does not exist.
		FileOutputStream out = new FileOutputStream("target/screenshot.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/screenshot.png");
		server.stop(0);
	}
}
