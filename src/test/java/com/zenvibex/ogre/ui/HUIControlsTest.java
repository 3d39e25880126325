/*
 * Exercises the slider, alert, web and scroll wrappers one at a time on a fresh main screen. Each
 * is driven through its platform view and checked against the calls the engine receives. The
 * slider maps its float range onto a SeekBar, and the alert reports button indexes and decides
 * whether back dismisses it. The web view reports finished pages, and the scroll view hosts a
 * subview inside its content.
 */
package com.zenvibex.ogre.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenvibex.ogre.camera3d.MainActivity;
import com.zenvibex.ogre.camera3d.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class HUIControlsTest {
	private MainActivity main;

	@Before
	public void start() {
		main = EngineRun.start();
	}

	@Test
	public void sliderKeepsItsRangeAndReportsTheDrag() throws Exception {
		HUISliderView slider = new HUISliderView(main);
		slider.create("");
		slider.setTarget("volume");
		slider.setSize(220, 40, false, false);
		slider.addToRootView();
		// With maximum 2, minimum 1 and value 1.5, the SeekBar runs 0 to 1000 and its progress is
		// (1.5 − 1) / (2 − 1) × 1000 = 500. getValue maps that back to 1.5.
		slider.setMaximumValue(2);
		slider.setMinimumValue(1);
		slider.setValue(1.5f);
		EngineRun.idle(20);
		SeekBar bar = (SeekBar) slider.getView();
		assertEquals(1000, bar.getMax());
		assertEquals(500, bar.getProgress());
		assertEquals(1.5f, slider.getValue(), 0.001);
		Engine.reset();

		// The press starts at the left padding and moves to the inner right edge, which is the far
		// end of the track.
		long t = SystemClock.uptimeMillis() + 5000;
		int right = bar.getWidth() - bar.getPaddingRight();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), 20, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, right, 20, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, right, 20, 0));
		List<Engine.Call> calls = Engine.calls();
		assertEquals("onStartTrackingTouch", calls.get(0).name);
		assertEquals("onStopTrackingTouch", calls.get(calls.size() - 1).name);
		// The last progress report is in the slider's own range, 2 as the maximum, with true
		// marking it as coming from the user. onStartTrackingTouch and onStopTrackingTouch bracket
		// all the calls.
		Engine.Call last = Engine.calls("onProgressChanged").get(Engine.calls("onProgressChanged").size() - 1);
		assertArrayEquals(new Object[] {"volume", 2f, true}, last.args);
		// A second press and release at the left edge must reach neither tracking callback, so
		// each count stays at one.
		t = SystemClock.uptimeMillis() + 500;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), 20, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getPaddingLeft(), 20, 0));
		assertEquals(1, Engine.calls("onStartTrackingTouch").size());
		assertEquals(1, Engine.calls("onStopTrackingTouch").size());

		File thumb = EngineRun.image(main, "thumb.png", 6, 6, Color.RED);
		// The 6-pixel thumb image is used at its own size, and the same file set as the track
		// image becomes a BitmapDrawable background.
		slider.setThumbImage(thumb.getPath(), 0);
		assertEquals(6, ((BitmapDrawable) bar.getThumb()).getBitmap().getWidth());
		slider.setTrackImage(thumb.getPath());
		assertTrue(bar.getBackground() instanceof BitmapDrawable);
		// The expected blue here and the later red both fit the four numbers read as alpha, red,
		// green, blue. The maximum tint becomes the background color and the minimum tint becomes
		// the progress tint, and setting the minimum tint leaves the background blue.
		slider.setMaximumTrackTintColor(255, 0, 0, 255);
		assertEquals(Color.BLUE, ((ColorDrawable) bar.getBackground()).getColor());
		slider.setMinimumTrackTintColor(255, 255, 0, 0);
		assertEquals(Color.RED, bar.getProgressTintList().getDefaultColor());
		assertEquals(Color.BLUE, ((ColorDrawable) bar.getBackground()).getColor());
	}

	@Test
	public void alertButtonsReportTheirIndexAndBackFollowsTheFirstButton() {
		HUIAlertView alert = new HUIAlertView(main);
		alert.setTarget("alert");
		// "Later" and "Sure" become the negative and positive buttons, reported as indexes 0 and 1
		// in the order they are clicked.
		alert.show("Title", "Message", "Later", "Sure");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		EngineRun.idle(10);
		List<Engine.Call> clicks = Engine.calls("clickedButtonNotify");
		assertArrayEquals(new Object[] {"alert", 1}, clicks.get(0).args);
		assertArrayEquals(new Object[] {"alert", 0}, clicks.get(1).args);

		// When the first button carries the update-now label, back down and up are both consumed
		// and the dialog stays showing.
		alert.show(null, "Update?", main.getString(R.string.update_now), null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(update.isShowing());

		// With "No" as the first button, the back key is not held. The cancel it leads to adds no
		// clickedButtonNotify call, so the count stays at the two clicks above.
		alert.show(null, "Quit?", "No", null);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		quit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// the key was left to the platform, whose back handling cancels the dialog
		quit.onBackPressed();
		assertFalse(quit.isShowing());
		assertEquals(2, Engine.calls("clickedButtonNotify").size());
	}

	@Test
	public void webViewLoadsTheUrlAndReportsTheFinishedPage() throws Exception {
		// Binding to port 0 takes any free local port. The server has no handlers and only gives
		// loadUrl a reachable address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
		HUIWebView web = new HUIWebView(main);
		web.create("");
		web.setTarget("web");
		web.loadUrl(url);
		WebView view = (WebView) web.getView();
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// the page's end, which the platform's web engine would report
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		// assertSame requires the engine to receive the very target String that was passed to
		// setTarget.
		assertSame("web", Engine.calls("onPageFinished").get(0).args[0]);
		server.stop(0);
	}

	@Test
	public void scrollViewsHoldSubviewsAndScrollThem() {
		for (String style : new String[] {"vertical", "horizontal"}) {
			HUIScrollView scroll = new HUIScrollView(main);
			scroll.create(style);
			scroll.setSize(100, 100, false, false);
			scroll.addToRootView();
			HUIView content = new HUIView(main);
			content.create("");
			content.setSize(40, 40, false, false);
			scroll.addSubview(content);
			boolean vertical = style.equals("vertical");
			// Each pass sets size and offset with the flags for its own axis, then calls
			// setContentOffset(0, 0) with the flags swapped. The assertions require the offset to
			// stay at 150 and the content child to measure 900 along the scrolling axis.
			scroll.setContentSize(900, 900, !vertical, vertical);
			scroll.setContentOffset(150, 150, !vertical, vertical);
			scroll.setContentOffset(0, 0, vertical, !vertical);
			EngineRun.idle(20);
			View contentView = ((ViewGroup) scroll.getView()).getChildAt(0);
			assertEquals(900, vertical ? contentView.getHeight() : contentView.getWidth());
			if (vertical) {
				assertTrue(scroll.getView() instanceof ScrollView);
				assertEquals(150, scroll.getView().getScrollY());
			} else {
				assertTrue(scroll.getView() instanceof HorizontalScrollView);
				assertEquals(150, scroll.getView().getScrollX());
			}
			// The subview's container sits two levels below the scroll view, inside the scroll
			// view's first child.
			assertSame(scroll.getView(), content.getContainer().getParent().getParent());
		}
	}
}
