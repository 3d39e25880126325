/*
 * A white FrameLayout cell that fills itself with a RelativeLayout container for content. It also
 * carries a reuse identifier string and one arbitrary attached object, each set and read through
 * accessors.
 */
package com.zenvibex.ogre.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class TableViewCell extends FrameLayout {

    /**
     * Null until setReuseIdentifier is called.
     */
    private String mReuseIdentifier;
    private ViewGroup mContainer;
    private Object mWrapClass;

    public class LayoutParams {
        /**
         * Another name for MATCH_PARENT, used for both width and height of the inner container.
         */
        public static final int UNDEFINED = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public TableViewCell(Context context) {
        super(context);
        initialize(context);
    }

    public TableViewCell(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initialize(context);
    }

    public TableViewCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Run by all three constructors, so the container always exists and getInternalContainer never
     * returns null.
     */
    private void initialize(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.UNDEFINED, LayoutParams.UNDEFINED);
        this.mContainer = new RelativeLayout(context);
        addView(mContainer, params);
        setBackgroundColor(Color.WHITE);
    }

    public void setReuseIdentifier(String identifier) {
        this.mReuseIdentifier = identifier;
    }

    public String getReuseIdentifier() {
        return mReuseIdentifier;
    }

    public void setInternalContainer(ViewGroup container) {

    }

    public ViewGroup getInternalContainer() {
        return this.mContainer;
    }

    /**
     * Stores any object by reference, with no type check; getWrapClass returns it as a plain
     * Object.
     */
    public void setWrapClass(Object wrapClass) {
        this.mWrapClass = wrapClass;
    }

    public Object getWrapClass() {
        return this.mWrapClass;
    }

}
