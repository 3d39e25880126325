/*
 * Exercises HUIViewResource, obtained through getSingleton. It covers decoding encoded images into
 * bitmaps and into a sized pixel buffer, and writing and scaling raw pixels. It also covers saving
 * pixels to an album with a toast and a media-scan broadcast, the key-based image cache, and the
 * reported screen size.
 */
package com.zenvibex.ogre.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.zenvibex.ogre.camera3d.MainActivity;
import com.zenvibex.ogre.camera3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HUIViewResourceTest {

	@Test
	public void decodesWritesScalesAndSavesPixelBuffers() throws Exception {
		MainActivity main = EngineRun.start();
		HUIViewResource resource = HUIViewResource.getSingleton(main);
		Bitmap source = Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.RED);
		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		source.compress(Bitmap.CompressFormat.PNG, 100, encoded);
		byte[] png = encoded.toByteArray();

		assertEquals(5, resource.getImageBitmap(png, png.length).getWidth());
		// The returned buffer holds width and height as two ints, then four bytes per pixel: 8 + 5
		// × 4 × 4 = 88.
		ByteBuffer loaded = resource.loadImage(ByteBuffer.wrap(png));
		assertEquals(8 + 5 * 4 * 4, loaded.capacity());
		assertEquals(5, loaded.getInt(0));
		assertEquals(4, loaded.getInt(4));

		// Four Color.BLUE ints in little-endian order make a 2×2 image.
		ByteBuffer argb = ByteBuffer.allocate(2 * 2 * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 4; i++) {
			argb.putInt(Color.BLUE);
		}
		argb.rewind();
		File out = new File(main.getCacheDir(), "buffer.png");
		resource.writeToFile(out.getPath(), argb, 1, 2, 2);
		assertEquals(Color.BLUE, BitmapFactory.decodeFile(out.getPath()).getPixel(1, 1));

		byte[] rgba = new byte[2 * 2 * 4];
		for (int i = 0; i < rgba.length; i += 4) {
			rgba[i] = (byte) 0xFF;
			rgba[i + 3] = (byte) 0xFF;
		}
		// Scaling a 2×2 all-red opaque RGBA image to 4×4 gives 64 bytes. Bytes 60 to 63 are the
		// last pixel, still red and opaque.
		byte[] scaled = resource.scaleImage(rgba, 2, 2, 4, 4);
		assertEquals(4 * 4 * 4, scaled.length);
		assertArrayEquals(new byte[] {(byte) 0xFF, 0, 0, (byte) 0xFF}, Arrays.copyOfRange(scaled, 60, 64));

		int[] pixels = new int[3 * 3];
		Arrays.fill(pixels, Color.GREEN);
		resource.writeToCustomAlbum("shot_", pixels, 3, 3);
		// The album is a MyIdol folder on external storage, and the saved file name starts with
		// the given prefix.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "MyIdol").listFiles();
		assertTrue(saved[0].getName().startsWith("shot_"));
		assertEquals(Color.GREEN, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(0, 0));
		assertEquals(main.getString(R.string.image_saved) + saved[0].getAbsolutePath(),
				ShadowToast.getTextOfLatestToast());
		resource.writeToPhotosAlbum(pixels, 3, 3);
		List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
		// Saving to the photos album ends with a media-scanner broadcast.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void imageCacheStoresFindsAndClearsByKey() {
		MainActivity main = EngineRun.start();
		HUIViewResource resource = HUIViewResource.getSingleton(main);
		HUIImage a = new HUIImage(main, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		HUIImage b = new HUIImage(main, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		resource.storeImage(a, "a", false);
		resource.storeImage(b, "b", false);
		assertSame(a, resource.imageFromKey("a", false));
		// Keys that were never stored, such as c, d and e, are passed along with a and do not stop
		// a from being removed.
		resource.clearCacheImage("a", "c", "d", "e");
		assertNull(resource.imageFromKey("a", true));
		assertSame(b, resource.imageFromKey("b", false));
		// Clearing everything also drops b, which survived the keyed clear.
		resource.clearAllCacheImages();
		assertNull(resource.imageFromKey("b", false));
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void screenSizeFollowsTheScreenRatio() {
		HUIViewResource resource = HUIViewResource.getSingleton(EngineRun.start());
		// On a 320×480 screen the size is reported as it is.
		assertArrayEquals(new int[] {320, 480}, resource.getScreenSize());
		RuntimeEnvironment.setQualifiers("w360dp-h640dp");
		// For 360×640 the width stays 320 and the height keeps the ratio: 640 × 320 / 360 ≈ 568.9,
		// reported as 568.
		assertArrayEquals(new int[] {320, 568}, resource.getScreenSize());
		assertEquals(1f, resource.getScreenScale(), 0);
	}
}
