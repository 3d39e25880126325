package com.zenvibex.ogre.camerahelper;

import android.hardware.Camera;

import java.io.IOException;

/** A view that the camera's preview can be shown in. */
public interface CameraPreviewStrategy {
	void attach(Camera camera) throws IOException;
}
