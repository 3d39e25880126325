package com.zenvibex.ogre.camera3d;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
