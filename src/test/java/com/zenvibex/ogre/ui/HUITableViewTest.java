/*
 * Drives HUITableView against an engine faked through Engine.answer. The @Before method scripts
 * the data-source callbacks the table asks: section and row counts, row, header and footer
 * heights, header and footer views, and cells. The tests then read what the ListView or
 * HorizontalTableView lays out and which calls go back to the engine. Row counts are read from the
 * mutable rows field on each call. Each cell is tagged with mCppObject 1000 + 100 × section + row,
 * and getTableCellView returns that tag.
 */
package com.zenvibex.ogre.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvibex.ogre.camera3d.MainActivity;
import com.zenvibex.ogre.widget.view.HorizontalTableView;
import com.zenvibex.ogre.widget.view.TableViewCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class HUITableViewTest {
	private MainActivity main;
	private HUITableView table;
	/**
	 * Row counts per section. The callbacks read this on every call, so reassigning it changes
	 * what the next layout or reloadData sees.
	 */
	private int[] rows = {2, 3};
	/**
	 * Every cell ever built by cellForRowAtIndexPath, so the reuse test can count how many were
	 * made.
	 */
	private final List<HUITableCellView> made = new ArrayList<HUITableCellView>();

	/** The engine's side of a table: its rows, heights and cells, each cell labelled "section-row". */
	@Before
	public void start() {
		main = EngineRun.start();
		Engine.answer("numberOfSectionsInTableView", args -> rows.length);
		Engine.answer("numberOfRowsInSection", args -> rows[(Integer) args[0]]);
		// Row height grows with the section: 40 in section 0, 50 in section 1.
		Engine.answer("heightForRowAtIndexPath", args -> 40 + 10 * (Integer) args[0]);
		// -1 means no header, so only section 0 gets one (30 high); the footer callback below
		// works the same way with 20.
		Engine.answer("heightForHeaderInSection", args -> (Integer) args[0] == 0 ? 30 : -1);
		Engine.answer("heightForFooterInSection", args -> (Integer) args[0] == 0 ? 20 : -1);
		Engine.answer("viewForHeaderInSection", args -> labelled("header"));
		Engine.answer("viewForFooterInSection", args -> labelled("footer"));
		Engine.answer("cellForRowAtIndexPath", args -> {
			HUITableCellView cell = null;
			for (HUITableCellView old : made) {
				// A cell the table reports as free for the "cell" identifier is reused. If several
				// are free, the last one in the list wins, and a new cell is built only when none
				// is.
				if (table.dequeueReusableCellWithIdentifier("cell", old)) {
					cell = old;
				}
			}
			if (cell == null) {
				cell = new HUITableCellView(main);
				// Only the very first cell gets the "subtitle" style. Its single added TextView is
				// what shown() later reads.
				cell.create(made.isEmpty() ? "subtitle" : "default", "cell");
				made.add(cell);
				TextView text = new TextView(main);
				((TableViewCell) cell.getView()).getInternalContainer().addView(text);
			}
			// For section 1 row 2 this gives 1102.
			cell.mCppObject = 1000 + 100 * (Integer) args[0] + (Integer) args[1];
			TextView text = (TextView) ((TableViewCell) cell.getView()).getInternalContainer().getChildAt(0);
			text.setText(args[0] + "-" + args[1]);
			return cell;
		});
		table = new HUITableView(main);
		table.create("Grouped");
		table.setTarget("list");
	}

	private HUIView labelled(String text) {
		HUILabel label = new HUILabel(main);
		label.create("");
		label.setText(text);
		return label;
	}

	/**
	 * Finds a row's text by following first children down to a TextView, or gives "" if there is
	 * none.
	 */
	private static String shown(View child) {
		if (child instanceof TextView) {
			return ((TextView) child).getText().toString();
		}
		return child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0
				? shown(((ViewGroup) child).getChildAt(0)) : "";
	}

	/**
	 * Lists each child as "text:size", using width for the horizontal strip and height for the
	 * vertical list.
	 */
	private String shownRows(ViewGroup list, boolean widths) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			out.append(shown(child)).append(':').append(widths ? child.getWidth() : child.getHeight()).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void verticalTableShowsTheEnginesRowsAndReportsSelection() {
		table.setSize(320, 400, false, false);
		table.addToRootView();
		EngineRun.idle(50);
		ListView list = (ListView) table.getView();
		// Section 1 has no header or footer because both height callbacks return -1 for it.
		assertEquals("header:30 0-0:40 0-1:40 footer:20 1-0:50 1-1:50 1-2:50", shownRows(list, false));
		// Content size counts rows only: 2 × 40 + 3 × 50 = 230, with headers and footers left out.
		assertEquals(2 * 40 + 3 * 50, table.getContentSize(), 0);
		assertEquals(1100, table.getTableCellView(1, 0));
		assertEquals(1001, table.getTableCellView(0, 1));
		// Section 0 has two rows, so asking for row 2 finds no cell and gives 0.
		assertEquals(0, table.getTableCellView(0, 2));
		// Pairs of section and row for each visible cell, in order.
		assertArrayEquals(new int[] {0, 0, 0, 1, 1, 0, 1, 1, 1, 2}, table.getVisibleIndexPaths());

		// Child 5 comes after header, 0-0, 0-1, footer and 1-0, so clicking it selects section 1
		// row 1.
		list.getChildAt(5).performClick();
		Engine.Call selected = Engine.calls("didSelectRowAtIndexPath").get(0);
		assertArrayEquals(new Object[] {1, 1, "list"}, selected.args);

		// Section 0 is now empty but keeps its header and footer, since their heights depend on
		// the section index alone.
		rows = new int[] {0, 2};
		table.reloadData();
		EngineRun.idle(50);
		assertEquals("header:30 footer:20 1-0:50 1-1:50", shownRows(list, false));
		assertEquals(50 + 50, table.getContentSize(), 0);
	}

	@Test
	public void cellsLeavingTheScreenAreHandedBackForReuse() {
		// Thirty 50-high rows in a 200-high list; ten 100 px scrolls move about 1000 px, so many
		// rows leave the screen.
		rows = new int[] {0, 30};
		table.setSize(320, 200, false, false);
		table.addToRootView();
		EngineRun.idle(50);
		int before = made.size();
		ListView list = (ListView) table.getView();
		for (int i = 0; i < 10; i++) {
			list.scrollListBy(100);
			EngineRun.idle(20);
		}
		assertTrue(list.getFirstVisiblePosition() > 10);
		// Fewer than five new cells across all that scrolling shows that cells going off screen
		// are handed back through dequeueReusableCellWithIdentifier.
		assertTrue(made.size() < before + 5);
	}

	/**
	 * Touches at y 50 and moves from fromX to toX in five steps 10 ms apart. The last move repeats
	 * toX long after the others, and the release comes later still. The clock then runs two
	 * seconds so any scrolling settles.
	 */
	private void drag(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, 50, 0));
			EngineRun.idle(10);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, toX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, toX, 50, 0));
		EngineRun.idle(2000);
	}

	@Test
	public void horizontalTableLaysCellsLeftToRightAndScrollsByDrag() {
		// One section of twelve rows with no headers or footers. In the horizontal strip, the
		// row-height callback gives each cell's width, 40.
		rows = new int[] {12};
		Engine.answer("heightForHeaderInSection", args -> -1);
		Engine.answer("heightForFooterInSection", args -> -1);
		table.setTableViewDirection(1);
		table.setSize(200, 100, false, false);
		table.addToRootView();
		EngineRun.idle(50);
		HorizontalTableView strip = (HorizontalTableView) table.getView();
		// A 200-wide strip of 40-wide cells shows five cells, with the third starting at 80.
		assertEquals("0-0:40 0-1:40 0-2:40 0-3:40 0-4:40", shownRows(strip, true));
		assertEquals(80, strip.getChildAt(2).getLeft());
		assertArrayEquals(new int[] {0, 0, 0, 1, 0, 2, 0, 3, 0, 4}, table.getVisibleIndexPaths());
		assertEquals(1003, table.getTableCellView(0, 3));
		assertEquals(0, table.getTableCellView(1, 0));

		drag(strip, 180, 80);
		// Dragging left by 100 px moves the offset by 100, reported through getContentOffsetY even
		// for the horizontal strip. The first cell shown becomes 0-2, since 100 / 40 = 2.5.
		assertEquals(100f, table.getContentOffsetY(), 0);
		assertEquals(1, Engine.calls("tableViewDidScroll").size());
		assertEquals("list", Engine.calls("tableViewDidScroll").get(0).args[0]);
		assertEquals("0-2:40", shownRows(strip, true).split(" ")[0]);

		// The strip's first child is now 0-2, so child 1 is row 3.
		strip.getChildAt(1).performClick();
		assertArrayEquals(new Object[] {0, 3, "list"}, Engine.calls("didSelectRowAtIndexPath").get(0).args);

		table.setPageable(true);
		// With paging on, a 40 px drag still moves the offset a whole strip width further, to 200.
		drag(strip, 100, 60);
		assertEquals(200f, table.getContentOffsetY(), 0);

		// Switching back to vertical puts a ListView in place, whose content is 12 × 40 = 480.
		table.setTableViewDirection(0);
		EngineRun.idle(50);
		assertEquals("0-0:40 0-1:40", shownRows((ListView) table.getView(), false).substring(0, 13));
		assertEquals(12 * 40, table.getContentSize(), 0);
	}
}
