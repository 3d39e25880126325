/*
 * Checks that HomeBroadCast passes close-system-dialogs broadcasts to its listener only between
 * startWatch and stopWatch: a "homekey" reason counts as a press and "recentapps" as a long press.
 */
package com.zenvibex.ogre.camera3d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeBroadCastTest {
	private int mPressed;
	private int mLongPressed;

	private void send(Activity activity, String reason) {
		// Idling after the send lets registered receivers run before the caller reads the
		// counters.
		activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeKeyIsHeardOnlyWhileWatching() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HomeBroadCast home = new HomeBroadCast(activity);
		home.setOnHomePressedListener(new HomeBroadCast.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				mPressed++;
			}

			@Override
			public void onHomeLongPressed() {
				mLongPressed++;
			}
		});
		// The broadcasts sent before startWatch and after stopWatch must not count; only the two
		// sent in between do, which gives 1 and 1.
		send(activity, "homekey");
		home.startWatch();
		send(activity, "homekey");
		send(activity, "recentapps");
		home.stopWatch();
		send(activity, "homekey");
		send(activity, "recentapps");
		assertEquals(1, mPressed);
		assertEquals(1, mLongPressed);
	}
}
