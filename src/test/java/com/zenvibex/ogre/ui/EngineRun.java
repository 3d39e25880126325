package com.zenvibex.ogre.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;

import com.zenvibex.ogre.camera3d.MainActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import engine.Engine;

/** Plays the engine's part: the running main screen, the files it resolves, and time passing. */
final class EngineRun {
	private EngineRun() {
	}

	static MainActivity start() {
		Engine.reset();
		HUIView.resetState(false);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A touch event with one pointer per point, pointer ids 0, 1, ... */
	static MotionEvent touch(long time, int action, float[]... points) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
		}
		return MotionEvent.obtain(time, time, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Writes a solid w x h PNG and answers it as the engine's path for that exact name. */
	static File image(MainActivity main, String name, int w, int h, int color) throws IOException {
		File file = new File(main.getExternalFilesDir(null), "resource/" + name);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
