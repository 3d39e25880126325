/*
 * Tests HFoundation built over a running MainActivity: device and screen facts, pixel helpers,
 * window touch control, copying videos into an album folder, multipart uploads with their engine
 * callbacks, and the share sheet. Uploads finish off the test thread, so results are polled
 * through Engine's recorded calls while the main looper is idled. setStringObject("request") sets
 * the first argument of every onSuccess and onFailure call checked here.
 */
package com.zenvibex.ogre.foundation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import com.zenvibex.ogre.camera3d.MainActivity;
import com.zenvibex.ogre.camera3d.R;
import com.zenvibex.ogre.network.LocalServer;
import com.zenvibex.ogre.ui.HUIView;
import com.zenvibex.ogre.ui.view.OgreView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class HFoundationTest {
	private MainActivity main;
	private HFoundation foundation;

	@Before
	public void start() {
		Engine.reset();
		HUIView.resetState(false);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		foundation = new HFoundation(main);
		foundation.setStringObject("request");
	}

	/**
	 * Polls up to 300 times, each pass advancing the looper 10 ms and sleeping 10 ms, about three
	 * seconds of real time, until the named call appears. It returns silently on timeout, so the
	 * assertion that follows reports the failure.
	 */
	private void waitFor(String call) throws InterruptedException {
		for (int i = 0; i < 300 && Engine.calls(call).isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	@Test
	@Config(qualifiers = "w640dp-h960dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void answersTheDeviceAndScreen() {
		ShadowBuild.setModel("Tablet 7");
		assertEquals("Tablet 7", foundation.getDeviceModel());
		assertEquals(640f, foundation.getScreenWidth(), 0);
		assertEquals(960f, foundation.getScreenHeight(), 0);
		// As the expected values are written, index 1 divides height 960 by 480 for the width
		// scale and width 640 by 320 for the height scale; index 0 also comes to 2 on this screen.
		assertEquals(2f, foundation.getWScale(0), 0);
		assertEquals(2f, foundation.getHScale(0), 0);
		assertEquals(960f / 480, foundation.getWScale(1), 0);
		assertEquals(640f / 320, foundation.getHScale(1), 0);
		assertEquals(1f, foundation.getScaleFactor(), 0);
		assertEquals(Build.VERSION.SDK_INT, foundation.getSDKVersion());
		assertEquals(android.provider.Settings.Secure.getString(main.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID), foundation.getDeviceIdentifier());
		assertEquals("en", foundation.getLanguage());
		assertSame(main.findViewById(999), foundation.getViewById(999));

		// The first three ints form a header: a byte count equal to the two dimensions times 4,
		// then the two dimensions. One int per pixel follows, so the length is the product of the
		// dimensions plus 3.
		int[] screen = foundation.getScreenImage();
		assertEquals(screen[1] * screen[2] * 4, screen[0]);
		assertEquals(screen[1] * screen[2] + 3, screen.length);

		int[] pixels = new int[5 * 5];
		// Index 12 is the centre of the 5x5 grid; a radius-1 blur must dim it and spread some red
		// into its neighbour at index 11.
		pixels[12] = Color.WHITE;
		int[] blurred = foundation.stackBlur(pixels, 1, 5, 5);
		assertEquals(25, blurred.length);
		assertTrue(Color.red(blurred[12]) < 255 && Color.red(blurred[11]) > 0);

		foundation.setUserInteractionEnabled(false);
		// Disabling interaction must set FLAG_NOT_TOUCHABLE on the window, and enabling it must
		// clear the flag.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
		foundation.setUserInteractionEnabled(true);
		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		// A URL that was never fetched has no cache file, so null comes back.
		assertNull(foundation.getCacheFile("http://127.0.0.1/none.png"));
	}

	@Test
	public void savesAVideoToTheAlbumOnce() throws Exception {
		File album = new File(Environment.getExternalStorageDirectory(), "MyIdol");
		assertFalse(album.exists());
		// The path passed in carries a _composeFile suffix and is never written; only clip.mp4
		// exists. The saved copy is named clip.mp4 and has its 3 bytes, so the plain file is the
		// one copied.
		File source = new File(main.getCacheDir(), "clip_composeFile.mp4");
		File plain = new File(main.getCacheDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(plain);
		out.write(new byte[] {1, 2, 3});
		out.close();

		foundation.writeVideoToPhotoAlbum(source.getPath());
		File saved = new File(album, "clip.mp4");
		assertEquals(3, saved.length());
		// The toast shows the saved path, and the last broadcast sent must carry that file's URI.
		assertEquals(main.getString(R.string.video_saved) + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
		assertEquals(Uri("file://" + saved.getAbsolutePath()), sent.get(sent.size() - 1).getData());

		// Saving the same unchanged clip again leaves only one file in the album.
		foundation.writeVideoToPhotoAlbum(source.getPath());
		assertEquals(1, album.list().length);

		out = new FileOutputStream(plain);
		out.write(new byte[] {4, 5, 6, 7});
		out.close();
		// After new 4-byte content under the same name, clip.mp4 must hold the new bytes and the
		// album must hold two files.
		foundation.writeVideoToPhotoAlbum(source.getPath());
		assertEquals(4, saved.length());
		assertEquals(2, album.list().length);
	}

	/**
	 * Parses text into android.net.Uri; the short name keeps the assertion readable.
	 */
	private static android.net.Uri Uri(String text) {
		return android.net.Uri.parse(text);
	}

	@Test
	public void uploadsTheFormAndItsFilesAndReportsTheAnswer() throws Exception {
		LocalServer server = new LocalServer(200, "{\"ok\":1}");
		File photo = new File(main.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write("JPEGDATA".getBytes());
		out.close();
		File clip = new File(main.getCacheDir(), "clip.mp4");
		out = new FileOutputStream(clip);
		out.write("MOVIEDATA".getBytes());
		out.close();
		HashMap<String, String> params = new HashMap<String, String>();
		// G_Url and G_UploadFileName steer the request, giving the target and a
		// semicolon-separated file list, and must not be sent as form fields; user goes out as an
		// ordinary field.
		params.put("G_Url", server.url("/upload"));
		params.put("G_UploadFileName", photo.getPath() + ";" + clip.getPath());
		params.put("user", "42");
		foundation.httpAsyncRequest("key", params);
		waitFor("onSuccess");
		assertArrayEquals(new Object[] {"request", "{\"ok\":1}"}, Engine.calls("onSuccess").get(0).args);
		String request = server.requests.get(0);
		// LocalServer stores the method and path, then the Content-Type, then the body, one per
		// line, which is what this prefix matches.
		assertTrue(request.startsWith("POST /upload\nmultipart/form-data"));
		assertTrue(request.contains("name=\"user\"\r\n\r\n42"));
		assertTrue(request.contains("name=\"file\"; filename=\"photo.jpg\""));
		assertTrue(request.contains("JPEGDATA"));
		assertTrue(request.contains("name=\"file\"; filename=\"clip.mp4\""));
		assertTrue(request.contains("MOVIEDATA"));
		assertFalse(request.contains("G_Url"));
		server.stop();

		// A 500 answer must produce onFailure with the response body as its second argument.
		LocalServer refusing = new LocalServer(500, "broken");
		params.put("G_Url", refusing.url("/upload"));
		foundation.httpAsyncRequest("key", params);
		waitFor("onFailure");
		assertArrayEquals(new Object[] {"request", "broken"}, Engine.calls("onFailure").get(0).args);
		refusing.stop();
	}

	@Test
	public void qiniuUploadsGoToTheUploadHostAndCanBeCancelled() throws Exception {
		LocalServer qiniu = new LocalServer(200, "{\"key\":\"k1\"}");
		// This property points the upload host at the local server; it is cleared at the end of
		// the test so that later tests do not see it.
		System.setProperty("qiniu.upload.host", qiniu.url("/"));
		File clip = new File(main.getCacheDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(clip);
		out.write("MOVIE".getBytes());
		out.close();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("G_Url", "http://upload.qiniu.com");
		params.put("G_UploadFileName", clip.getPath());
		params.put("key", "k1");
		params.put("token", "t0k3n");
		foundation.httpAsyncRequest("key", params);
		waitFor("onSuccess");
		assertEquals("{\"key\":\"k1\"}", Engine.calls("onSuccess").get(0).args[1]);
		String request = qiniu.requests.get(0);
		assertTrue(request.contains("name=\"token\"\r\n\r\nt0k3n"));
		assertTrue(request.contains("name=\"key\"\r\n\r\nk1"));
		assertTrue(request.contains("MOVIE"));

		// Cancelling straight after starting must end in onFailure with "failure", with no second
		// onSuccess.
		foundation.httpAsyncRequest("key", params);
		foundation.cancelRequest();
		waitFor("onFailure");
		assertArrayEquals(new Object[] {"request", "failure"}, Engine.calls("onFailure").get(0).args);
		assertEquals(1, Engine.calls("onSuccess").size());
		System.clearProperty("qiniu.upload.host");
		qiniu.stop();
	}

	@Test
	public void shareSheetSharesTheImage() {
		// With the outcome set to complete, the OnekeyShare listener's onComplete receives the
		// shared fields.
		ShareSDK.setOutcome("complete");
		final HashMap<String, Object> shared = new HashMap<String, Object>();
		ShareSDK.getPlatform("OnekeyShare").setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				shared.putAll(result);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		// The path given to showShare must reach the platform under imagePath.
		foundation.showShare("/sdcard/shot.png");
		assertEquals("/sdcard/shot.png", shared.get("imagePath"));
	}
}
