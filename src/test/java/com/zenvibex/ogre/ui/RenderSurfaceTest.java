/*
 * Robolectric tests that drive MainActivity and check, through the calls Engine records, how the
 * render loop follows the surface and the activity lifecycle, and how touches reach the engine.
 * The first test creates, pauses, resumes, destroys and re-creates the surface of view 999 and
 * counts renderOneFrame calls after each step. The second test sends drags and a two-finger spread
 * to view 1000 and reads the onScroll and onScale arguments.
 */
package com.zenvibex.ogre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.zenvibex.ogre.camera3d.MainActivity;
import com.zenvibex.ogre.ui.view.OgreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class RenderSurfaceTest {

	/** The platform's part: a surface that is valid, as a created window surface is. */
	private static ShadowSurfaceView.FakeSurfaceHolder holder() {
		// The surface is made once and returned on every getSurface call, so the assertSame checks
		// on the engine's arguments can match it by identity.
		final Surface surface = new Surface(new SurfaceTexture(0));
		return new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return surface;
			}
		};
	}

	@Test
	public void surfaceDrivesTheEnginesRenderLoop() {
		// Both resets run before the activity is built, so the exact counts asserted below (one
		// createOgre, one termWindow, one destroy) count only this test's calls.
		Engine.reset();
		HUIView.resetState(false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		OgreView ogre = (OgreView) main.findViewById(999);
		ShadowSurfaceView.FakeSurfaceHolder first = holder();
		// The test calls surfaceCreated itself with a surface that is already valid.
		ogre.surfaceCreated(first);
		EngineRun.idle(100);
		Engine.Call create = Engine.calls("createOgre").get(0);
		assertSame(main.getAssets(), create.args[0]);
		assertSame(first.getSurface(), create.args[1]);
		int frames = Engine.calls("renderOneFrame").size();
		// 100 ms of idling is expected to give about one frame per 10 ms, allowing one frame more
		// or less: 9 to 11 frames.
		assertTrue(frames >= 9 && frames <= 11);

		controller.pause();
		EngineRun.idle(100);
		// While paused, no frame may be rendered, so the count stays exactly where it was.
		assertEquals(frames, Engine.calls("renderOneFrame").size());
		controller.resume();
		EngineRun.idle(100);
		assertTrue(Engine.calls("renderOneFrame").size() > frames + 5);

		OgreView.setRenderDelay(false);
		// The baseline is taken after one task has run, so only the three tasks in the loop are
		// counted.
		shadowOf(Looper.getMainLooper()).runOneTask();
		long now = SystemClock.uptimeMillis();
		frames = Engine.calls("renderOneFrame").size();
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(frames + 3, Engine.calls("renderOneFrame").size());
		// Without the delay, each main-looper task renders exactly one frame (three tasks, three
		// frames) and the clock does not move.
		assertEquals(now, SystemClock.uptimeMillis());
		// The delay is restored before the surface is destroyed, so the frame bound checked after
		// re-creation holds.
		OgreView.setRenderDelay(true);
		EngineRun.idle(50);

		ogre.surfaceDestroyed(first);
		EngineRun.idle(10);
		assertEquals(1, Engine.calls("termWindow").size());
		ShadowSurfaceView.FakeSurfaceHolder second = holder();
		ogre.surfaceCreated(second);
		EngineRun.idle(10);
		// A second surface goes to createInternalResources, and createOgre is still called only
		// once.
		assertSame(second.getSurface(), Engine.calls("createInternalResources").get(0).args[0]);
		assertEquals(1, Engine.calls("createOgre").size());
		frames = Engine.calls("renderOneFrame").size();
		EngineRun.idle(100);
		// At most 11 new frames in 100 ms: if the second surfaceCreated had started another loop,
		// the count would be about double.
		assertTrue(Engine.calls("renderOneFrame").size() <= frames + 11);

		controller.pause().stop().destroy();
		EngineRun.idle(10);
		assertEquals(1, Engine.calls("destroy").size());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void dragsAndPinchesOnTheSceneReachTheEngine() {
		MainActivity main = EngineRun.start();
		View scene = main.findViewById(1000);
		long t = SystemClock.uptimeMillis();
		scene.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_DOWN, new float[] {100, 100}));
		scene.dispatchTouchEvent(EngineRun.touch(t + 20, MotionEvent.ACTION_MOVE, new float[] {150, 100}));
		scene.dispatchTouchEvent(EngineRun.touch(t + 40, MotionEvent.ACTION_MOVE, new float[] {170, 80}));
		scene.dispatchTouchEvent(EngineRun.touch(t + 60, MotionEvent.ACTION_UP, new float[] {170, 80}));
		// Call 1 is the move from (150,100) to (170,80), a step of +20 and -20 px; the expected
		// values are 20*1000/1.5 ≈ 13333.3 and -20*1000*3/5 = -12000.
		Engine.Call scroll = Engine.calls("onScroll").get(1);
		// 480x800 is 1.5 and 5/3 times the 320x480 base
		assertEquals(20 * 1000 / 1.5f, (Float) scroll.args[0], 0.1);
		assertEquals(-20 * 1000 * 3 / 5f, (Float) scroll.args[1], 0.1);

		t += 1000;
		scene.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_DOWN, new float[] {200, 300}));
		// The second finger goes down at pointer index 1, at the same time as the first.
		scene.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] {200, 300}, new float[] {400, 300}));
		// Each move widens the gap by 50 px, from 200 to 250, 300, 350 and 400 px.
		for (int i = 1; i <= 4; i++) {
			scene.dispatchTouchEvent(EngineRun.touch(t + 20 * i, MotionEvent.ACTION_MOVE,
					new float[] {200 - 25 * i, 300}, new float[] {400 + 25 * i, 300}));
		}
		scene.dispatchTouchEvent(EngineRun.touch(t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] {100, 300}, new float[] {500, 300}));
		List<Engine.Call> scales = Engine.calls("onScale");
		// args[1] is expected to read 0 on the first onScale call, 1 on the next and 2 on the
		// last; a widening pinch is expected to report a value above 1000.
		assertEquals(0, scales.get(0).args[1]);
		assertEquals(1, scales.get(1).args[1]);
		assertEquals(2, scales.get(scales.size() - 1).args[1]);
		assertTrue((Float) scales.get(scales.size() - 2).args[0] > 1000f);
	}
}
