/*
 * Converts ARGB pixel ints to and from byte arrays in two byte orders, and picks a sample size for
 * BitmapFactory decoding. convertIntToByte splits an int big-endian. convertColorToByte4 keeps
 * that A,R,G,B order for each pixel, and convertColorToByte4Straight reverses it to B,G,R,A.
 * convertByteToColor4WriteToFile undoes the first order and convertByteToColor4 undoes the second,
 * both reading bytes through convertByteToInt.
 */
package com.zenvibex.ogre.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapConversUtils {
	/**
	 * Keeps only the top (alpha) byte of each pixel, one byte per pixel; e.g. 0x80FF0000 gives
	 * 0x80.
	 */
	public static byte[] convertColorToByte1Straight(int[] colors) {
		byte[] p = new byte[colors.length];

		for (int i = 0; i < p.length; i++) {
			p[i] = (byte) ((colors[i] & 0xff000000) >> 24);

		}
		return p;
	}
	
	public static byte[] convertColorToByte4Straight(int[] colors) {
		byte[] p = new byte[colors.length*4];

		for (int i = 0; i < colors.length; i++) {
			byte[] pixel = convertIntToByte(colors[i]);
			p[i*4]=pixel[3];
			p[i*4+1]=pixel[2];
			p[i*4+2]=pixel[1];
			p[i*4+3]=pixel[0];
		}
		return p;
	}

	/**
	 * Index 0 gets the top byte and index 3 the low byte, so 0x11223344 gives 11, 22, 33, 44.
	 */
	public static byte[] convertIntToByte(int c) {
		
		byte[] p=new byte[4];
		p[3]= (byte)(c & 0xff);
		p[2]= (byte)((c&0x0000ff00)>>8);
		p[1]= (byte)((c&0x00ff0000)>>16);
		p[0]= (byte)((c&0xff000000)>>24);
		return p;
	}
	
	
	
	
	
	
	/**
	 * Returns null for an empty array. Byte 0 of each group becomes the low byte, so B,G,R,A input
	 * rebuilds ARGB; 10 bytes give 3 ints, the last one opaque black.
	 */
	public static int[] convertByteToColor4(byte[] aBytes) {
		int iLen = aBytes.length;
		int[] aInts = null;
		if (iLen != 0) {
			int extra = (iLen % 4 != 0) ? 1 : 0;
			aInts = new int[iLen / 4 + extra];

			for (int i = 0; i < aInts.length - extra; i++) {
				int byte0 = convertByteToInt(aBytes[i * 4]);
				int byte1 = convertByteToInt(aBytes[i * 4 + 1]);
				int byte2 = convertByteToInt(aBytes[i * 4 + 2]);
				int byte3 = convertByteToInt(aBytes[i * 4 + 3]);
				aInts[i] = (byte3 << 24) | (byte2 << 16) | (byte1 << 8) | byte0;
			}

			// a trailing partial pixel becomes opaque black
			if (extra != 0) {
				aInts[aInts.length - 1] = 0xff000000;
			}

		}
		return aInts;
	}
	
	/**
	 * Follows the same length rules, but byte 0 becomes the high byte, which undoes
	 * convertColorToByte4.
	 */
	public static int[] convertByteToColor4WriteToFile(byte[] aBytes) {
		int iLen = aBytes.length;
		int[] aInts = null;
		if (iLen != 0) {
			int extra = (iLen % 4 != 0) ? 1 : 0;
			aInts = new int[iLen / 4 + extra];

			for (int i = 0; i < aInts.length - extra; i++) {
				int byte0 = convertByteToInt(aBytes[i * 4]);
				int byte1 = convertByteToInt(aBytes[i * 4 + 1]);
				int byte2 = convertByteToInt(aBytes[i * 4 + 2]);
				int byte3 = convertByteToInt(aBytes[i * 4 + 3]);
				aInts[i] = (byte0 << 24) | (byte1 << 16) | (byte2 << 8) | byte3;
			}

			// a trailing partial pixel becomes opaque black
			if (extra != 0) {
				aInts[aInts.length - 1] = 0xff000000;
			}

		}
		return aInts;
	}
	
	public static byte[] convertColorToByte4(int colors[]){
		byte[] p = new byte[colors.length*4];

		for (int i = 0; i < colors.length; i++) {
			byte[] pixel = convertIntToByte(colors[i]);
			p[i*4]=pixel[0];
			p[i*4+1]=pixel[1];
			p[i*4+2]=pixel[2];
			p[i*4+3]=pixel[3];
		}
		return p;
	}
	
	/**
	 * Masking each nibble after sign extension yields 0 to 255; byte -1 gives 15*16+15 = 255.
	 */
	public static int convertByteToInt(byte c) {
		int highBits = (c >>> 4) & 0x0f;
		int lowBits = c & 0x0f;
		return highBits * 16 + lowBits;
	}
	
	/**
	 * size must be at least width*height for getPixels to fit the rows, read with stride width;
	 * the output is 4*size bytes in A,R,G,B order.
	 */
	public static byte[] getBitmapByte(Bitmap bitmap, int width,int height,int size){
		int[] pix = new int[size];
		bitmap.getPixels(pix, 0, width, 0, 0, width, height);
		return convertColorToByte4(pix);
	}
	
	
/**
 * options must already carry outWidth and outHeight. Factors up to 8 round up to a power of two (5
 * becomes 8), larger ones up to a multiple of 8 (13 becomes 16).
 */
public static int computeSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		
	int initialSize = computeInitialSampleSize(options, minSideLength,maxNumOfPixels);
		
	int roundedSize;
	
	if (initialSize <= 8) {
		    roundedSize = 1;
		    while (roundedSize < initialSize) {
		        roundedSize<<= 1;
		    }
	} else {
		    roundedSize = (initialSize + 7) / 8 * 8;
	}
		
	return roundedSize;
}
	


/**
 * lowerBound is the smallest factor that keeps w*h within maxNumOfPixels; upperBound is the
 * largest that keeps both sides at least minSideLength; -1 switches a limit off. For 4000x3000, a
 * 1,000,000 cap gives ceil(sqrt(12)) = 4, and adding minSideLength 500 makes upperBound min(8, 6)
 * = 6 the result.
 */
private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
	double w = options.outWidth;
	double h = options.outHeight;
	int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
			.sqrt(w * h / maxNumOfPixels));
	int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
			.floor(w / minSideLength), Math.floor(h / minSideLength));

	if (upperBound < lowerBound) {
		return lowerBound;
	}

	if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
		return 1;
	} else if (minSideLength == -1) {
		return lowerBound;
	} else {
		return upperBound;
	}
}

	
}
