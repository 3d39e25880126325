/*
 * Checks HUIImage's pixel-format conversions, geometry operations and ways of saving, using solid
 * bitmaps so each result can be read from a single pixel. The channel count of raw byte input
 * follows from its length over width times height. getBmpPixels reads pixels back with alpha first
 * and the three color bytes reversed.
 */
package com.zenvibex.ogre.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.zenvibex.ogre.camera3d.MainActivity;
import com.zenvibex.ogre.camera3d.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HUIImageTest {
	private MainActivity main;

	@Before
	public void start() {
		main = EngineRun.start();
	}

	private HUIImage solid(int w, int h, int color) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return new HUIImage(main, bitmap);
	}

	@Test
	public void rawDataOfEachChannelCountReadsBackAsTheEngineReadsIt() {
		HUIImage image = new HUIImage(main);
		// Four bytes for 2 x 2 pixels give one channel per pixel.
		image.imageWithCVMat(new byte[] {(byte) 0x80, 1, 2, 3}, 2, 2);
		assertEquals(1, image.getChannels());

		// Three-channel data is widened to four channels, and each pixel reads back as 0xFF
		// followed by its three bytes in reverse, so {1, 2, 3} becomes {FF, 3, 2, 1}.
		image.initFromDataByChanal3(new byte[] {1, 2, 3, 4, 5, 6}, 2, 1);
		assertEquals(4, image.getChannels());
		assertEquals(2, image.bitmap_getWidth());
		assertArrayEquals(new byte[] {(byte) 0xFF, 3, 2, 1, (byte) 0xFF, 6, 5, 4}, image.getBmpPixels());

		// Eight bytes at width 1 and height 2 give four channels. copyImageData returns the bytes
		// as given, while getBmpPixels reorders them.
		image.imageWithCVMat(new byte[] {10, 20, 30, (byte) 0xFF, 40, 50, 60, (byte) 0xFF}, 1, 2);
		assertEquals(2, image.bitmap_getHeight());
		assertArrayEquals(new byte[] {10, 20, 30, (byte) 0xFF, 40, 50, 60, (byte) 0xFF}, image.copyImageData());
		assertArrayEquals(new byte[] {(byte) 0xFF, 30, 20, 10, (byte) 0xFF, 60, 50, 40}, image.getBmpPixels());
		// 21 and 51 fit the 0.299/0.587/0.114 luma weights applied to the color bytes taken last
		// first, with the fraction dropped: 0.299 × 30 + 0.587 × 20 + 0.114 × 10 = 21.85.
		assertArrayEquals(new byte[] {21, 51}, image.getBmpPixelsForGray());

		// data for a file reads RGBA on every call, data in memory BGRA
		image.initFromDataByChanal4(new byte[] {10, 20, 30, (byte) 0xFF}, 1, 1, false);
		assertArrayEquals(new byte[] {(byte) 0xFF, 10, 20, 30}, image.getBmpPixels());
		// Repeating the call with the same flag checks that the byte order does not change from
		// one call to the next.
		image.initFromDataByChanal4(new byte[] {10, 20, 30, (byte) 0xFF}, 1, 1, false);
		assertArrayEquals(new byte[] {(byte) 0xFF, 10, 20, 30}, image.getBmpPixels());
		image.initFromDataByChanal4(new byte[] {10, 20, 30, (byte) 0xFF}, 1, 1, true);
		assertArrayEquals(new byte[] {(byte) 0xFF, 30, 20, 10}, image.getBmpPixels());
	}

	@Test
	public void rotatesClipsScalesCombinesAndClones() {
		HUIImage image = solid(4, 2, Color.RED);
		// Rotating by 90 degrees turns 4 x 2 into 2 x 4. The clip of height 2 from row 1 then
		// leaves 2 x 2 before scaling to 8 x 6.
		image.rotate(90);
		assertEquals(2, image.bitmap_getWidth());
		assertEquals(4, image.bitmap_getHeight());
		image.clipImage(0, 1, 2, 2);
		assertEquals(2, image.bitmap_getHeight());
		image.scaleImage(8, 6);
		assertEquals(8, image.bitmap_getWidth());
		assertEquals(6, image.bitmap_getHeight());
		// The clone is taken before combineImage stacks the 8 x 3 blue image below, giving 6 + 3 =
		// 9 rows with row 8 blue. The clone keeps its 6 red rows, so the combine does not affect
		// it.
		HUIImage copy = image.cloneBitmap();
		image.combineImage(solid(8, 3, Color.BLUE));
		assertEquals(9, image.bitmap_getHeight());
		assertEquals(Color.BLUE, image.mBitmap.getPixel(0, 8));
		assertEquals(6, copy.bitmap_getHeight());
		assertEquals(Color.RED, copy.mBitmap.getPixel(0, 0));
	}

	@Test
	public void writesToAFileTheAlbumFolderAndTheSystemAlbum() throws Exception {
		HUIImage image = solid(3, 3, Color.GREEN);
		File png = new File(main.getCacheDir(), "out.png");
		File jpg = new File(main.getCacheDir(), "out.jpg");
		File other = new File(main.getCacheDir(), "out.bmp");
		// Quality 1 and 0.5 are used for the PNG and the JPEG. The .bmp path gets no file at all.
		image.writeToFile(png.getPath(), 1);
		image.writeToFile(jpg.getPath(), 0.5f);
		image.writeToFile(other.getPath(), 1);
		assertEquals(Color.GREEN, BitmapFactory.decodeFile(png.getPath()).getPixel(1, 1));
		assertEquals(3, BitmapFactory.decodeFile(jpg.getPath()).getWidth());
		assertFalse(other.exists());

		image.writeToCustomAlbum("idol_");
		image.rotate(90);
		// The album save reports its result with a toast, so the loop idles and sleeps for up to
		// 100 rounds until one appears.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			EngineRun.idle(20);
			Thread.sleep(10);
		}
		// Exactly one file lands in MyIdol on external storage, named with the given prefix, and
		// the toast text is the image_saved string followed by that file's absolute path.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "MyIdol").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().startsWith("idol_"));
		assertEquals(main.getString(R.string.image_saved) + saved[0].getAbsolutePath(),
				ShadowToast.getTextOfLatestToast());

		// Saving to the photos album is checked only through the last broadcast, which must be a
		// media scan request carrying a data URI.
		image.writeToPhotosAlbum();
		List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
		assertTrue(sent.get(sent.size() - 1).getData() != null);
	}
}
