package com.zenvibex.ogre.nativejni;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.Surface;

/**
 * Calls from the activity, its render surface and touch layer into the native engine
 * (libOgreJNI). The engine implements each method.
 */
public class OgreActivityJNI {
	public static native void setContext(Activity activity);
	public static native void setResourcePath(String path);
	public static native void setDocumentPath(String path);
	public static native void createOgre(AssetManager assetManager, Surface surface);
	public static native void createInternalResources(Surface surface);
	public static native void renderOneFrame();
	public static native void termWindow();
	public static native void destroy();
	public static native void onEnterBackground();
	public static native void onBringtoFront();
	public static native void onScroll(float distanceX, float distanceY);
	public static native void onScale(float scaleFactor, int phase);
	public static native void runAudioThread();
}
