/*
 * Starts MainActivity under Robolectric and checks what it passes to Engine, which records each
 * call by name with its arguments. The checks cover start-up (layer views sized to the window,
 * resource and document paths, clearing of the temp folder, analytics, push and connectivity
 * flags), the pause/resume calls together with the connectivity receiver's enabled state, the
 * double back press, and a picked photo's route back to the engine.
 */
package com.zenvibex.ogre.camera3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.zenvibex.ogre.foundation.HSingleton;
import com.zenvibex.ogre.network.ConnectivityReceiver;
import com.zenvibex.ogre.ui.HUIView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void reset() {
		// Engine and HUIView are reset through static methods before each test, so one test's
		// recorded calls or UI state cannot leak into the next.
		Engine.reset();
		HUIView.resetState(false);
	}

	@Test
	public void buildsLayersAndHandsThePathsToTheEngine() throws Exception {
		// A file left in document/media/temp under the external cache before launch must be gone
		// afterwards, which shows that start-up empties that folder.
		File temp = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "document/media/temp");
		temp.mkdirs();
		File leftover = new File(temp, "old.png");
		leftover.createNewFile();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each of these view ids must exist after setup and have the decor view's width.
		for (int id : new int[] {777, 888, 999, 666, 1000}) {
			assertEquals(main.getWindow().getDecorView().getWidth(), main.findViewById(id).getWidth());
		}
		// setContext must be the very first engine call, ahead of the path setters checked next.
		assertEquals("setContext", Engine.calls().get(0).name);
		assertSame(main, Engine.calls().get(0).args[0]);
		assertEquals(new File(main.getExternalFilesDir(null), "resource").toString(),
				Engine.calls("setResourcePath").get(0).args[0]);
		assertEquals(new File(main.getExternalCacheDir(), "document").toString(),
				Engine.calls("setDocumentPath").get(0).args[0]);
		assertFalse(leftover.exists());
		assertTrue(MobclickAgent.told().contains("updateOnlineConfig"));
		assertTrue(PushManager.getInstance().isInitialized());
		assertTrue(ConnectivityReceiver.s_JniStart);
	}

	@Test
	public void pauseAndResumeTellTheEngineAndSwitchTheReceiver() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		PackageManager pm = controller.get().getPackageManager();
		ComponentName receiver = new ComponentName(controller.get(), ConnectivityReceiver.class);
		// setup runs resume, so the receiver starts enabled; pause must disable it and the next
		// resume must enable it again.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
		controller.pause();
		assertEquals(1, Engine.calls("onEnterBackground").size());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
		controller.resume();
		// The count is two because setup's resume adds one onBringtoFront and this resume adds the
		// second; pause adds exactly one onEnterBackground.
		assertEquals(2, Engine.calls("onBringtoFront").size());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
	}

	@Test
	public void secondBackPressWithinThreeAndAHalfSecondsCloses() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first press only shows the toast; the second, made straight after, falls inside the
		// time window and finishes the activity.
		main.onBackPressed();
		assertEquals(main.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void pickedPhotoReachesTheEngineWithTheCameraTarget() throws Exception {
		Object target = new Object();
		// The camera target is stored on the shared singleton before launch, and the test expects
		// that same object back as the first argument of takePhotoResultNotify.
		HSingleton.getInstance().setCameraViewTarget(target);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
		main.startActivityForResult(picker, 538181906);
		// The result comes back under the same request code given to startActivityForResult and
		// carries the file URI of a 40x30 PNG; idling runs any work posted to the main looper
		// before the engine calls are read.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		shadowOf(Looper.getMainLooper()).idle();

		Engine.Call call = Engine.calls("takePhotoResultNotify").get(0);
		assertSame(target, call.args[0]);
		// Checking width and height shows the engine received a decoded Bitmap of the right size,
		// not just the URI.
		assertEquals(40, ((Bitmap) call.args[1]).getWidth());
		assertEquals(30, ((Bitmap) call.args[1]).getHeight());
	}
}
