/*
 * Tests the two activity base classes under Robolectric. ScreenActivity sets its options in its
 * constructor, builds its layout in code, and records which hooks ran and on which thread. The
 * first test checks the window flags, orientation and title feature, and @BindView binding. It
 * also checks click delivery, the background data hook, the ActivityStackManager count across
 * create and destroy, and the intents sent by showActivity and skipActivity. PagesActivity puts
 * two fragments in one container, and the second test checks show and replace.
 */
package com.zenvibex.ogre.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenvibex.ogre.app.activity.BaseActivity;
import com.zenvibex.ogre.app.activity.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FrameworkActivityTest {

	/** A screen of the app's kind, built on BaseActivity. */
	public static class ScreenActivity extends BaseActivity {
		/**
		 * click = true registers widgetClick as this button's listener.
		 */
		@BindView(id = 0x1001, click = true)
		Button go;
		/**
		 * Bound without click, so tapping it must not reach widgetClick.
		 */
		@BindView(id = 0x1002)
		Button still;
		View clicked;
		volatile String dataThread;
		boolean widgetsReady;

		public ScreenActivity() {
			// Set in the constructor, before the base class's onCreate applies them.
			setAllowFullScreen(true);
			setScreenOrientation(ScreenOrientation.VERTICAL);
			setHiddenActionBar(true);
		}

		@Override
		protected void setRootView() {
			LinearLayout root = new LinearLayout(this);
			Button a = new Button(this);
			a.setId(0x1001);
			Button b = new Button(this);
			b.setId(0x1002);
			root.addView(a);
			root.addView(b);
			setContentView(root);
		}

		@Override
		protected void initWidget() {
			// True only if bound fields are set before initWidget runs.
			widgetsReady = go != null;
		}

		@Override
		protected void initDataFromThread() {
			// Records the thread so the test can check that this hook runs off the main thread.
			dataThread = Thread.currentThread().getName();
		}

		@Override
		protected void widgetClick(View v) {
			clicked = v;
		}
	}

	@Test
	public void baseActivityAppliesItsSettingsBindsViewsAndMovesOn() throws Exception {
		// ActivityStackManager is a singleton shared by all tests, so counts are compared with
		// this starting value.
		int before = ActivityStackManager.getSingleton().getCount();
		ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
		ScreenActivity screen = controller.get();
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
		assertTrue(screen.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(screen.widgetsReady);
		assertSame(screen.findViewById(0x1002), screen.still);
		screen.go.performClick();
		assertSame(screen.go, screen.clicked);
		// clicked stays at go, which shows that only click = true views were given a listener.
		screen.still.performClick();
		assertSame(screen.go, screen.clicked);
		// Waits up to about one second for the background hook to run.
		for (int i = 0; i < 100 && screen.dataThread == null; i++) {
			Thread.sleep(10);
		}
		assertNotEquals(Thread.currentThread().getName(), screen.dataThread);
		assertEquals(before + 1, ActivityStackManager.getSingleton().getCount());

		// showActivity starts the new screen without finishing this one; skipActivity both starts
		// and finishes.
		screen.showActivity(screen, ScreenActivity.class);
		Intent shown = shadowOf(screen).getNextStartedActivity();
		assertEquals(ScreenActivity.class.getName(), shown.getComponent().getClassName());
		assertFalse(screen.isFinishing());
		screen.skipActivity(screen, new Intent(Intent.ACTION_VIEW));
		assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
		assertTrue(screen.isFinishing());
		// Destroying the activity removes it from the stack again.
		controller.pause().stop().destroy();
		assertEquals(before, ActivityStackManager.getSingleton().getCount());
	}

	/** A screen of fragments. */
	public static class PagesActivity extends FragmentActivity {
		final Fragment first = new Fragment();
		final Fragment second = new Fragment();
		final Fragment third = new Fragment();

		@Override
		protected void setRootView() {
			FrameLayout pages = new FrameLayout(this);
			pages.setId(0x2001);
			setContentView(pages);
			// Both fragments go into the container made just above, so its id must be set first.
			addFragments(0x2001, new Fragment[] {first, second});
		}

		void show(Fragment fragment) {
			showFragment(fragment);
		}

		void replace(Fragment fragment) {
			replaceFragment(0x2001, fragment);
		}
	}

	@Test
	public void fragmentActivityAddsShowsHidesAndReplacesFragments() {
		PagesActivity pages = Robolectric.buildActivity(PagesActivity.class).setup().get();
		// Runs the pending fragment transaction from setup so both fragments count as added.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pages.first.isAdded() && pages.second.isAdded());
		// Showing the second fragment hides the first.
		pages.show(pages.second);
		pages.getFragmentManager().executePendingTransactions();
		assertTrue(pages.first.isHidden());
		assertFalse(pages.second.isHidden());
		// Replacing the container's content removes the fragments added before.
		pages.replace(pages.third);
		pages.getFragmentManager().executePendingTransactions();
		assertTrue(pages.third.isAdded());
		assertFalse(pages.first.isAdded());
	}
}
