/*
 * Checks how HUIButton turns engine image names into per-state backgrounds and how its touches and
 * clicks reach the engine. start answers getImagePath from the paths map, so a test decides which
 * resource names exist by filling the map before calling setImage. Touches go straight to the
 * button's view through the touch helpers, and each is followed by a 10 ms idle so posted work has
 * run before the engine's calls are read.
 */
package com.zenvibex.ogre.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvibex.ogre.camera3d.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class HUIButtonTest {
	private MainActivity main;
	private HUIButton button;
	/**
	 * Maps the names the button asks for to files written by EngineRun.image. Any name absent here
	 * is answered with null, as a missing resource would be.
	 */
	private final Map<String, String> paths = new HashMap<String, String>();

	@Before
	public void start() {
		main = EngineRun.start();
		Engine.answer("getImagePath", args -> paths.get(args[0]));
		button = button("ok-button");
		EngineRun.idle(20);
	}

	private HUIButton button(String target) {
		HUIButton made = new HUIButton(main);
		made.create("button");
		made.setTarget(target);
		made.setSize(100, 40, false, false);
		made.addToRootView();
		return made;
	}

	/**
	 * Puts the state list into the given states and reads the top-left pixel of the drawable it
	 * picks. A result of 0 means no drawable matches those states.
	 */
	private int shownColor(int... state) {
		StateListDrawable images = (StateListDrawable) button.getView().getBackground();
		images.setState(state);
		Drawable current = images.getCurrent();
		return current == null ? 0 : ((BitmapDrawable) current).getBitmap().getPixel(0, 0);
	}

	@Test
	public void showsTitleAndTheLatestImageOfEachState() throws Exception {
		button.setTitle("Go");
		assertEquals("Go", ((TextView) button.getView()).getText().toString());
		int[] normal = {android.R.attr.state_enabled};
		// Only the _en@2x variant of ok exists, so showing red means the button asked for the
		// language-and-scale name. ok2 exists only at @2x, and ok3 only under its plain name.
		paths.put("ui/ok_en@2x.png", EngineRun.image(main, "ok_en@2x.png", 4, 4, Color.RED).getPath());
		paths.put("ui/ok2@2x.png", EngineRun.image(main, "ok2@2x.png", 4, 4, Color.BLUE).getPath());
		paths.put("ui/ok3.png", EngineRun.image(main, "ok3.png", 4, 4, Color.GREEN).getPath());
		button.setImage("ui/ok.png", 0, false);
		assertEquals(Color.RED, shownColor(normal));
		// A second image for state 0 replaces the first, and adding a state 1 image leaves the
		// state 0 image in place.
		button.setImage("ui/ok2.png", 0, false);
		assertEquals(Color.BLUE, shownColor(normal));
		button.setImage("ui/ok3.png", 1, false);
		assertEquals(Color.GREEN, shownColor(android.R.attr.state_pressed));
		assertEquals(Color.BLUE, shownColor(normal));
		// After removeImage, only the pressed image is set again, so the normal state finds
		// nothing and reads as 0.
		button.removeImage();
		button.setImage("ui/ok3.png", 1, false);
		assertEquals(0, shownColor(normal));
		// A state 2 image is matched with no states set, and a state 4 image with enabled and
		// selected together.
		button.setImage("ui/ok.png", 2, false);
		assertEquals(Color.RED, shownColor());
		button.setImage("ui/ok2.png", 4, false);
		assertEquals(Color.BLUE, shownColor(android.R.attr.state_enabled, android.R.attr.state_selected));

		button.setEnabled(false);
		assertFalse(button.getView().isEnabled());
		button.setSelected(true);
		assertTrue(button.getSelectedState());
	}

	private void touch(int action, float x, float y) {
		touch(button, action, x, y);
	}

	private void touch(HUIButton target, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		target.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		EngineRun.idle(10);
	}

	@Test
	public void touchesAndClicksReachTheEngine() {
		// Clears the calls made while creating the button, so the indexes below start at this
		// click.
		Engine.reset();
		button.getView().performClick();
		assertEquals("onClickButton", Engine.calls().get(0).name);
		Engine.reset();
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_MOVE, 20, 10);
		// x = 500 lies outside the 100-wide button. That move reports a drag outside, and the
		// release there adds onTouchUpOutsideNotify after onTouchUp. Only the later release at
		// (10, 10) adds onClickButton.
		touch(MotionEvent.ACTION_MOVE, 500, 10);
		touch(MotionEvent.ACTION_UP, 500, 10);
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_UP, 10, 10);
		touch(MotionEvent.ACTION_CANCEL, 10, 10);
		List<String> names = new ArrayList<String>();
		for (Engine.Call call : Engine.calls()) {
			assertEquals("ok-button", call.args[0]);
			names.add(call.name);
		}
		assertEquals("[onTouchDown, onTouchDragInsideNotify, onTouchDragOutsideNotify, onTouchUp, "
				+ "onTouchUpOutsideNotify, onTouchDown, onTouchUp, onClickButton, onTouchCancel]", names.toString());
		// Drag arguments are target, down x, down y, current x and current y, so index 3 is the
		// move's x of 20.
		assertEquals(20f, Engine.calls("onTouchDragInsideNotify").get(0).args[3]);

		// a new press drags from its own down point
		Engine.reset();
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		touch(MotionEvent.ACTION_MOVE, 30, 25);
		touch(MotionEvent.ACTION_UP, 30, 25);
		assertArrayEquals(new Object[] {"ok-button", 20f, 20f, 30f, 25f},
				Engine.calls("onTouchDragInsideNotify").get(0).args);

		// a press on another button within the click interval is refused, click and all
		HUIButton other = button("other-button");
		// Idling 600 ms puts the earlier presses outside the click interval, so the first click
		// below is counted.
		EngineRun.idle(600);
		Engine.reset();
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_UP, 10, 10);
		touch(other, MotionEvent.ACTION_DOWN, 10, 10);
		touch(other, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(1, Engine.calls("onClickButton").size());
		assertEquals("ok-button", Engine.calls("onClickButton").get(0).args[0]);
	}
}
