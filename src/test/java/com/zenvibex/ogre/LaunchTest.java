package com.zenvibex.ogre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zenvibex.ogre.base.SplashActivity;
import com.zenvibex.ogre.base.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void splashMovesOnToLoading() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(c.get().isFinishing());
	}
}
