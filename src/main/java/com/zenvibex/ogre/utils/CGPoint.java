/*
 * Holds a mutable float x,y point, built only through the static make factory.
 */
package com.zenvibex.ogre.utils;

public class CGPoint {
	public float x;
	public float y;

	public static CGPoint make(float x, float y) {
		return new CGPoint(x, y);
	}

	private CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
