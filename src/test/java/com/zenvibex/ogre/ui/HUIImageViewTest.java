/*
 * Checks how HUIImageView fills its ImageView from local resources, a remote URL, raw pixel
 * buffers and named files, as well as its spin animation and the finger gestures of the touchimage
 * style. start answers getImagePath from the paths map and logs each name asked into asked, so a
 * test can check the lookup order as well as the result. serve starts a local HTTP server that
 * returns one PNG and answers getImageUrl with its address. The server is kept in a field so stop
 * shuts it down after each test.
 */
package com.zenvibex.ogre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.zenvibex.ogre.camera3d.MainActivity;
import com.zenvibex.ogre.ui.view.TouchImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class HUIImageViewTest {
	private MainActivity main;
	private HUIImageView image;
	private HttpServer server;
	private final Map<String, String> paths = new HashMap<String, String>();
	private final List<String> asked = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		main = EngineRun.start();
		Engine.answer("getImagePath", args -> {
			asked.add((String) args[0]);
			return paths.get(args[0]);
		});
		image = new HUIImageView(main);
		image.create("");
		image.setTarget("photo");
		image.setSize(100, 100, false, false);
		image.addToRootView();
		EngineRun.idle(20);
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Returns the top-left pixel of the shown drawable, or 0 when none is set, which is how the
	 * waits detect that a load has landed.
	 */
	private int shownColor() {
		Drawable shown = ((ImageView) image.getView()).getDrawable();
		return shown == null ? 0 : ((BitmapDrawable) shown).getBitmap().getPixel(0, 0);
	}

	/**
	 * Idles the looper and sleeps for at most 300 rounds, so images loaded on other threads can
	 * arrive. It returns quietly on timeout, leaving the assertion that follows to fail.
	 */
	private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			EngineRun.idle(20);
			Thread.sleep(10);
		}
	}

	/**
	 * This 6 x 3 size is what the engine must later be told in onPostExecuteNotify.
	 */
	private String serve(int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png";
		Engine.answer("getImageUrl", args -> url);
		return url;
	}

	@Test
	public void localImageIsLookedUpByLanguageAndScaleThenShown() throws Exception {
		paths.put("ui/pic@2x.png", EngineRun.image(main, "pic@2x.png", 5, 5, Color.RED).getPath());
		image.setImage("ui/pic.png", true, false);
		waitFor(() -> shownColor() != 0);
		// The language-and-scale name is asked first. Being absent, it is followed by the @2x
		// name, which exists, so the lookup stops there.
		assertEquals("[ui/pic_en@2x.png, ui/pic@2x.png]", asked.toString());
		assertEquals(Color.RED, shownColor());

		// An empty name clears the drawable.
		image.setImage("", true, false);
		assertNull(((ImageView) image.getView()).getDrawable());
	}

	@Test
	public void remoteImageLoadsFromItsUrlAndTellsTheEngineItsSize() throws Exception {
		paths.put("ui/wait.png", EngineRun.image(main, "wait.png", 4, 4, Color.GRAY).getPath());
		String url = serve(Color.GREEN);
		// The waiting image is shown at once, before the download. It is replaced by the served
		// green image after the engine receives the target, the URL, width 6 and height 3.
		image.setImage("cover.png", "ui/wait.png", true, false);
		assertEquals(Color.GRAY, shownColor());
		waitFor(() -> !Engine.calls("onPostExecuteNotify").isEmpty());
		Engine.Call done = Engine.calls("onPostExecuteNotify").get(0);
		assertSame("photo", done.args[0]);
		assertEquals(url, done.args[1]);
		assertEquals(6, done.args[2]);
		assertEquals(3, done.args[3]);
		waitFor(() -> shownColor() == Color.GREEN);
		assertEquals(Color.GREEN, shownColor());
	}

	@Test
	public void pixelBuffersNamedFilesAndSpinShow() throws Exception {
		int[] argb = new int[4 * 2];
		java.util.Arrays.fill(argb, Color.YELLOW);
		// A 4 x 2 ARGB int buffer is shown directly and keeps its width of 4.
		image.setImage(argb, 4, 2);
		assertEquals(Color.YELLOW, shownColor());
		assertEquals(4, ((BitmapDrawable) ((ImageView) image.getView()).getDrawable()).getBitmap().getWidth());

		String named = EngineRun.image(main, "named.png", 3, 3, Color.CYAN).getPath();
		// imageNamed resolves through getFullImagePath rather than getImagePath, and only
		// "named.png" maps to a file here.
		Engine.answer("getFullImagePath", args -> "named.png".equals(args[0]) ? named : null);
		image.imageNamed("named.png");
		assertEquals(Color.CYAN, shownColor());

		// Pins the animation class and the duration the view gives its spin.
		image.runSpinAnimationOnView(1);
		Animation spin = image.getContainer().getAnimation();
		assertTrue(spin instanceof android.view.animation.RotateAnimation);
		assertEquals(10000000L, spin.getDuration());
	}

	@Test
	public void touchImageZoomsAndPansWithTheFingers() {
		HUIImageView zoom = new HUIImageView(main);
		zoom.create("touchimage");
		zoom.setSize(200, 200, false, false);
		zoom.addToRootView();
		EngineRun.idle(20);
		int[] argb = new int[10 * 10];
		zoom.setImage(argb, 10, 10);
		TouchImageView view = (TouchImageView) zoom.getView();
		long t = SystemClock.uptimeMillis();
		// A one-finger drag from (10, 10) to (30, 50) must translate the image by 20 and 40.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 30, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 30, 50, 0));
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		assertEquals(20f, values[Matrix.MTRANS_X], 0.01);
		assertEquals(40f, values[Matrix.MTRANS_Y], 0.01);

		// Two fingers start 100 apart, at x 50 and 150, and spread to x 0 and 200, which are 200
		// apart, so the expected scale is 200 / 100 = 2.
		view.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_DOWN, new float[] {50, 100}));
		view.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] {50, 100}, new float[] {150, 100}));
		view.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_MOVE, new float[] {0, 100}, new float[] {200, 100}));
		view.getImageMatrix().getValues(values);
		assertEquals(2f, values[Matrix.MSCALE_X], 0.01);
	}
}
