/*
 * Checks that TableView and HorizontalTableView lay out, in order, the sections a caller's data
 * source and delegate describe, and that they send taps back as section-row selections. fill wires
 * a two-section source and delegate to a table and lays it out at 400x400, and shown reads back
 * each child's label with its height or width. Selections collect in selected; setting noCells
 * makes the source return no cells and no headers.
 */
package com.zenvibex.ogre.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvibex.ogre.widget.foundation.IndexPath;
import com.zenvibex.ogre.widget.protocol.TableViewDataSource;
import com.zenvibex.ogre.widget.protocol.TableViewDelegate;
import com.zenvibex.ogre.widget.view.HorizontalTableView;
import com.zenvibex.ogre.widget.view.TableView;
import com.zenvibex.ogre.widget.view.TableViewCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTableTest {
	/**
	 * Holds "section-row" strings in the order didSelectRowAtIndexPath was called.
	 */
	private final List<String> selected = new ArrayList<String>();
	/**
	 * Read on every cell or header request, so setting it after layout changes only what the table
	 * builds afterwards; footers ignore it.
	 */
	private boolean noCells;

	/** A caller's table: section 0 has two rows, section 1 a header, a footer and three rows. */
	private <T> void fill(final Activity activity, final ViewGroup table, final boolean horizontal) {
		TableViewDataSource<T> source = new TableViewDataSource<T>() {
			@Override
			public int numberOfSectionsInTableView(T tableView) {
				return 2;
			}

			@Override
			public int numberOfRowsInSection(T tableView, int section) {
				return section == 0 ? 2 : 3;
			}

			@Override
			public TableViewCell cellForRowAtIndexPath(T tableView, IndexPath indexPath) {
				if (noCells) {
					return null;
				}
				TableViewCell cell = new TableViewCell(activity);
				TextView text = new TextView(activity);
				text.setText(indexPath.getSection() + "-" + indexPath.getRow());
				cell.getInternalContainer().addView(text);
				return cell;
			}

			@Override
			public ViewGroup viewForHeaderInSection(T tableView, int section) {
				return noCells ? null : mark(activity, "header" + section);
			}

			@Override
			public ViewGroup viewForFooterInSection(T tableView, int section) {
				return mark(activity, "footer" + section);
			}
		};
		TableViewDelegate<T> delegate = new TableViewDelegate<T>() {
			@Override
			public int heightForRowAtIndexPath(T tableView, IndexPath indexPath) {
				// Row 0, 1 and 2 get 30, 31 and 32 px.
				return 30 + indexPath.getRow();
			}

			@Override
			public int heightForHeaderInSection(T tableView, int section) {
				// Section 0 answers -1; the expected layout has no header or footer row for it,
				// although the source still builds header0 and footer0.
				return section == 1 ? 25 : -1;
			}

			@Override
			public int heightForFooterInSection(T tableView, int section) {
				return section == 1 ? 15 : -1;
			}

			@Override
			public void didSelectRowAtIndexPath(T tableView, IndexPath indexPath) {
				selected.add(indexPath.getSection() + "-" + indexPath.getRow());
			}
		};
		if (horizontal) {
			((HorizontalTableView) table).setDataSource((TableViewDataSource) source);
			((HorizontalTableView) table).setDelegate((TableViewDelegate) delegate);
		} else {
			((TableView) table).setDataSource((TableViewDataSource) source);
			((TableView) table).setDelegate((TableViewDelegate) delegate);
		}
		// The idle lets the layout pass run, so the table has children with real sizes when fill
		// returns.
		activity.setContentView(table, new FrameLayout.LayoutParams(400, 400));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ViewGroup mark(Activity activity, String text) {
		FrameLayout frame = new FrameLayout(activity);
		TextView label = new TextView(activity);
		label.setText(text);
		frame.addView(label);
		return frame;
	}

	/**
	 * Goes down at most two levels to a TextView, so every row must hold its label that close; a
	 * deeper label fails the cast.
	 */
	private static String shown(ViewGroup table, boolean widths) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < table.getChildCount(); i++) {
			View child = table.getChildAt(i);
			View inner = ((ViewGroup) child).getChildAt(0);
			if (inner instanceof ViewGroup) {
				inner = ((ViewGroup) inner).getChildAt(0);
			}
			out.append(((TextView) inner).getText()).append(':')
					.append(widths ? child.getWidth() : child.getHeight()).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void tableShowsTheCallersSectionsAndSelects() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TableView table = new TableView(activity);
		fill(activity, table, false);
		// Seven children: section 0's two rows, then section 1's header (25), three rows and
		// footer (15).
		assertEquals("0-0:30 0-1:31 header1:25 1-0:30 1-1:31 1-2:32 footer1:15", shown(table, false));
		// Position 4 is row 1-1, because the header of section 1 takes position 2.
		table.performItemClick(table.getChildAt(4), 4, 4);
		table.getChildAt(0).performClick();
		assertEquals("[1-1, 0-0]", selected.toString());
		// 154 = the five row heights only; header and footer heights are not counted.
		assertEquals(30 + 31 + 30 + 31 + 32, table.getContentSize());

		table.addHeaderView(mark(activity, "top"));
		// Swapping in an empty layout first takes the table off screen, so setting it again makes
		// it lay out anew with the added header.
		activity.setContentView(new FrameLayout(activity));
		activity.setContentView(table, new FrameLayout.LayoutParams(400, 400));
		shadowOf(Looper.getMainLooper()).idle();
		// The added "top" header moves every position down one, so row 1-1 is now at position 5.
		table.performItemClick(table.getChildAt(5), 5, 5);
		assertEquals("[1-1, 0-0, 1-1]", selected.toString());
		noCells = true;
		assertNull(table.getInternalAdapter().getView(0, null, table));
		assertNotNull(table.getInternalAdapter().getView(2, null, table));
	}

	@Test
	public void horizontalTableLaysTheCallersCellsLeftToRight() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HorizontalTableView table = new HorizontalTableView(activity);
		fill(activity, table, true);
		// Only the first two entries are compared; the delegate's heights become widths here.
		assertEquals("0-0:30 0-1:31", shown(table, true).substring(0, 13));
		// 61 = 30 + 31: the third child starts right where the first two cells end, with no gap.
		assertEquals(61, table.getChildAt(2).getLeft());
		table.getChildAt(1).performClick();
		assertEquals("[0-1]", selected.toString());
	}
}
