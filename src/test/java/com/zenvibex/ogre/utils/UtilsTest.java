/*
 * Robolectric tests for ClipAnimation, ResizeAnimation and BitmapConversUtils. The animations run
 * in real time while the main looper is pumped, and the test checks how the background level
 * changes when they are cancelled and finished. The conversion helpers are checked with one fixed
 * colour and with sample sizes for a 4000x3000 image.
 */
package com.zenvibex.ogre.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * Each of the millis/10 rounds sleeps 10 ms of real time and then runs whatever the main
	 * looper has queued; 25 ms gives only 2 rounds.
	 */
	private static void waitTicks(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 10; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void clipAndResizeAnimationsChangeTheirViewAsTheyRun() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View clipped = new View(activity);
		clipped.setBackground(new ColorDrawable(0xFF00FF00));
		ClipAnimation clip = new ClipAnimation(clipped, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		final boolean[] finished = {false};
		clip.setFinishListener(() -> finished[0] = true);
		clip.startAnimation(1000, 0);
		waitTicks(300);
		clip.cancelAnimation();
		waitTicks(20);
		int level = clipped.getBackground().getLevel();
		// The level is expected to lie strictly inside the drawable level range of 0 to 10000
		// after 300 of 1000 ms.
		assertTrue(level > 0 && level < 10000);
		waitTicks(50);
		// After cancelAnimation the level must stay fixed, so no step may still be queued.
		assertEquals(level, clipped.getBackground().getLevel());
		clip.finishRemainingAnimation(100);
		waitTicks(1500);
		// finishRemainingAnimation must reach the finish listener within 1500 ms.
		assertTrue(finished[0]);
		clip.cancelAnimation();
		// Cancelling a finished animation, and starting one on a view with no background, must not
		// throw.
		new ClipAnimation(new View(activity), Gravity.LEFT, ClipDrawable.HORIZONTAL).startAnimation(1000, 0);

		View resized = new View(activity);
		resized.setBackground(new ColorDrawable(0xFF0000FF));
		new ResizeAnimation(resized, 10, 10, 1000, 0).start();
		waitTicks(1500);
		assertEquals(0, resized.getBackground().getLevel());
	}

	@Test
	public void packsAndUnpacksColoursAndComputesSampleSizes() {
		int[] colors = {0x80FF4020};
		// 0x80FF4020 is alpha 80, red FF, green 40, blue 20: the Straight form gives blue, green,
		// red, alpha; the plain form gives alpha, red, green, blue; the one-byte form keeps only
		// alpha.
		assertArrayEquals(new byte[] {0x20, 0x40, (byte) 0xFF, (byte) 0x80}, BitmapConversUtils.convertColorToByte4Straight(colors));
		assertArrayEquals(new byte[] {(byte) 0x80, (byte) 0xFF, 0x40, 0x20}, BitmapConversUtils.convertColorToByte4(colors));
		assertArrayEquals(new byte[] {(byte) 0x80}, BitmapConversUtils.convertColorToByte1Straight(colors));
		assertArrayEquals(colors, BitmapConversUtils.convertByteToColor4(new byte[] {0x20, 0x40, (byte) 0xFF, (byte) 0x80}));
		assertArrayEquals(new int[] {0x80FF4020, 0xFF000000},
				BitmapConversUtils.convertByteToColor4WriteToFile(new byte[] {(byte) 0x80, (byte) 0xFF, 0x40, 0x20, 1}));
		assertEquals(255, BitmapConversUtils.convertByteToInt((byte) -1));

		BitmapFactory.Options photo = new BitmapFactory.Options();
		photo.outWidth = 4000;
		photo.outHeight = 3000;
		// 12,000,000 pixels within 1,000,000 needs at least sqrt(12) ≈ 3.5 per side, expected as
		// 4; within 250,000, sqrt(48) ≈ 6.9 is expected as 8.
		assertEquals(4, BitmapConversUtils.computeSampleSize(photo, -1, 1000000));
		assertEquals(8, BitmapConversUtils.computeSampleSize(photo, -1, 250000));
		// With a 300 px minimum side, 3000/300 gives 10, which is expected as 16; with no limits
		// the result is 1.
		assertEquals(16, BitmapConversUtils.computeSampleSize(photo, 300, -1));
		assertEquals(1, BitmapConversUtils.computeSampleSize(photo, -1, -1));
	}
}
