/*
 * Runs the app under Robolectric from its launcher activity through at most five screens. Each
 * screen is built to resumed state with setup. The main looper is then advanced in 100 ms steps
 * until the screen starts another activity, and that intent becomes the next screen. Each screen's
 * decor view is printed as an indented tree and drawn into a bitmap saved as a PNG. The calls
 * recorded by Engine are listed afterwards.
 */
package com.zenvibex.ogre;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import engine.Engine;

/**
 * Starts the app as a tap on its icon would, from the manifest's launcher intent, and follows it
 * from screen to screen, letting time pass as the screens ask. For each screen it prints the
 * views with their ids, sizes and texts, and writes a PNG under target/screens; at the end it
 * prints the calls the engine stand-in received. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Storage is reported as mounted so code that checks it finds external storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Reports 2 GiB of total memory to code that reads ActivityManager.MemoryInfo.
		memory.totalMem = 2L * 1024 * 1024 * 1024;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Stops when there is no launcher intent, after five screens, or when a screen starts
		// nothing within 200 steps, which is about 20 s of looper time.
		for (int screen = 1; intent != null && screen <= 5; screen++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			intent = null;
			for (int step = 0; step < 200 && intent == null; step++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// idleFor only runs the main looper; the real sleep gives background threads time
				// to post their work.
				Thread.sleep(10);
				intent = shadowOf(activity).getNextStartedActivity();
			}
			show(screen, activity);
		}
		System.out.println("engine received " + Engine.calls().size() + " calls:");
		for (Engine.Call call : Engine.calls()) {
			System.out.println("  " + call);
		}
	}

	private static void show(int screen, Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("screen " + screen + ": " + name);
		View root = activity.getWindow().getDecorView();
		print(root, "  ");
		// Bitmap.createBitmap rejects zero sizes, so a view not yet laid out still gets a 1x1
		// picture.
		Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/screens/" + screen + "-" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  picture: " + file);
	}

	private static void print(View view, String indent) {
		// Views that are not VISIBLE are skipped together with all their descendants.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		// Ids whose top byte is 0x7f (the app's package) or 0x01 (the android package) are
		// resource ids with entry names; other ids are printed as numbers.
		if (view.getId() >>> 24 == 0x7f || view.getId() >>> 24 == 0x01) {
			id = " #" + view.getResources().getResourceEntryName(view.getId());
		} else if (view.getId() != View.NO_ID) {
			id = " #" + view.getId();
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + " " + view.getWidth() + "x"
				+ view.getHeight() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
