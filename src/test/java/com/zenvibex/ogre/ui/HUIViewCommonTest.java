/*
 * Checks HUIViewCommon's image lookup. A bitmap stored in memory under a full URL is found again
 * by the short name that the scripted getImageUrl turns into that URL. One stored with the disk
 * flag is written under document/media in the external cache and read back from there. After
 * SDBitmapCache is cleared, both the memory-only image and a name never stored give null.
 */
package com.zenvibex.ogre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zenvibex.ogre.camera3d.MainActivity;
import com.zenvibex.ogre.utils.SDBitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HUIViewCommonTest {

	@Test
	public void bitmapsAreFoundAgainInMemoryAndOnDiskAndUnresolvedNamesFindNothing() {
		MainActivity main = EngineRun.start();
		HUIViewCommon common = new HUIViewCommon(main);
		Engine.answer("getImageUrl", args -> "http://127.0.0.1/" + args[0]);
		Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.MAGENTA);

		common.storeImage(bitmap, "http://127.0.0.1/star.png", false);
		assertSame(bitmap, common.getCacheUIImage("star.png", true));

		common.storeImage(bitmap, "covers/moon.png", true);
		assertTrue(new File(main.getExternalCacheDir(), "document/media/covers/moon.png").isFile());
		Bitmap fromDisk = common.getCacheUIImage("covers/moon.png", true);
		assertEquals(Color.MAGENTA, fromDisk.getPixel(1, 1));

		// star.png was never written to disk, so clearing the memory cache leaves nothing to find.
		SDBitmapCache.getSingleInstance().clearCache();
		assertNull(common.getCacheUIImage("star.png", true));

		assertNull(common.getCacheUIImage("ui/unknown.png", true));
	}
}
