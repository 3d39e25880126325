/*
 * Tests two HTTP clients against LocalServer. HttpRequestUtils posts form fields and video files
 * and reports progress and the outcome to the engine; SinaWeiboRequest sends its params as a query
 * or as a multipart body and reports parsed JSON or failure to its delegate. Both finish
 * asynchronously, so results are awaited by polling while the main looper is idled.
 */
package com.zenvibex.ogre.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.zenvibex.ogre.oauth.CSinaWeibo;
import com.zenvibex.ogre.oauth.SinaWeiboRequest;
import com.zenvibex.ogre.oauth.SinaWeiboRequestDelegate;
import com.zenvibex.ogre.ui.HUIImage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
	/**
	 * The delegate appends the JSON text on success or "failed" on error, in order of arrival.
	 */
	private final List<Object> outcomes = new ArrayList<Object>();

	@Before
	public void reset() {
		Engine.reset();
	}

	/**
	 * Up to 300 passes, each advancing the looper 10 ms and sleeping 10 ms; it returns on timeout
	 * without failing.
	 */
	private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void postsTheMapWithTheVideoFilesAndReportsProgressAndTheAnswer() throws Exception {
		// show.mp4 and girl.png are written to the external storage root. The map's video entries
		// only say "ignored", yet the request must carry both files with their bytes.
		File root = Environment.getExternalStorageDirectory();
		write(new File(root, "show.mp4"), "MOVIEBYTES");
		write(new File(root, "girl.png"), "THUMBBYTES");
		LocalServer server = new LocalServer(200, "saved");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "dance");
		map.put("video", "ignored");
		map.put("video_thumb", "ignored");
		HttpRequestUtils http = new HttpRequestUtils();
		http.setTarget("upload");
		// The call names GET, yet the server must see a POST, so this method argument does not
		// turn the upload into a GET.
		http.httpAsynRequest("GET", server.url("/video"), map);
		waitFor(() -> !Engine.calls("onSuccess").isEmpty());
		assertArrayEquals(new Object[] {"upload", "saved"}, Engine.calls("onSuccess").get(0).args);
		// The last onLoading call must carry equal second and third arguments and true as its
		// fourth.
		Engine.Call progress = Engine.calls("onLoading").get(Engine.calls("onLoading").size() - 1);
		assertEquals(progress.args[1], progress.args[2]);
		assertEquals(true, progress.args[3]);
		String request = server.requests.get(0);
		assertTrue(request.startsWith("POST /video"));
		assertTrue(request.contains("name=\"title\"\r\n\r\ndance"));
		assertTrue(request.contains("filename=\"show.mp4\"") && request.contains("MOVIEBYTES"));
		assertTrue(request.contains("filename=\"girl.png\"") && request.contains("THUMBBYTES"));
		server.stop();

		LocalServer refusing = new LocalServer(404, "missing");
		// A 404 must produce onFailure with the server's body as its second argument.
		http.httpAsynRequest("POST", refusing.url("/video"), map);
		waitFor(() -> !Engine.calls("onFailure").isEmpty());
		assertArrayEquals(new Object[] {"upload", "missing"}, Engine.calls("onFailure").get(0).args);
		refusing.stop();
	}

	private SinaWeiboRequestDelegate delegate() {
		return new SinaWeiboRequestDelegate() {
			@Override
			public void didFinishLoadingWithResult(JSONObject result) {
				outcomes.add(result.toString());
			}

			@Override
			public void failedWithError() {
				outcomes.add("failed");
			}
		};
	}

	@Test
	public void weiboRequestsSendTheirParamsAndReportJsonOrFailure() throws Exception {
		LocalServer server = new LocalServer(200, "{\"id\":5}");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("status", "hi there");
		params.put("count", 3);
		// For GET, the URI must end right after status=hi+there: the space is encoded as + and the
		// integer count stays out of the query.
		new SinaWeiboRequest(server.url("/statuses"), params, "GET", delegate()).connect();
		waitFor(() -> !outcomes.isEmpty());
		assertEquals("{\"id\":5}", outcomes.get(0));
		assertTrue(server.requests.get(0).startsWith("GET /statuses?status=hi+there\n"));

		// A POST with an HUIImage and a byte array goes out as multipart. The image is sent as
		// image.png, with PNG in its bytes, and the array as file; strings stay URL-encoded
		// (hi+there) and the integer is written as text.
		params.put("pic", new HUIImage(RuntimeEnvironment.getApplication(),
				Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
		params.put("raw", "RAWBYTES".getBytes("UTF-8"));
		new SinaWeiboRequest(server.url("/upload"), params, "POST", delegate()).connect();
		waitFor(() -> outcomes.size() > 1);
		assertEquals("{\"id\":5}", outcomes.get(1));
		String post = server.requests.get(1);
		assertTrue(post.startsWith("POST /upload\nmultipart/form-data; boundary="));
		assertTrue(post.contains("name=\"status\"\r\n\r\nhi+there"));
		assertTrue(post.contains("name=\"count\"\r\n\r\n3"));
		assertTrue(post.contains("name=\"pic\"; filename=\"image.png\"") && post.contains("PNG"));
		assertTrue(post.contains("name=\"raw\"; filename=\"file\"") && post.contains("RAWBYTES"));
		// The closing boundary must appear exactly once, at the very end of the body.
		String end = "--" + SinaWeiboRequest.sinaWeiboRequestStringBoundary + "--\r\n";
		assertTrue(post.endsWith(end) && post.indexOf(end) == post.lastIndexOf(end));
		server.stop();

		// Both a 200 with a non-JSON body and a 403 must reach failedWithError; the two replies
		// are identical, so their order does not matter.
		LocalServer notJson = new LocalServer(200, "plain");
		new SinaWeiboRequest(notJson.url("/x"), params, "GET", delegate()).connect();
		LocalServer refusing = new LocalServer(403, "{}");
		new SinaWeiboRequest(refusing.url("/x"), params, "GET", delegate()).connect();
		waitFor(() -> outcomes.size() > 3);
		assertEquals("[failed, failed]", outcomes.subList(2, 4).toString());
		notJson.stop();
		refusing.stop();

		// None of these requests creates the CSinaWeibo instance, so getInstance still returns
		// null.
		assertNull(CSinaWeibo.getInstance());
	}
}
