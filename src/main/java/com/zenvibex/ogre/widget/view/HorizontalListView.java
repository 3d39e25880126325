/*
 * A horizontal list that measures and places only the adapter items overlapping its width, all
 * from onLayout. Touch input goes to a GestureDetector whose listener either moves mCurrentX
 * directly or starts the Scroller, then requests a layout. Each layout reads the Scroller's
 * position and drops children that have left the view into per-view-type lists. It then creates
 * children from the adapter to fill any gaps, clamps mCurrentX to between 0 and mMaxX, and
 * positions the children. While the Scroller is running, each layout posts the next one. A data
 * change only sets mDataChanged, and the next layout then rebuilds every child.
 */
package com.zenvibex.ogre.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.zenvibex.ogre.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * An AdapterView that lays its items out from left to right, creates only the visible ones,
 * and scrolls them by touch: drag, fling, and with isPageable a snap to whole pages of its width.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    /** When true a released scroll comes to rest on a whole page of the view's width. */
    protected boolean isPageable;

    private ListAdapter mAdapter;
    private Drawable mDivider;
    private int mDividerWidth;
    /**
     * Adapter position of child 0. Children always hold consecutive positions from here, so child
     * i shows position mFirstPosition + i.
     */
    private int mFirstPosition;
    /** Left edge of the first child, in content coordinates. */
    private int mFirstLeft;
    /** How far the content is scrolled to the left. */
    private int mCurrentX;
    /**
     * Largest allowed mCurrentX. It stays at MAX_VALUE until a layout has placed the last item, so
     * scrolling right is not clamped before the end of the content is known.
     */
    private int mMaxX = Integer.MAX_VALUE;
    /**
     * Starts true so the first layout after an adapter is set builds its children from scratch.
     */
    private boolean mDataChanged = true;
    /**
     * Measured width by adapter position, written by obtainChild and cleared on a data change, so
     * it covers only items measured since then.
     */
    private final SparseIntArray mWidths = new SparseIntArray();
    /**
     * Indexed by adapter view type; recycleChild grows it on demand and obtainChild reuses the
     * oldest view of a type first.
     */
    private final List<LinkedList<View>> mRecycled = new ArrayList<LinkedList<View>>();
    private Scroller mScroller;
    private GestureDetector mGesture;
    private OnScrollStateChangedListener.ScrollState mScrollState =
            OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
    private OnScrollStateChangedListener mScrollListener;

    /**
     * onInvalidated is handled exactly like onChanged.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView, defStyle, 0);
        setFadingEdgeLength(a.getDimensionPixelSize(R.styleable.HorizontalListView_android_fadingEdgeLength, 0));
        // Any nonzero requiresFadingEdge value turns the horizontal fading edge on.
        setHorizontalFadingEdgeEnabled(a.getInt(R.styleable.HorizontalListView_android_requiresFadingEdge, 0) != 0);
        mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
        // The divider is applied after dividerWidth is read, so an explicit width wins over the
        // drawable's own. For example, a 4px dividerWidth with a 2px-wide drawable gives 4.
        Drawable divider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
        a.recycle();
        if (divider != null) {
            setDivider(divider);
        }
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureListener());
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        mScrollListener = listener;
    }

    /** The divider drawn between items; its intrinsic width is used where no width was set. */
    public void setDivider(Drawable divider) {
        mDivider = divider;
        // A null divider also drops its spacing, so items then sit edge to edge.
        if (divider == null) {
            mDividerWidth = 0;
        } else if (mDividerWidth <= 0) {
            mDividerWidth = Math.max(0, divider.getIntrinsicWidth());
        }
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer relayout this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // A new adapter always starts scrolled to its first item; onChanged then marks the data
        // changed and requests layout.
        mFirstPosition = 0;
        mFirstLeft = 0;
        mCurrentX = 0;
        mMaxX = Integer.MAX_VALUE;
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public int getFirstVisiblePosition() {
        return getChildCount() == 0 ? INVALID_POSITION : mFirstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        return getChildCount() == 0 ? INVALID_POSITION : mFirstPosition + getChildCount() - 1;
    }

    /** The width of the items measured so far, with their dividers. */
    public int getContentSize() {
        int size = 0;
        // Adds one divider between each pair of measured entries. For example, widths 100 and 120
        // with a 4px divider give 224.
        for (int i = 0; i < mWidths.size(); i++) {
            size += mWidths.valueAt(i) + (i > 0 ? mDividerWidth : 0);
        }
        return size;
    }

    /** How far the items are scrolled along the list. */
    public float getContentOffsetY() {
        return mCurrentX;
    }

    /** Builds the item of that row again if it is shown. */
    public void reloadRow(int section, int row) {
        // Only a visible row triggers a rebuild, and the rebuild redoes every child rather than
        // just that one.
        if (row >= mFirstPosition && row < mFirstPosition + getChildCount()) {
            mDataChanged = true;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        if (mDataChanged) {
            // Recycling from the end keeps lower indices valid. mFirstPosition must still hold its
            // old value here, because recycleChild uses it to find each child's view type.
            while (getChildCount() > 0) {
                recycleChild(getChildCount() - 1);
            }
            mWidths.clear();
            mMaxX = Integer.MAX_VALUE;
            mDataChanged = false;
            // If the first shown position no longer exists, the list returns to the start;
            // otherwise the scroll position is kept.
            if (mFirstPosition >= count) {
                mFirstPosition = 0;
                mFirstLeft = 0;
                mCurrentX = 0;
            }
        }
        // Advances a running fling or page animation and takes its current x as the scroll
        // position.
        if (mScroller.computeScrollOffset()) {
            mCurrentX = mScroller.getCurrX();
        }
        int width = getWidth();
        // Drop the items scrolled out on either side.
        while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() - mCurrentX <= 0) {
            mFirstLeft += getChildAt(0).getMeasuredWidth() + mDividerWidth;
            recycleChild(0);
            mFirstPosition++;
        }
        while (getChildCount() > 0 && childLeft(getChildCount() - 1) - mCurrentX >= width) {
            recycleChild(getChildCount() - 1);
        }
        // Fill the room on the left, then on the right.
        while (mFirstPosition > 0 && mFirstLeft - mCurrentX > 0) {
            View child = obtainChild(mFirstPosition - 1, 0);
            mFirstPosition--;
            mFirstLeft -= child.getMeasuredWidth() + mDividerWidth;
        }
        // Once item 0 is reached, its left edge is moved to 0 and mCurrentX is shifted by the same
        // amount, so nothing moves on screen. For example, mFirstLeft -30 and mCurrentX 10 become
        // 0 and 40, and the screen offset stays -40.
        if (mFirstPosition == 0 && mFirstLeft != 0) {
            mCurrentX -= mFirstLeft;
            mFirstLeft = 0;
        }
        int next = mFirstPosition + getChildCount();
        // Content x of the next item: the right edge of the last child plus a divider, or
        // mFirstLeft if there are no children.
        int nextLeft = getChildCount() == 0 ? mFirstLeft : childLeft(getChildCount() - 1)
                + getChildAt(getChildCount() - 1).getMeasuredWidth() + mDividerWidth;
        while (next < count && nextLeft - mCurrentX < width) {
            View child = obtainChild(next, -1);
            nextLeft += child.getMeasuredWidth() + mDividerWidth;
            next++;
        }
        // The end is known only when the last item is placed. For example, with nextLeft 1504, a
        // 4px divider and a width of 1000, mMaxX is 500. Content narrower than the view gives 0.
        if (next >= count) {
            mMaxX = Math.max(0, nextLeft - mDividerWidth - width);
        }
        // Clamping also stops the Scroller so a fling does not keep pushing past the end.
        if (mCurrentX > mMaxX) {
            mCurrentX = mMaxX;
            mScroller.forceFinished(true);
        }
        if (mCurrentX < 0) {
            mCurrentX = 0;
            mScroller.forceFinished(true);
        }
        // Screen x equals content x minus mCurrentX; every child is laid out from the top at its
        // measured height.
        int childLeft = mFirstLeft - mCurrentX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth() + mDividerWidth;
        }
        // Each frame of an animation is one layout pass; after a fling or page snap ends, the
        // state returns to idle.
        if (!mScroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        } else if (mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    /**
     * Sums widths and dividers of the earlier children, so the cost grows with index.
     */
    private int childLeft(int index) {
        int left = mFirstLeft;
        for (int i = 0; i < index; i++) {
            left += getChildAt(i).getMeasuredWidth() + mDividerWidth;
        }
        return left;
    }

    /**
     * Reuses a recycled view of the same type, if any. An index of 0 prepends the child and -1
     * appends it.
     */
    private View obtainChild(int position, int index) {
        int type = mAdapter.getItemViewType(position);
        View convert = null;
        if (type >= 0 && type < mRecycled.size() && !mRecycled.get(type).isEmpty()) {
            convert = mRecycled.get(type).removeFirst();
        }
        View child = mAdapter.getView(position, convert, this);
        // A null view from the adapter is replaced by an empty, zero-width view so positions stay
        // consecutive.
        if (child == null) {
            child = new View(getContext());
            child.setLayoutParams(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        // A fixed width is exact, MATCH_PARENT takes the whole view width, and anything else is
        // measured unconstrained. Height is always exactly the view's height.
        int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : params.width == ViewGroup.LayoutParams.MATCH_PARENT
                        ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        mWidths.put(position, child.getMeasuredWidth());
        return child;
    }

    private void recycleChild(int index) {
        View child = getChildAt(index);
        int type = mAdapter.getItemViewType(mFirstPosition + index);
        removeViewInLayout(child);
        // Views with a negative type, such as Adapter.IGNORE_ITEM_VIEW_TYPE, are removed but not
        // kept for reuse.
        if (type >= 0) {
            while (mRecycled.size() <= type) {
                mRecycled.add(new LinkedList<View>());
            }
            mRecycled.get(type).add(child);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider == null || mDividerWidth <= 0) {
            return;
        }
        // A divider is drawn after each child except the last, at that child's right edge.
        for (int i = 0; i < getChildCount() - 1; i++) {
            int left = getChildAt(i).getRight();
            mDivider.setBounds(left, 0, left + mDividerWidth, getHeight());
            mDivider.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector also sees events headed for children; once a drag puts the view in
        // touch-scroll state, returning true takes the rest of the gesture.
        mGesture.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            release();
        }
        return mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGesture.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            release();
        }
        return handled || super.onTouchEvent(event);
    }

    /** A finger lifted from a drag that did not fling: snap to a page, or come to rest. */
    private void release() {
        // On ACTION_UP the detector calls onFling before release runs, so a flung gesture is
        // already in fling state and returns here.
        if (mScrollState != OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
            return;
        }
        if (isPageable && getWidth() > 0) {
            // Rounds to the nearest page. For example, mCurrentX 1300 with a width of 1000 gives
            // page 1.
            scrollToPage(Math.round(mCurrentX / (float) getWidth()));
        } else {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    private void scrollToPage(int page) {
        // The target is clamped to the content. For example, page 2 at width 1000 with mMaxX 1500
        // ends at 1500.
        int target = Math.max(0, Math.min(page * getWidth(), mMaxX));
        mScroller.startScroll(mCurrentX, 0, target - mCurrentX, 0);
        setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
        requestLayout();
    }

    /**
     * Listeners hear only real changes, not repeats of the same state.
     */
    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(state);
            }
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Touching stops a running animation. Returning true lets the detector go on to report
            // scroll and fling for this gesture.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
            // distanceX is positive when the finger moves left, which moves the content forward.
            mCurrentX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isPageable && getWidth() > 0) {
                // Integer division gives the current page, and a leftward fling (negative
                // velocity) adds one. For example, mCurrentX 1300 at width 1000 gives page 2 for a
                // leftward fling and page 1 otherwise.
                int page = mCurrentX / getWidth() + (velocityX < 0 ? 1 : 0);
                scrollToPage(page);
            } else {
                // Velocity is negated because the content moves opposite to the finger; the fling
                // is bounded to between 0 and mMaxX.
                mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
                requestLayout();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The tapped item is the child whose horizontal span contains the tap; its adapter
            // position is mFirstPosition + i.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                    int position = mFirstPosition + i;
                    performItemClick(child, position, mAdapter.getItemId(position));
                    return true;
                }
            }
            return false;
        }
    }
}
