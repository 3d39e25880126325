/*
 * Renders a label into an image file instead of showing a view: create adds nothing, and the
 * setters only record settings. screenShotRawData draws the outlined text into a power-of-two ARGB
 * bitmap sized from setSize and saves it as a PNG in the external cache. It then replaces width
 * and height with the measured text size, which getWidth and getHeight report afterwards. setText
 * and setTextFontSize must be called before rendering.
 */
package com.zenvibex.ogre.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class HUISELabel extends HUILabel {

	private String text;
	private int line;
	private float textSize;
	private String textColor;
	private String strokeColor;
	private float strokeSize;
	private float shadowBlurSize;
	private String shadowColor;
	private float shadowOffsetW;
	private float shadowOffsetH;
	private float innerShadowOffsetW;
	private float innerShadowOffsetH;
	private String innerShadowColor;
	private float gradientStartPointX;
	private float gradientStartPointY;
	private float gradientEndPointX;
	private float gradientEndPointY;
	private String gradientColors;
	private boolean textFontBold;
	private float width;
	private float height;
	private int textAlignment;

	public HUISELabel(Context context) {
		super(context);
	}

	@Override
	public void create(String path) {
	}

	/**
	 * Shrinks the font until the text fits the screen, draws it, writes the PNG and returns its
	 * path bytes, or null if writing fails.
	 */
	public byte[] screenShotRawData() {
		float density = mContext.getResources().getDisplayMetrics().density;
		int windowWidthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setDither(true);
		// This paint draws the foreground text; with no colour set, the text is grey.
		p.setColor(textColor == null ? Color.GRAY : Color.parseColor(textColor));
		long color;
		// A shadow is added only for a hex shadow colour. Its blur radius is strokeSize and its
		// offset is the gradient end point minus the start point.
		if (shadowColor != null && shadowColor.startsWith("#")) {
			// "#RRGGBB" or "#AARRGGBB", as the text colour.
			color = Color.parseColor(shadowColor);
			p.setShadowLayer(strokeSize, gradientEndPointX - gradientStartPointX, gradientEndPointY
					- gradientStartPointY, (int) color);
		}
		float textSizeScale = 1.0f;
		float realTextSize;
		// Integer division: on a 1080 px wide screen widthSpace is 360, and wordWidth below is 90.
		float widthSpace = windowWidthPixels / 3;
		p.setTextAlign(Paint.Align.LEFT);
		p.setFakeBoldText(textFontBold);
		p.setStrokeWidth(strokeSize);
		int textHeights;
		int textWidths;
		float wordWidth = windowWidthPixels / 12;
		// shrink the text size step by step until it fits the screen width
		int textLength;
		// Tries textSize divided by 1, 1.5, 2, 2.5 and so on. It stops once the text is narrower
		// than two thirds of the screen and its average glyph width, by integer division, is under
		// a twelfth. On a 1080 px screen that means under 720 px wide and under 90 px per
		// character.
		do {
			realTextSize = textSize / textSizeScale;
			textSizeScale += 0.5;
			p.setTextSize(realTextSize);
			Rect bounds = new Rect();
			p.getTextBounds(text, 0, text.length(), bounds);
			textHeights = bounds.height();
			textWidths = bounds.width();
			textLength = text.length();
			// Empty text measures 0 wide and would divide by zero, so its length is taken as 1.
			if (textLength == 0) {
				textLength = 1;
			}

		} while (!((textWidths + widthSpace < windowWidthPixels) && (textWidths / textLength) < wordWidth));

		// Zero extents become 2 so that the size written back to width and height is never zero.
		if(textWidths == 0)
		{
			textWidths =2;
		}
		if(textHeights == 0)
		{
			textHeights = 2;
		}
		
		// width and height come from setSize or from the previous render, since this call
		// overwrites them below; they must be positive for createBitmap.
		int bmpWidth =(int)width;
		int bmpHeight = (int)height;

		// round bitmap sizes up to a power of two
		if((bmpWidth != 1) && ((bmpWidth&(bmpWidth-1)) != 0))
		{
			int i = 1;
			while(i < bmpWidth)
			{
				i *= 2;
			}
			bmpWidth = i;
		}
		if((bmpHeight != 1) && ((bmpHeight&(bmpHeight-1)) != 0))
		{
			int j = 1;
			while(j < bmpHeight)
			{
				j *= 2;
			}
			bmpHeight = j;
		}
		
		Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();

		// The outline colour contrasts with the text: white behind black text, black behind any
		// other colour.
		if ("#000000".equals(textColor) || "#FF000000".equals(textColor)) {
			paint.setColor(Color.WHITE);
		} else {
			paint.setColor(Color.BLACK);
		}
		paint.setTextSize(realTextSize);

		// Eight copies shifted by strokeSize in each direction form the outline, and the
		// foreground text is drawn last on top. The baseline is the text's bounds height, which
		// puts the tops of the glyphs near the bitmap's top edge.
		canvas.drawText(text, 0, textHeights - strokeSize, paint);
		canvas.drawText(text, 0, textHeights + strokeSize, paint);
		canvas.drawText(text, 0 + strokeSize, textHeights, paint);
		canvas.drawText(text, 0 + strokeSize, textHeights + strokeSize, paint);
		canvas.drawText(text, 0 + strokeSize, textHeights - strokeSize, paint);
		canvas.drawText(text, 0 - strokeSize, textHeights, paint);
		canvas.drawText(text, 0 - strokeSize, textHeights + strokeSize, paint);
		canvas.drawText(text, 0 - strokeSize, textHeights - strokeSize, paint);
		canvas.drawText(text, 0, textHeights, p);

		// Reports the text's own size plus margins, not the bitmap's size: 200 by 40 px text gives
		// 210 by 52.
		width = textWidths *1.05f;
		height = textHeights *1.3f;
		
		FileOutputStream mFileOutputStream;
		String filePath = null;
		try {
			File appDocumentDir = new File(mContext.getExternalCacheDir()
					.toString()
					+ "/document/media/temp");
			if (!appDocumentDir.exists()) {
				appDocumentDir.mkdirs();
			}
			// Each render gets a file of its own; filePath is set only once the file is written.
			File labelFile = File.createTempFile("label", ".png", appDocumentDir);
			mFileOutputStream = new FileOutputStream(labelFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, mFileOutputStream);
			mFileOutputStream.close();
			filePath = labelFile.getName();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The PNG has been written, so the pixel memory is released here; the bitmap is not used
		// again.
		bitmap.recycle();
		byte[] bytes = null;
		if (filePath != null) {
			// Returns "temp/label<n>.png" as UTF-8 bytes, relative to the document/media directory in
			// the external cache.
			filePath = "temp/" + filePath;
			bytes = filePath.getBytes(Charset.forName("utf-8"));
		}
		return bytes;

	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSize(float width, float height, boolean wAdaptiveScreenScale, boolean hAdaptiveScreenScale) {
		this.width = width;
		this.height = height;
	}

	public void setNumberOfLines(int line) {
		this.line = line;
	}

	public void setTextFontSize(float size, boolean adaptiveScreenScale) {
		this.textSize = size;
	}

	public void setTextColorFFFF(float a, float r, float g, float b) {
	}

	public void setTextColorFC(float a, String color) {
	}

	public void setTextColorC(String hexString) {
		this.textColor = hexString;
	}

	public void setTextFontBold(boolean b) {
		this.textFontBold = b;
	}

	public void setStrokeSize(float size) {
		this.strokeSize = size;
	}

	public void setStrokeColorFFFF(float alpha, float red, float green, float blue) {
	}

	public void setStrokeColorC(String hexString) {
		this.strokeColor = hexString;
	}

	public void setShadowBlurSize(float width) {
		this.shadowBlurSize = width;
	}

	public void setShadowColorFFFF(float a, float r, float g, float b) {
	}

	public void setShadowColorC(String s) {
		this.shadowColor = s;
	}

	public void setInnerShadowColorFFFF(float a, float r, float g, float b) {
	}

	public void setInnerShadowColorC(String s) {
		this.innerShadowColor = s;
	}

	public void setGradientColors(String color) {
		this.gradientColors = color;
	}

	public void clearGradientColor() {
	}

	public void addGradientColor(float a, float r, float g, float b) {
	}

	public void setGradientStartPoint(float x, float y) {
		this.gradientStartPointX = x;
		this.gradientStartPointY = y;
	}

	public void setGradientEndPoint(float x, float y) {
		this.gradientEndPointX = x;
		this.gradientEndPointY = y;
	}

	public void setShadowOffset(float width, float height) {
		this.shadowOffsetW = width;
		this.shadowOffsetH = height;
	}

	public void setInnerShadowOffset(float width, float height) {
		this.innerShadowOffsetH = height;
		this.innerShadowOffsetW = width;
	}

	public void sizeToFit() {
	}

	public void textAlignment(int alignment) {
		this.textAlignment = alignment;
	}

	public float getWidth() {
		return this.width;
	}

	public float getHeight() {
		return this.height;
	}
}
