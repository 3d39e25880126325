/*
 * Defines one custom permission name as a string constant.
 */
package com.zenvibex.ogre.camera3d;

public final class Manifest {
	public static final class permission {
		public static final String camera3d = "getui.permission.GetuiService.com.zenvibex.ogre.camera3d";
	}
}
