/*
 * Covers HUIView in four areas. It builds and reorders a tree of subviews, and reads size and
 * position setters back from the container and the inner view. It checks background, corner, alpha
 * and visibility styling, and the animations with the end each reports through onFinishNotify. It
 * also checks tap, pan, pinch and rotate gestures, sent to the engine with target and state. Every
 * view's target is its own name, so engine calls can be matched to a view by that string.
 */
package com.zenvibex.ogre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvibex.ogre.camera3d.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class HUIViewTest {
	private MainActivity main;

	@Before
	public void start() {
		main = EngineRun.start();
	}

	/**
	 * Creates the view and sets its engine target to the same string as its name.
	 */
	private HUIView view(String name) {
		HUIView view = new HUIView(main);
		view.create(name);
		view.setTarget(name);
		return view;
	}

	@Test
	public void laysOutAndStylesViewsAsSet() throws Exception {
		// A view with id 666 is present before the first view is added to the root, and gone
		// after.
		assertTrue(main.findViewById(666) != null);
		HUIView root = view("root");
		root.setSize(300, 400, false, false);
		root.setPosition(10, 20, false, false);
		root.addToRootView();
		assertNull(main.findViewById(666));

		HUIView a = view("a"), b = view("b"), c = view("c"), d = view("d");
		root.addSubview(a);
		root.addSubview(b);
		// Order so far is a, b. Then c goes just after a and d just before it, giving d, a, c, b.
		root.insertSubviewAboveSubview(c, a);
		root.insertSubviewBelowSubview(d, a);
		assertEquals(0, root.getSubviewIndex(d));
		assertEquals(1, root.getSubviewIndex(a));
		assertEquals(2, root.getSubviewIndex(c));
		assertEquals(3, root.getSubviewIndex(b));
		// Swapping 0 and 3 gives b, a, c, d.
		root.exchangeSubviewAtIndex(0, 3);
		assertEquals(0, root.getSubviewIndex(b));
		assertEquals(3, root.getSubviewIndex(d));
		c.removeFromSuperview();
		// -2 is returned for a view that is no longer a subview; the rest are now b, a, d.
		assertEquals(-2, root.getSubviewIndex(c));
		// An index past the end puts c last, at 3: b, a, d, c.
		root.insertSubviewAtIndex(c, 9);
		assertEquals(3, root.getSubviewIndex(c));
		// An existing subview is taken out before it is placed. Putting b above d gives a, d, b,
		// c, and then a below b gives d, a, b, c.
		root.insertSubviewAboveSubview(b, d);
		assertEquals(2, root.getSubviewIndex(b));
		root.insertSubviewBelowSubview(a, b);
		assertEquals(1, root.getSubviewIndex(a));

		a.setSize(100, 50, false, false);
		a.setPosition(30, 40, false, false);
		b.setSize(60, 60, false, false);
		// Centring a 60-wide view at 100 puts its left edge at 100 − 30 = 70.
		b.setCenterPosition(100, 100);
		EngineRun.idle(20);
		assertEquals(30, a.getContainer().getLeft());
		assertEquals(100, a.getContainer().getWidth());
		assertEquals(70f, b.getX(), 0);
		assertEquals(50f, a.getHeight(), 0);
		// The original getters give back the position and size as last set.
		assertEquals(30f, a.getOriginalX(), 0);
		assertEquals(40f, a.getOriginalY(), 0);
		assertEquals(100f, a.getOriginalWidth(), 0);
		assertEquals(50f, a.getOriginalHeight(), 0);
		d.setPosition(10, 10, false, false);
		d.setSize(20, 20, false, false);
		// The single-axis setters override the earlier position and size. The width goes to the
		// container, while the inner view sits at 0 inside it with the new height.
		d.setX(100, false);
		d.setY(60, false);
		d.setWidth(80, false);
		d.setHeight(30, false);
		EngineRun.idle(20);
		assertEquals(100f, d.getX(), 0);
		assertEquals(60f, d.getY(), 0);
		assertEquals(80, d.getContainer().getWidth());
		assertEquals(0, d.getView().getLeft());
		assertEquals(30, d.getView().getHeight());

		a.setBackgroundColor(255, 10, 20, 30);
		assertEquals(Color.rgb(10, 20, 30), ((PaintDrawable) a.getView().getBackground()).getPaint().getColor());
		// The hex string is read as ARGB, so 80 is the alpha.
		a.setBackgroundHexColor("#80FF0000");
		assertEquals(0x80FF0000, ((PaintDrawable) a.getView().getBackground()).getPaint().getColor());
		a.setCornerRadius(8);
		assertEquals(8f, a.getCornerRadius(), 0);
		assertTrue(((PaintDrawable) a.getView().getBackground()).getShape() instanceof RoundRectShape);
		File image = EngineRun.image(main, "bg.png", 4, 4, Color.BLUE);
		// A file path instead of a colour sets that image as the background, here the 4×4 file
		// made by EngineRun.image.
		b.setBackgroundColor(image.getPath());
		assertEquals(4, ((BitmapDrawable) b.getView().getBackground()).getBitmap().getWidth());

		a.setAlpha(0.5f);
		assertEquals(0.5f, a.getAlpha(), 0);
		a.hide(true);
		// Hiding acts on the container and makes it INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, a.getContainer().getVisibility());
		a.hide(false);
		assertEquals(View.VISIBLE, a.getContainer().getVisibility());
	}

	@Test
	public void eachAnimationReportsItsEndWithItsTag() {
		HUIView root = view("root");
		root.setSize(300, 300, false, false);
		root.addToRootView();
		HUIView v = view("animated");
		v.setSize(50, 50, false, false);
		root.addSubview(v);

		// Each animation runs 0.2 s and the clock moves 400 ms after it, so each one has ended
		// before the next begins.
		v.alphaAnimation(1, 0.25f, 0.2f, 0, 1, false, false);
		EngineRun.idle(400);
		assertEquals(0.25f, v.getAlpha(), 0.001);
		v.scaleTransformAnimation(2, 2, 0.2f, 0, 2);
		EngineRun.idle(400);
		v.transformAnimation(10, 10, 2, 2, 0.2f, 0, 3, false, false);
		EngineRun.idle(400);
		v.rotationTransformAnimation(90, 0.2f, 0);
		EngineRun.idle(400);
		v.identityTransformAnimation(0.2f, 0, 4);
		EngineRun.idle(400);
		// The resize animation is checked only after the loop has moved the clock and drawn the
		// whole view tree ten times.
		v.frameResizeAnimation(20, 30, 80, 90, 0.2f, 0, 0, "", false, false);
		for (int i = 0; i < 10; i++) {
			EngineRun.idle(50);
			root.getContainer().getRootView().draw(new android.graphics.Canvas(
					android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888)));
		}

		List<Object> tags = new ArrayList<Object>();
		for (Engine.Call call : Engine.calls("onFinishNotify")) {
			assertSame("animated", call.args[0]);
			tags.add(call.args[1]);
		}
		// One end is reported per animation, in call order. The rotation is reported too, though
		// it is given no number here.
		assertEquals("[fade, scale, transform, rotate, Identity, resize]", tags.toString());
		// The resize leaves the view at x 20 with height 90.
		assertEquals(20f, v.getX(), 0);
		assertEquals(90f, v.getHeight(), 0);
	}

	@Test
	public void gesturesReachTheEngineWithTargetAndState() {
		HUIView v = view("touched");
		v.setSize(200, 200, false, false);
		v.addToRootView();
		v.addTapGesture();
		v.addPanGesture();
		v.addPinchGesture();
		v.addRotateGesture();
		View content = v.getView();
		// A click is enough to report a tap to the engine with the view's target.
		content.performClick();
		assertSame("touched", Engine.calls("onTapGesture").get(0).args[0]);

		long t = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_DOWN, new float[] {10, 10}));
		content.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_MOVE, new float[] {40, 50}));
		content.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_UP, new float[] {40, 50}));
		List<Engine.Call> pans = Engine.calls("onPanGesture");
		// Each touch makes one call, with states 1, 2 and 3 for down, move and up. The move
		// carries a translation of 40 − 10 = 30 and 50 − 10 = 40.
		assertEquals(3, pans.size());
		assertSame("touched", pans.get(0).args[0]);
		assertEquals(1, pans.get(0).args[7]);
		assertEquals(30f, pans.get(1).args[3]);
		assertEquals(40f, pans.get(1).args[4]);
		assertEquals(2, pans.get(1).args[7]);
		assertEquals(3, pans.get(2).args[7]);

		Engine.reset();
		// Two fingers start 100 apart on a vertical line, move to 200 apart, then turn to a
		// horizontal line.
		content.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_DOWN, new float[] {100, 50}));
		content.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] {100, 50}, new float[] {100, 150}));
		content.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_MOVE, new float[] {100, 0}, new float[] {100, 200}));
		content.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_MOVE, new float[] {50, 100}, new float[] {150, 100}));
		content.dispatchTouchEvent(EngineRun.touch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] {50, 100}, new float[] {150, 100}));
		List<Engine.Call> pinches = Engine.calls("onPinchGesture");
		assertEquals(1f, pinches.get(0).args[1]);
		assertEquals(1, pinches.get(0).args[2]);
		// Doubling the distance between the fingers gives a pinch scale of 2.
		assertEquals(2f, pinches.get(1).args[1]);
		assertEquals(2, pinches.get(1).args[2]);
		assertEquals(3, pinches.get(pinches.size() - 1).args[2]);
		List<Engine.Call> rotations = Engine.calls("onRotateGesture");
		// The finger line turning from vertical to horizontal is a quarter turn back, −90°,
		// reported as 270.
		assertEquals(270f, (Float) rotations.get(2).args[1], 0.01);
		// The second pointer going up ends both gestures with state 3.
		assertEquals(3, rotations.get(rotations.size() - 1).args[2]);
	}
}
