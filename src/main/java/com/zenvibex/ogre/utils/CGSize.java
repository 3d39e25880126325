/*
 * Holds a mutable float width and height pair, built only through the static make factory.
 */
package com.zenvibex.ogre.utils;

public class CGSize {
	public float  width;
	public float height;
	
	public static CGSize make(float w ,float h){
		return new CGSize(w,h);
	}
	
	private CGSize(float w,float h){
		width = w;
		height = h;
	}
}
