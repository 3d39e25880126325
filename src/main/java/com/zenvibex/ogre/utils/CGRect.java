/*
 * Holds a rectangle as a CGPoint origin plus a CGSize; the mid getters add half the size to the
 * origin, so x 10 with width 4 gives 12.
 */
package com.zenvibex.ogre.utils;

public class CGRect {
	public CGPoint point;
	public CGSize size;

	public static CGRect make(float x, float y, float w, float h) {
		return new CGRect(x, y, w, h);
	}

	private CGRect(float x, float y, float w, float h) {
		point = CGPoint.make(x, y);
		size = CGSize.make(w, h);
	}
	
	public float getMidX(){
		return point.x + size.width / 2;
	}
	
	public float getMidY(){
		return point.y + size.height / 2;
	}
}
