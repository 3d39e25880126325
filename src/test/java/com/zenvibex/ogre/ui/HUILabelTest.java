/*
 * Checks three label kinds against the Android views they create. A plain label's text, size,
 * weight, alignment and colours are read back from its TextView. A rich label's HTML is turned
 * into styled spans. An outlined label is drawn into a PNG, and its relative path comes back as
 * bytes. Each test gets its activity from EngineRun.start in the @Before method.
 */
package com.zenvibex.ogre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.TextView;

import com.zenvibex.ogre.camera3d.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Native graphics mode makes bitmap drawing and decoding real, and the pixel checks in the
 * outlined-label test rely on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HUILabelTest {
	private MainActivity main;

	@Before
	public void start() {
		main = EngineRun.start();
	}

	@Test
	public void labelShowsTextInTheStyleSet() {
		HUILabel label = new HUILabel(main);
		label.create("");
		TextView text = (TextView) label.getView();
		label.setText("Hello");
		label.setTextFontSize(24, false);
		label.setTextFontBold(true);
		// Alignment 1 centres the text both ways, as the gravity check shows.
		label.textAlignment(1);
		assertEquals("Hello", text.getText().toString());
		assertEquals(24f, text.getTextSize(), 0);
		assertTrue(text.getTypeface().isBold());
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, text.getGravity());
		// The first argument is alpha, then red, green and blue. The hex forms below work with or
		// without a leading '#'. The two-argument form takes alpha on its own, so 128 with
		// "#FF0000" reads back as half-transparent red.
		label.setTextColor(255, 1, 2, 3);
		assertEquals(Color.rgb(1, 2, 3), text.getCurrentTextColor());
		label.setTextColor("00FF00");
		assertEquals(Color.GREEN, text.getCurrentTextColor());
		label.setTextColor("#0000FF");
		assertEquals(Color.BLUE, text.getCurrentTextColor());
		label.setTextColor(128, "#FF0000");
		assertEquals(Color.argb(128, 255, 0, 0), text.getCurrentTextColor());
	}

	@Test
	public void richLabelShowsHtmlAsStyledText() {
		HUIRTLabel label = new HUIRTLabel(main);
		label.create("");
		label.setText("plain <b>bold</b>");
		CharSequence shown = ((TextView) label.getView()).getText();
		assertEquals("plain bold", shown.toString());
		StyleSpan[] spans = ((Spanned) shown).getSpans(0, shown.length(), StyleSpan.class);
		assertEquals(Typeface.BOLD, spans[0].getStyle());
		// The bold span starts at 6, the length of "plain ", so the tags are stripped and the span
		// covers only "bold".
		assertEquals(6, ((Spanned) shown).getSpanStart(spans[0]));
	}

	@Test
	public void outlinedLabelDrawsItsTextIntoATempPng() throws Exception {
		HUISELabel label = new HUISELabel(main);
		label.create("");
		label.setText("Score 10");
		label.setTextFontSize(40, false);
		label.setTextColorC("#FFFFFF");
		label.setStrokeSize(2);
		label.setShadowColorC("#000000");
		label.setSize(100, 30, false, false);
		// The raw data is a UTF-8 path, relative to document/media under the external cache
		// directory.
		String path = new String(label.screenShotRawData(), "UTF-8");
		assertTrue(path.startsWith("temp/") && path.endsWith(".png"));
		File png = new File(main.getExternalCacheDir(), "document/media/" + path);
		Bitmap drawn = BitmapFactory.decodeFile(png.getPath());
		// The 100×30 label comes out as a 128×32 bitmap, which here is the next power of two on
		// each side.
		assertEquals(128, drawn.getWidth());
		assertEquals(32, drawn.getHeight());
		assertTrue(label.getWidth() > 0 && label.getHeight() > 0);
		// Any pixel with non-zero alpha shows the white, stroked text was really drawn, not just
		// an empty image allocated.
		boolean inked = false;
		for (int x = 0; x < drawn.getWidth() && !inked; x++) {
			for (int y = 0; y < drawn.getHeight() && !inked; y++) {
				inked = Color.alpha(drawn.getPixel(x, y)) != 0;
			}
		}
		assertTrue(inked);

		// A second label that was never created still renders. Its different path, and the first
		// file still existing, show each shot gets its own temp file.
		HUISELabel plain = new HUISELabel(main);
		plain.setText("Score 11");
		plain.setTextFontSize(40, false);
		plain.setSize(100, 30, false, false);
		String second = new String(plain.screenShotRawData(), "UTF-8");
		assertTrue(!second.equals(path) && png.exists());
	}
}
