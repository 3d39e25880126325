/*
 * Drives SplashActivity under Robolectric and advances the main looper's clock by hand, so timed
 * navigation is checked without real waiting. External storage reads as mounted at the start of
 * each test. One test switches it to unmounted to raise the storage dialog, and another sets a
 * device model that keeps the app on the splash screen.
 */
package com.zenvibex.ogre.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zenvibex.ogre.camera3d.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void mounted() {
		// Mounted storage is the normal start; the unmounted test overrides this after it runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Starts the activity and advances 1100 ms, which is past the one-second delay the first test
	 * pins down, so any scheduled navigation or dialog has already happened when this returns.
	 */
	private SplashActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return splash;
	}

	@Test
	public void firstInstallGoesToLoadingAfterOneSecond() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At 900 ms the delay has not elapsed, so nothing may have started yet; the further 200 ms
		// brings the total to 1100 ms, and only then must LoadingActivity be started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		// peekNextStartedActivity leaves any intent queued, unlike getNextStartedActivity below,
		// which consumes it.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void blacklistedModelStaysOnSplash() {
		ShadowBuild.setModel("GT-S5830");
		SplashActivity splash = launch();
		// Five more seconds on top of launch's 1100 ms show that the splash waits indefinitely
		// rather than only starting late.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void unmountedStorageShowsDialogWhoseOkEndsTheApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		SplashActivity splash = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(splash.getString(R.string.unmounted),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Back must not dismiss the dialog, so the only way out is the positive button.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper before the finishing check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}
}
