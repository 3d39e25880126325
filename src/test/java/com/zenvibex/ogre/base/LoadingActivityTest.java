/*
 * Runs LoadingActivity on a first launch with external storage mounted. It checks that the
 * activity starts MainActivity, shows 100%, and writes media under the external files dir's
 * resource folder. It also checks that the activity records first_install and the current version
 * code in the config preferences. A SplashActivity launched afterwards must then go straight to
 * MainActivity within 1.1 seconds of looper time.
 */
package com.zenvibex.ogre.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvibex.ogre.camera3d.MainActivity;
import com.zenvibex.ogre.camera3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Test
	public void extractsMediaThenOpensMainAndTheNextLaunchSkipsLoading() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = null;
		// Advances up to 100 steps of 100 ms, sleeping briefly so extraction threads can progress.
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
			next = shadowOf(loading).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("100%", ((TextView) loading.findViewById(R.id.textView2)).getText().toString());
		assertEquals(100, ((ProgressBar) loading.findViewById(R.id.progressBar1)).getSecondaryProgress());

		File resource = new File(loading.getExternalFilesDir(null), "resource");
		assertTrue(new File(resource, "media/ui").isDirectory());
		assertEquals("scene=default\n",
				new String(Files.readAllBytes(new File(resource, "media/config.txt").toPath()), "UTF-8"));

		// These two values are what let the next launch skip loading.
		SharedPreferences config = loading.getSharedPreferences("config", 0);
		assertFalse(config.getBoolean("first_install", true));
		assertEquals(loading.getPackageManager().getPackageInfo(loading.getPackageName(), 0).versionCode,
				config.getInt("version_num", -1));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 1100 ms of looper time must be enough for the splash to open MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
