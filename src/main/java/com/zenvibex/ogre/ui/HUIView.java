/*
 * Wraps an Android View in its own container layout and exposes frame, background, z-order,
 * transform and animation operations on it, reporting finished animations through
 * OgreJNI.ViewJNI.onFinishNotify with mTarget and a kind string. The frame lives in
 * mContainerParams as left/top margins plus width/height, while translation, scale and rotation
 * are applied to the container as render properties on top of that frame. The content view is
 * added first and fills the container, so subview containers follow it from child index 1, which
 * is why the index methods shift by one. An instance must be given a content view (create,
 * createDefault or an initWith method) before any method that touches mView, and addToRootView or
 * a parent's addSubview attaches it to the screen. The latest Animator set is kept in mSet so
 * removeAllAnimation can cancel it.
 */
package com.zenvibex.ogre.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.zenvibex.ogre.R;
import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.ui.internal.Gesture;
import com.zenvibex.ogre.ui.view.OgreView;
import com.zenvibex.ogre.ui.view.TouchView;
import com.zenvibex.ogre.utils.CGRect;
import com.zenvibex.ogre.utils.CGSize;
import com.zenvibex.ogre.utils.PrintLog;

public class  HUIView 
{		
	protected Context          mContext;
	/**
	 * Wrapper that every position, size, transform and animation call acts on; its children are
	 * mView followed by subview containers.
	 */
	protected ViewGroup        mContainer;
	/**
	 * Content view; holds the background, tag, visibility and click state, and sits at child index
	 * 0 of mContainer after create or initWith.
	 */
	protected View             mView;
	protected HUIView          mParent;
	/**
	 * Opaque handle passed back with every finish notification and to Gesture when it is first
	 * created.
	 */
	protected Object           mTarget;
	private  Gesture           mGesture;
	
	/**
	 * Frame of this view inside its parent: leftMargin/topMargin are x/y and width/height are the
	 * size; bottom/right margins are derived by adjustRelativeLayoutParams.
	 */
	protected RelativeLayout.LayoutParams mContainerParams;
	protected ViewGroup.LayoutParams mViewParams;
	private   RelativeLayout  mBaseLayout;
	/**
	 * Most recently started Animator set, overwritten by each Animator-based animation call;
	 * earlier sets are no longer reachable from here.
	 */
	private   AnimatorSet     mSet;
	
	/**
	 * Frame last written by setPosition, setSize or initViewWithSpecified; setCenterPosition and
	 * setX/setY/setWidth/setHeight do not update it.
	 */
	private CGRect            mOriginalFrame;
	protected  float          mCorner = 0;
	
	/**
	 * Static, so shared by every instance: once any view has set the activity layout, later
	 * addToRootView calls skip it until resetState changes the flag.
	 */
	private static boolean s_hasSetContentView = false;

	/**
	 * Both drawables always receive the same colour and corner radius; setCornerRadius shows
	 * mCornerDrawable, the colour setters show mBgDrawable.
	 */
	protected PaintDrawable   mBgDrawable;
	protected PaintDrawable   mCornerDrawable;
	
	public HUIView(Context context) 
	{
		mContext = context;
		init();
	}
	
	/**
	 * Container starts at 0x0 and stays invisible in size until setSize or a frame animation gives
	 * it a size; the content view is matched to the container so it always fills it.
	 */
	private void init()
	{
		mContainer = new UILayout(mContext);
		// Lets children draw outside the container's bounds, so scaled or translated subviews are
		// not cut off; setClipToBounds can turn this back on.
		mContainer.setClipChildren(false);
		mContainerParams = new RelativeLayout.LayoutParams(0, 0);
		mViewParams= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mOriginalFrame = CGRect.make(0, 0, 0, 0);
		
		mBgDrawable = new PaintDrawable();
		mCornerDrawable = new PaintDrawable();
	}
	
	public void setTarget(Object target) {
		mTarget = target;
	}

	public Object getTarget() {
		return mTarget;
	}
	
	/**
	 * Must run before any method that reads mView; the container and view caches are given a fully
	 * transparent background colour.
	 */
	public void create(String style) {
		mView = new View(mContext);
		mContainer.addView(mView, mViewParams);
		mView.setDrawingCacheBackgroundColor(0x00000000);
		
		mContainer.setDrawingCacheBackgroundColor(0x00000000);
		
	}

	public void initWithSurfaceView(SurfaceView view) {
		mView = view;
		mContainer.addView(mView, mViewParams);
	}

	public void initWithTouchView(TouchView view) {
		mView = view;
		mContainer.addView(mView, mViewParams);
	}
	
	/**
	 * Adopts an existing view and its parent as the container, replacing the container made in
	 * init; the parent must be a RelativeLayout whose own params are RelativeLayout.LayoutParams,
	 * or the casts throw ClassCastException.
	 */
	public void initViewWithSpecified(View view) {
		mView = view;
		mContainer = (RelativeLayout) view.getParent();
		// This is the parent's own params object, not a copy, so later frame setters edit the
		// existing layout directly.
		mContainerParams = (RelativeLayout.LayoutParams) ((RelativeLayout) view.getParent()).getLayoutParams();
		this.mOriginalFrame.point.x = mContainerParams.leftMargin;
		this.mOriginalFrame.point.y = mContainerParams.topMargin;
		this.mOriginalFrame.size.width = mContainerParams.width;
		this.mOriginalFrame.size.height = mContainerParams.height;
	}
	
	/**
	 * Lets the caller force the next addToRootView to set the activity layout again.
	 */
	public static void resetState(boolean flag) {
		s_hasSetContentView = flag;
	}
	
	public void addToRootView()
	{
		// Only the first attach since the flag was last cleared loads R.layout.activity; doing it
		// again would replace the whole view tree.
		if (!s_hasSetContentView) {
			((Activity)mContext).setContentView(R.layout.activity);
			s_hasSetContentView = true;
		}
		
		// ViewGroup.addView throws IllegalStateException for a child that already has a parent, so
		// the container is detached from its old parent first.
		if(mContainer.getParent() != null){
			PrintLog.d(getClass().getName(), "debug-- why this happened... ");
			((ViewGroup)mContainer.getParent()).removeView(mContainer);
		}
		
		// Looked up once per instance and reused; requires the activity layout to contain
		// R.id.base_layout.
		if (mBaseLayout == null) {
			mBaseLayout = (RelativeLayout) ((Activity) mContext).findViewById(R.id.base_layout);
		}
		
		mBaseLayout.addView(mContainer, mContainerParams);
		
		// Remove the launch view (id 666) if it is still present
		View launchView = ((Activity)mContext).findViewById(666);
		if( launchView != null) {
			launchView.setBackgroundDrawable(null);
			if( launchView.getParent() != null) {
				ViewGroup parent = (ViewGroup) launchView.getParent();
				parent.removeView(launchView);
			}
		}
	}

	/**
	 * Moves the child's container under this container, placed last so it draws over existing
	 * children, using the child's own frame params.
	 */
	public void addSubview(HUIView child)
	{
		// The old parent is cast to RelativeLayout, so a child must only ever have been attached
		// to RelativeLayout parents.
		if(child.mContainer.getParent() != null){
			PrintLog.d(this.getClass().getName(), "debug-- why this happened... ");
			((RelativeLayout)child.mContainer.getParent()).removeView(child.mContainer);
		}
		
		
		mContainer.addView(child.mContainer, child.mContainerParams);
		child.setParent(this);
	}
	
	/**
	 * Transforms are reset first so translation or scale from setTransform or an animation does
	 * not offset the view from its new margins; the floats are truncated toward zero.
	 */
	public void setPosition(float x, float y, boolean bScaleX, boolean bScaleY){
		setIdentityTransform();
		
		mContainerParams.leftMargin = (int) x;
		mContainerParams.topMargin = (int) y;
		
		adjustRelativeLayoutParams();
		
		mOriginalFrame.point.x = x;
		mOriginalFrame.point.y = y;
		
		mContainer.setLayoutParams(mContainerParams);
	}
	
	/**
	 * Centres the frame on (x, y) with the current size: width 100 and x 200 give leftMargin 200 -
	 * 50 = 150; odd sizes lose half a pixel through integer division, and mOriginalFrame is not
	 * updated.
	 */
	public void setCenterPosition(float x, float y) {
		setIdentityTransform();
		
		int pointX = (int) x - mContainerParams.width/2;
		int pointY = (int) y - mContainerParams.height/2;
		mContainerParams.leftMargin = pointX;
		mContainerParams.topMargin = pointY;
		
		adjustRelativeLayoutParams();
		
		mContainer.setLayoutParams(mContainerParams);
	}

	/**
	 * Resets transforms like setPosition, truncates the size to whole pixels and records it as the
	 * original size.
	 */
	public void setSize(float w, float h, boolean bScaleW, boolean bScaleH) {
		setIdentityTransform();
		
		mContainerParams.width = (int) w;
		mContainerParams.height = (int) h;
		
		adjustRelativeLayoutParams();
		
		mOriginalFrame.size.width = w;
		mOriginalFrame.size.height = h;
		
		mContainer.setLayoutParams(mContainerParams);
	}
	
	/**
	 * Has effect only once mView exists; the radius is truncated to an int before setCornerRadius.
	 */
	public void setRoundCorner(float corner, boolean bScale){
		PrintLog.i(getClass().getName(), corner + " setRoundCorner");
		
		if( mView != null) {
			setCornerRadius((int)corner);
		}
	}

	/**
	 * Colour is written to both drawables so a later setCornerRadius keeps it; components are
	 * 0-255.
	 */
	public void setBackgroundColor(int alpha, int red, int green, int blue){
			
		mBgDrawable.getPaint().setColor(Color.argb(alpha, red, green, blue));
		mCornerDrawable.getPaint().setColor(Color.argb(alpha, red, green, blue));
		
		// View ignores setBackground with the drawable it already holds, so clearing it first
		// forces the same PaintDrawable instance to be applied and redrawn.
		mView.setBackground(null);
		mView.setBackground(mBgDrawable);	
	}
	
	/**
	 * Despite the name, loads an image file as the background; if decoding fails or returns null,
	 * the existing background is left unchanged.
	 */
	public void setBackgroundColor(String imagefile){
		PrintLog.i(getClass().getName(), "setBackgroundColor " + imagefile);
		
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeFile(imagefile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(bm != null) {
			Drawable drawable  = new BitmapDrawable(mContext.getResources(), bm);
			mView.setBackground(drawable);
		}
	}

	
	/**
	 * INVISIBLE keeps the frame's layout space; both the container and the content view are
	 * toggled so either can be queried.
	 */
	public void hide(boolean flag){
		if( flag) {
			mContainer.setVisibility(View.INVISIBLE);
			mView.setVisibility(View.INVISIBLE);
		} else {
			mContainer.setVisibility(View.VISIBLE);
			mView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Uses the content view's window token, so the view should be attached to a window for this to
	 * close the keyboard.
	 */
	public void hideKeyboard() {

		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
		
	}
	
	/**
	 * parent must be non-null, since its class name is read for the log line.
	 */
	public void setParent(HUIView parent) {
		PrintLog.e(this.getClass().getName(), "setParent " + parent.getClass().getName());
		mParent = parent;
	}

	public View getView() {
		return mView;
	}
	
	/**
	 * Returns the wrapper view that addToRootView and addSubview attach, not the content view.
	 */
	public ViewGroup getContainer(){
		return mContainer;
	}
	
	public RelativeLayout.LayoutParams getContainerParams() {
		return mContainerParams;
	}
	
	public void setDisplay(boolean display) {
		PrintLog.e(this.getClass().getName(), "setDisplay " + display);
	}
	
	/**
	 * Subtracts the content view at child 0, so the first subview reports 0; a view that is not a
	 * child gives -1 - 1 = -2.
	 */
	public int getSubviewIndex(HUIView subview) {
		int index = mContainer.indexOfChild(subview.mContainer);
		return index - 1;
	}

	/**
	 * Indices count subviews from 0, so they are shifted past the content view. Example with
	 * children [own, A, B, C] and indices 0 and 2: A and C are removed leaving [own, B], C is
	 * inserted at 1 and A at 3, giving [own, C, B, A].
	 */
	public void exchangeSubviewAtIndex(int index1, int index2){
		index1++;
		index2++;

		View view1 = mContainer.getChildAt(index1);
		View view2 = mContainer.getChildAt(index2);
		if ((view1 != null) && (view2 != null)) {
			mContainer.removeView(view1);
			mContainer.removeView(view2);

			// The lower position is filled first so the second insert still lands at the intended
			// higher position after the list has grown again.
			if(index1 < index2){
				mContainer.addView(view2,index1);
				mContainer.addView(view1,index2);
			} else {
				mContainer.addView(view1,index2);
				mContainer.addView(view2,index1);
			}
		}
	}

	/**
	 * Index counts subviews from 0 and is clamped to the current child count minus one: with [own,
	 * A, B] and index 5 it becomes 2 and the subview is added at 3, after B.
	 */
	public void insertSubviewAtIndex(HUIView subview, int index) {
		if(index > mContainer.getChildCount()-1){
			index = mContainer.getChildCount()-1;
		}

		mContainer.addView(subview.mContainer,index+1);
	}

	/**
	 * Does nothing unless view's container is a child at index 1 or above, so the content view at
	 * 0 can never be used as the reference.
	 */
	public void insertSubviewAboveSubview(HUIView insert, HUIView view) {
		int index = mContainer.indexOfChild(view.mContainer);
		if(index > 0){

			// Removing an existing copy may shift the reference view down by one, so its index is
			// read again before inserting just above it (drawn later, on top).
			if (insert.mContainer.getParent() == mContainer) {
				mContainer.removeView(insert.mContainer);
				index = mContainer.indexOfChild(view.mContainer);
			}
			mContainer.addView(insert.mContainer,index+1);
		}
	}

	/**
	 * Same rules as insertSubviewAboveSubview, but inserts at the reference's index so the
	 * inserted view is drawn just beneath it.
	 */
	public void insertSubviewBelowSubview(HUIView insert, HUIView view) {
		int index = mContainer.indexOfChild(view.mContainer);

		if( index > 0){
			if (insert.mContainer.getParent() == mContainer) {
				mContainer.removeView(insert.mContainer);
				index = mContainer.indexOfChild(view.mContainer);
			}
			mContainer.addView(insert.mContainer,index);
		}
	}
	
	public void setNeedsDisplay() {
		PrintLog.e(this.getClass().getName(), "setNeedsDisplay");
	}

	public void setUserInteractionEnabled(boolean flag){
		mView.setClickable(flag);
	}

	/**
	 * Read from the content view, whose position is relative to the container, so the container's
	 * own translation and scale are not included.
	 */
	public float getPresentationLayerX(){
		return mView.getX();
	}

	public float getPresentationLayerY(){
		return mView.getY();
	}

	/**
	 * Measured size, which is 0 before the first layout pass.
	 */
	public float getPresentationLayerWidth(){
		return mView.getWidth();
	}

	public float getPresentationLayerHeight(){
		return mView.getHeight();
	}
	
	public void setTag(int tag)
	{
		mView.setTag(tag);
	}

	/**
	 * Requires a prior setTag; an unset tag unboxes null and throws NullPointerException.
	 */
	public int getTag()
	{
		int i = (Integer) mView.getTag();
		return i;
	}
	
	/**
	 * Null falls back to a grey default, and a missing '#' is added, so "ff0000" and "#ff0000"
	 * both parse; Color.parseColor throws IllegalArgumentException on anything else.
	 */
	public void setBackgroundColor(float alpha, String color)
	{
		if (color == null) {
			color = "#666666";
		}
		StringBuffer newStr = new StringBuffer();
		if (color.startsWith("#")) {
			newStr = newStr.append(color);
		} else {
			newStr = newStr.append("#").append(color);
		}
		
		mBgDrawable.getPaint().setColor(Color.parseColor(newStr.toString()));
		// Alpha is applied after setColor because setColor replaces the paint's alpha with the
		// colour's own; it is taken as 0-255 and truncated, so 127.9 gives 127.
		mBgDrawable.getPaint().setAlpha((int) alpha);
		mCornerDrawable.getPaint().setColor(Color.parseColor(newStr.toString()));
		mCornerDrawable.getPaint().setAlpha((int) alpha);
		
		mView.setBackground(null);
		mView.setBackground(mBgDrawable);
	}
	
	/**
	 * Unlike the overload above, no '#' is added, so the string must already be a form
	 * Color.parseColor accepts, such as #RRGGBB or #AARRGGBB.
	 */
	public void setBackgroundHexColor(String color)
	{
		if (color == null) {
			color = "#FF666666";
		}
		mBgDrawable.getPaint().setColor(Color.parseColor(color));
		mCornerDrawable.getPaint().setColor(Color.parseColor(color));

		mView.setBackground(null);
		mView.setBackground(mBgDrawable);
	}
	
	public float getAlpha() {
		return mContainer.getAlpha();
	}
	
	/**
	 * Durations and delays arrive in seconds and are converted to milliseconds (0.25 becomes 250);
	 * ttype picks the easing as in the other animations: 1 accelerate-decelerate, 2 decelerate, 3
	 * accelerate, anything else linear.
	 */
	public void alphaAnimation(float fromAlpha, float toAlpha,
			float duration, float delay, int ttype, boolean repeat, boolean autoreverse) {
		long durationMilli = (long) (duration*1000);
		long delayMilli = (long) (delay*1000);

		// Set immediately so the view already shows fromAlpha during the start delay instead of
		// jumping at the end of it.
		mContainer.setAlpha(fromAlpha);
		
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(durationMilli);
		animSet.setStartDelay(delayMilli);
		
		ObjectAnimator mAlpha = ObjectAnimator.ofFloat(mContainer, "alpha", fromAlpha, toAlpha);
		if (repeat) {
			mAlpha.setRepeatCount(ObjectAnimator.INFINITE);
		}
		
		if (autoreverse) {
			mAlpha.setRepeatMode(ObjectAnimator.REVERSE);
		}
		
		// The set's duration overrides the child animator's own, so the repeat settings above
		// repeat at that duration.
		animSet.playTogether(mAlpha);

		
		Interpolator interpolator = null;
		switch( ttype) {
		case 1:
			interpolator = new AccelerateDecelerateInterpolator();
			break;
		case 2:
			interpolator = new DecelerateInterpolator();
			break;
		case 3:
			interpolator = new AccelerateInterpolator();
			break;
		case 4:
			interpolator = new LinearInterpolator();
			break;
		default:
			interpolator = new LinearInterpolator();
			break;
		}
		animSet.setInterpolator(interpolator);

		animSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			// Also runs after the set is cancelled, since Animator reports end after cancel, so
			// removeAllAnimation triggers a "fade" notification as well.
			@Override
			public void onAnimationEnd(Animator animation) {
				OgreJNI.ViewJNI.onFinishNotify(mTarget, "fade");
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				PrintLog.i(getClass().getName(), "alphaAnimation Animator cancel");
			}
		});
		
		animSet.start();
		mSet = animSet;
	}

	/**
	 * Animates the container's translation back to 0 and scale back to 1, undoing setTransform,
	 * transformAnimation or scaleTransformAnimation without touching the margins, then reports
	 * "Identity".
	 */
	public void identityTransformAnimation( float duration, float delay, int ttype) {
		PrintLog.i(getClass().getName(), new StringBuffer("identityTransformAnimation ").append(duration).append(" ").append(delay).append(" ").append(ttype).toString());
    	
		long delayMilli = (long) (delay*1000);
    	long durationMilli = (long) (duration*1000);
    	CGRect origFrame = CGRect.make(mContainerParams.leftMargin, mContainerParams.topMargin, mContainerParams.width, mContainerParams.height);
    	CGRect toFrame = mOriginalFrame;
    	
    	CGSize scale = CGSize.make( toFrame.size.width/origFrame.size.width, toFrame.size.height/origFrame.size.height);
    	
    	AnimatorSet animSet = new AnimatorSet();
    	animSet.setDuration(durationMilli);
    	animSet.setStartDelay(delayMilli);
    	
    	Interpolator interpolator = null;
    	switch( ttype) {
    	case 1:
    		interpolator = new AccelerateDecelerateInterpolator();
    		break;
    	case 2:
    		interpolator = new DecelerateInterpolator();
    		break;
    	case 3:
    		interpolator = new AccelerateInterpolator();
    		break;
    	case 4:
    		interpolator = new LinearInterpolator();
    		break;
    	default:
    		interpolator = new LinearInterpolator();
    		break;
    	}
    	animSet.setInterpolator(interpolator);
    	
    	// Single-value animators start from the container's current property value, so the
    	// animation runs from wherever the last transform left it.
    	ObjectAnimator mMoveX = ObjectAnimator.ofFloat(mContainer, "translationX", 0);
    	ObjectAnimator mMoveY = ObjectAnimator.ofFloat(mContainer, "translationY", 0);
    	
    	ObjectAnimator mScaleX = ObjectAnimator.ofFloat(mContainer, "scaleX", 1);
    	ObjectAnimator mScaleY = ObjectAnimator.ofFloat(mContainer, "scaleY", 1);
    	
    	animSet.playTogether(mMoveX, mMoveY, mScaleX, mScaleY);
    	
    	animSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				PrintLog.i(getClass().getName(), "identityTransformAnimation Animator start");
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				PrintLog.i(getClass().getName(), "identityTransformAnimation Animator repeat");
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				PrintLog.i(getClass().getName(), "identityTransformAnimation Animator end");
		        OgreJNI.ViewJNI.onFinishNotify(mTarget, "Identity");
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				PrintLog.i(getClass().getName(), "identityTransformAnimation Animator cancel");
			}
		});
    	
    	animSet.start();
    	mSet = animSet;
	}
	
	/**
	 * Scales to absolute factors from the current scale, so 1 returns to normal size; the pivot is
	 * set to the frame centre first so the view grows and shrinks about its middle.
	 */
	public void scaleTransformAnimation( float toScaleX, float toScaleY, float duration, float delay, int ttype) {
		PrintLog.i(getClass().getName(), new StringBuffer("scaleTransformAnimation ").append(toScaleX).append(" ").append(toScaleY).append(" ").append(duration).append(" ").append(delay).append(" ").append(ttype).toString());
		
		long durationMilli = (long) (duration*1000);
		long delayMilli = (long) (delay*1000);
		
		Interpolator interpolator = null;
		switch( ttype) {
		case 1:
			interpolator = new AccelerateDecelerateInterpolator();
			break;
		case 2:
			interpolator = new DecelerateInterpolator();
			break;
		case 3:
			interpolator = new AccelerateInterpolator();
			break;
		case 4:
			interpolator = new LinearInterpolator();
			break;
		default:
			interpolator = new LinearInterpolator();
			break;
		}
		
		ObjectAnimator mScaleX, mScaleY = null;
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(durationMilli);
		animSet.setStartDelay(delayMilli);
		animSet.setInterpolator(interpolator);

		// Pivot uses the layout width and height with integer halving, so it only matches the
		// visible centre when the container is laid out at its params size.
		mContainer.setPivotX(0+mContainerParams.width/2);
		mContainer.setPivotY(0+mContainerParams.height/2);
		
		
		mScaleX = ObjectAnimator.ofFloat(mContainer, "scaleX", toScaleX*1);
		mScaleY = ObjectAnimator.ofFloat(mContainer, "scaleY", toScaleY*1);
	
		
		
		animSet.playTogether(mScaleX, mScaleY);
		
		animSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				PrintLog.i(getClass().getName(), "scaleTransformAnimation Animator start");
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				PrintLog.i(getClass().getName(), "scaleTransformAnimation Animator repeat");
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				PrintLog.i(getClass().getName(), "scaleTransformAnimation Animator end");
				OgreJNI.ViewJNI.onFinishNotify(mTarget, "scale");
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				PrintLog.i(getClass().getName(), "scaleTransformAnimation Animator cancel");
			}
		});
		
		animSet.start();
		mSet = animSet;
	}

	/**
	 * Moves the frame to (x, y, w, h) using only translation and scale, leaving the margins and
	 * getX/getWidth at the old frame. Example: frame (0, 0, 100, 100) to (100, 0, 200, 50):
	 * centres (50, 50) and (200, 25) give translation (150, -25) and scale (2, 0.5).
	 */
	public void transformAnimation( float x, float y, float w, float h, float duration, float delay, int ttype, boolean repeat, boolean autoreverse) {
		PrintLog.i(getClass().getName(), new StringBuffer("transformAnimation ").append(x).append(" ")
				.append(y).append(" ").append(w).append(" ").append(h).append(" ").append(duration).append(" ").append(delay).append(" ").append(ttype).toString());
		
		
		long delayMilli = (long) (delay*1000);
    	long durationMilli = (long) (duration*1000);
    	
    	CGRect origFrame = CGRect.make(mContainerParams.leftMargin, mContainerParams.topMargin, mContainerParams.width, mContainerParams.height);
    	CGRect toFrame = CGRect.make(x, y, w, h);
    	
    	CGSize scale = CGSize.make( toFrame.size.width/origFrame.size.width, toFrame.size.height/origFrame.size.height);
    	// Centres use integer halving of the current size, while the target centre uses float
    	// halving.
    	float midOrigX = mContainerParams.leftMargin + mContainerParams.width/2;
    	float midOrigY = mContainerParams.topMargin + mContainerParams.height/2;
    	float midToX = x + w/2.0f;
    	float midToY = y + h/2.0f;
    	
    	AnimatorSet animSet = new AnimatorSet();
    	animSet.setDuration(durationMilli);
    	animSet.setStartDelay(delayMilli);
    	
    	Interpolator interpolator = null;
    	switch( ttype) {
    	case 1:
    		interpolator = new AccelerateDecelerateInterpolator();
    		break;
    	case 2:
    		interpolator = new DecelerateInterpolator();
    		break;
    	case 3:
    		interpolator = new AccelerateInterpolator();
    		break;
    	case 4:
    		interpolator = new LinearInterpolator();
    		break;
    	default:
    		interpolator = new LinearInterpolator();
    		break;
    	}
    	//adjust current layout params pre animation
    	adjustRelativeLayoutParams();
    	
    	animSet.setInterpolator(interpolator);
    	
    	PrintLog.d(getClass().getName(), "to x: " + toFrame.point.x + " from x: " + origFrame.point.x);
    	PrintLog.d(getClass().getName(), "to y: " + toFrame.point.y + " from y: " + origFrame.point.y);
    	
    	// Moving the centres works because scaling is about the pivot, which by default is the
    	// frame centre; a pivot moved by setRotationWithAnchorPoint would shift the end result.
    	float moveToX = midToX - midOrigX;
    	float moveToY = midToY - midOrigY;
    	
    	ObjectAnimator mMoveX = ObjectAnimator.ofFloat(mContainer, "translationX", moveToX);
    	ObjectAnimator mMoveY = ObjectAnimator.ofFloat(mContainer, "translationY", moveToY);
    	
    	ObjectAnimator mScaleX = ObjectAnimator.ofFloat(mContainer, "scaleX", scale.width);
    	ObjectAnimator mScaleY = ObjectAnimator.ofFloat(mContainer, "scaleY", scale.height);
    
    	// Repeat and reverse are set on each child because the set itself has no repeat settings;
    	// with repeat on the set does not end on its own.
    	if (repeat) {
    		mMoveX.setRepeatCount(ObjectAnimator.INFINITE);
			mMoveY.setRepeatCount(ObjectAnimator.INFINITE);
			mScaleX.setRepeatCount(ObjectAnimator.INFINITE);
			mScaleY.setRepeatCount(ObjectAnimator.INFINITE);
		}
		if (autoreverse) {
			mMoveX.setRepeatMode(ObjectAnimator.REVERSE);
			mMoveY.setRepeatMode(ObjectAnimator.REVERSE);
			mScaleX.setRepeatMode(ObjectAnimator.REVERSE);
			mScaleY.setRepeatMode(ObjectAnimator.REVERSE);
		}
		
    	animSet.playTogether(mMoveX, mMoveY, mScaleX, mScaleY);
    	
    	animSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				PrintLog.i(getClass().getName(), "transformAnimation Animator start");
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				PrintLog.i(getClass().getName(), "transformAnimation Animator repeat");
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				PrintLog.i(getClass().getName(), "transformAnimation Animator end");
		        OgreJNI.ViewJNI.onFinishNotify(mTarget, "transform");
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				PrintLog.i(getClass().getName(), "transformAnimation Animator cancel");
			}
		});
    	
    	animSet.start();
    	mSet = animSet;
	}
	
	/**
	 * Rotates to an absolute angle in degrees about the frame centre; no interpolator is set, so
	 * the Animator default easing is used.
	 */
	public void rotationTransformAnimation(float angle, float duration, float delay) {
		PrintLog.i(getClass().getName(), "rotationTransformAnimation " + angle +" " + duration +" " + delay);

		long durationMilli = (long) (duration*1000);
		long delayMilli = (long) (delay*1000);
		
		
		mContainer.setPivotX(0+mContainerParams.width/2);
		mContainer.setPivotY(0+mContainerParams.height/2);

		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(durationMilli);
		animSet.setStartDelay(delayMilli);
		
		ObjectAnimator mRotation = ObjectAnimator.ofFloat(mContainer, "rotation", angle);
		animSet.playTogether(mRotation);

		animSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				PrintLog.i(getClass().getName(), "rotationTransformAnimation Animator start");
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				PrintLog.i(getClass().getName(), "rotationTransformAnimation Animator repeat");
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				PrintLog.i(getClass().getName(), "rotationTransformAnimation Animator end");
				OgreJNI.ViewJNI.onFinishNotify(mTarget, "rotate");
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				PrintLog.i(getClass().getName(), "rotationTransformAnimation Animator cancel");
			}
		});
		
		animSet.start();
		mSet = animSet;
	}

	/**
	 * Only logs; no animation runs and no finish notification is sent.
	 */
	public void transformWithRotationAnimation(float x, float y, float w, float h, float angle, float duration, float delay) {
		PrintLog.e(this.getClass().getName(), "oops!!! not implement...");
	}
	
	/**
	 * Unlike the transform animations, this changes the real layout frame on every frame through
	 * setSize and setPosition, so margins, size and mOriginalFrame follow the animation and any
	 * transform is reset. It uses a view Animation, so removeAllAnimation stops it through
	 * clearAnimation, not through mSet.
	 */
	public void frameResizeAnimation(float x, float y, float w, float h, float duration, float delay, int ttype, String resize, boolean repeat, boolean autoreverse) {
		PrintLog.e(this.getClass().getName(), "frameResizeAnimation " + x +" " + y +" " + w +" " + h +" " + duration+" " + delay+" " +ttype+" " + resize);
		final float initX = mContainerParams.leftMargin;
		final float initY = mContainerParams.topMargin;
		final float initW = mContainerParams.width;
		final float initH = mContainerParams.height;
		
		final float toX = x;
		final float toY = y;
		final float toW = w;
		final float toH = h;
		
		long durationMilli = (long) (duration*1000);
		long delayMilli = (long) (delay*1000);
		
		Animation set = new Animation(){
		
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Linear blend from the start frame, truncated to whole pixels: initX 10, toX 110
				// and interpolatedTime 0.5 give (int) 50 + 10 = 60; autoreverse runs the time back
				// toward 0.
				int curX = (int) ((float)(toX-initX)*interpolatedTime) + (int) (initX);
				int curY = (int) ((float) (toY-initY)*interpolatedTime) + (int) (initY);
				int curW = (int) ((float) (toW-initW)*interpolatedTime) + (int) (initW);
				int curH = (int) ((float) (toH-initH)*interpolatedTime) + (int) (initH);

				HUIView.this.setSize(curW, curH, true, true);
				HUIView.this.setPosition(curX, curY, true, true);
			}
		};
		set.setDuration(durationMilli);
		set.setStartOffset(delayMilli);
		set.setFillEnabled(true);
		if (repeat) {
			set.setRepeatCount(Animation.INFINITE);
		}
		if (autoreverse) {
			set.setRepeatMode(Animation.REVERSE);
		}
		
		Interpolator interpolator = null;
		switch( ttype) {
		case 1:
			interpolator = new AccelerateDecelerateInterpolator();
			break;
		case 2:
			interpolator = new DecelerateInterpolator();
			break;
		case 3:
			interpolator = new AccelerateInterpolator();
			break;
		case 4:
			interpolator = new LinearInterpolator();
			break;
		default:
			interpolator = new LinearInterpolator();
			break;
		}
		set.setInterpolator(interpolator);
		
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// On a normal end the exact target frame is set once more, removing any truncation
				// drift from the last frame, and "resize" is reported; otherwise "unfinish_resize"
				// is reported.
				if( animation.hasEnded()) {
					HUIView.this.setPosition(toX, toY, true, true);
					HUIView.this.setSize(toW, toH, true, true);
					PrintLog.i(getClass().getName(), "frame resize animation finished");
					
					OgreJNI.ViewJNI.onFinishNotify(mTarget, "resize");
				}
				else {
					PrintLog.e(getClass().getName(), "frame resize not finished");
					OgreJNI.ViewJNI.onFinishNotify(mTarget, "unfinish_resize");
				}
			}
		});
		mContainer.startAnimation(set);
	}
	
	/**
	 * Clears translation and scale but leaves rotation and pivot as they are.
	 */
	public void setIdentityTransform() {
		mContainer.setTranslationX(0);
		mContainer.setTranslationY(0);
		mContainer.setScaleX(1);
		mContainer.setScaleY(1);
	}
	
	/**
	 * Instantly applies the end state of transformAnimation: the frame is drawn at (x, y, w, h)
	 * through translation and scale around the centre pivot while the margins keep the old frame;
	 * see transformAnimation for a worked example.
	 */
	public void setTransform(float x, float y, float w, float h){	
		PrintLog.i(getClass().getName(), "setTransform " + x + " " + y + " " + w + " " + h);
		
		CGRect origFrame = CGRect.make(mContainerParams.leftMargin, mContainerParams.topMargin, mContainerParams.width, mContainerParams.height);
    	CGRect toFrame = CGRect.make(x, y, w, h);
    	
    	// A current width or height of 0 gives an infinite or NaN scale, so the frame should have
    	// a size before this is called.
    	CGSize scale = CGSize.make( toFrame.size.width/origFrame.size.width, toFrame.size.height/origFrame.size.height);
    	float midOrigX = mContainerParams.leftMargin + mContainerParams.width/2;
    	float midOrigY = mContainerParams.topMargin + mContainerParams.height/2;
    	float midToX = x + w/2.0f;
    	float midToY = y + h/2.0f;
    	
    	adjustRelativeLayoutParams();
    	
    	float moveToX = midToX - midOrigX;
    	float moveToY = midToY - midOrigY;
    	
    	mContainer.setTranslationX(moveToX);
    	mContainer.setTranslationY(moveToY);
    	mContainer.setScaleX(scale.width);
    	mContainer.setScaleY(scale.height);
	}

	/**
	 * Only logs; no transform is applied.
	 */
	public void setTransform(float x, float y, float w, float h, float angle, float anchorX, float anchorY) {
		PrintLog.e(this.getClass().getName(), "setTransform " + x +" " + y +" " + w +" " + h +" " + angle+" " + anchorX+" " + anchorY);
	}

	public void setRotateTransform(float rotationDegree){
		mContainer.setRotation(rotationDegree);
	}

	public void setScaleTransform(float sx, float sy){
		mContainer.setScaleX(sx);
		mContainer.setScaleY(sy);
	}

	public void setTranslateTransform(float tx, float ty){
		mContainer.setTranslationX(tx);
		mContainer.setTranslationY(ty);
	}
	
	/**
	 * Anchor is in the container's own pixel coordinates and stays as the pivot for later scale
	 * and rotation calls until another call moves it.
	 */
	public void setRotationWithAnchorPoint(float anchorX, float anchorY, float angle) {
		PrintLog.i(this.getClass().getName(), "setRotationWithAnchorPoint " + anchorX+" " + anchorY+" " + angle);
		mContainer.setPivotX(anchorX);
		mContainer.setPivotY(anchorY);
        mContainer.setRotation(angle);
	}
	
	/**
	 * Radius is in pixels and is stored on both drawables, so a later colour change through
	 * mBgDrawable keeps the rounded corners.
	 */
	public void setCornerRadius(int radius) {
		mBgDrawable.setCornerRadius(radius);
		mCornerDrawable.setCornerRadius(radius);
		mCorner = radius;
		
		mView.setBackground(null);
		mView.setBackground(mCornerDrawable);
	}

	public void setShadowOffset(float dx, float dy){
		PrintLog.e(this.getClass().getName(), "setShadowOffset " + dx+" " + dy);
	}

	public void setShouldRasterize(boolean flag){
		PrintLog.e(this.getClass().getName(), "setShouldRasterize " + flag);
	}

	public void setShadowColor(float a, float r, float g, float b){
		PrintLog.e(this.getClass().getName(), "setShadowColor " + a + " " + r + " " + g + " " + b);
	}
	
	public void setShadowColor(float a, String color) {
		PrintLog.e(this.getClass().getName(), "setShadowColor " + a+" " + color);
	}

	public void setShadowRadius(float radius){
		PrintLog.e(this.getClass().getName(), "setShadowRadius " + radius);
	}

	public void setShadowOpacity(float opacity){
		PrintLog.e(this.getClass().getName(), "setShadowOpacity " + opacity);
	}

	/**
	 * The container's flag clips its subviews, while the parent's flag decides whether this
	 * container itself is clipped to its frame; the parent is only updated if attached now.
	 */
	public void setClipToBounds(boolean flag) {
		mContainer.setClipChildren(flag);
		
		if (mContainer.getParent() != null) {
			((ViewGroup)mContainer.getParent()).setClipChildren(flag);
		}
		
	}

	public void setMaskToBounds(boolean flag){
		PrintLog.e(this.getClass().getName(), "setMaskToBounds " + flag);
	}

	public void setAutoResizeMask(String type) {
		PrintLog.e(this.getClass().getName(), "setAutoResizeMask " + type);
	}

	/**
	 * Stops both kinds of animation: clearAnimation ends a running frameResizeAnimation and cancel
	 * stops only the latest Animator set, which then sends its finish notification.
	 */
	public void removeAllAnimation() {
		PrintLog.i(this.getClass().getName(), "removeAllAnimation ");
		
		mContainer.clearAnimation();
		if (mSet != null) {
			mSet.cancel();
		}
	}

	public void pauseAnimation(){
		PrintLog.e(this.getClass().getName(), "pauseAnimation ");
	}

	public void resumeAnimation(){
		PrintLog.e(this.getClass().getName(), "resumeAnimation ");
	}

	/**
	 * Logs instead of failing when the container is not attached.
	 */
	public void removeFromSuperview(){
		ViewGroup superView = (ViewGroup)(mContainer.getParent());
		
		if( superView != null)
			superView.removeView(mContainer);
		else 
			PrintLog.e(this.getClass().getName(), "super view is null..");
			
	}

	/**
	 * Keeps child 0, the content view, and removes all subviews after it; removeViewsInLayout does
	 * not request a new layout by itself.
	 */
	public void removeAllChild(){
		int count = mContainer.getChildCount()-1;
		mContainer.removeViewsInLayout(1, count);
	}
	
	public void blurRasterize(float input){
		PrintLog.e(this.getClass().getName(), "blurRasterize " + input);
	}
	
	/**
	 * Always reports false; it does not search the children.
	 */
	public boolean subviewExist(HUIView child) {
		PrintLog.e(this.getClass().getName(), "subviewExist " + child.getClass().toString());
		return false;
	}
	
	/**
	 * Returns the layout width from the params, not the drawn size after scale.
	 */
	public float getWidth(){
		return mContainerParams.width;
	}

	public float getHeight(){
		return mContainerParams.height;
	}

	/**
	 * Unlike setPosition, does not reset transforms, derive bottom and right margins or update
	 * mOriginalFrame.
	 */
	public void setX(float x, boolean bScale){
		mContainerParams.leftMargin = (int) x;
		mContainer.setLayoutParams(mContainerParams);
	}

	public void setY(float y, boolean bScale){
		mContainerParams.topMargin = (int) y;
		mContainer.setLayoutParams(mContainerParams);
	}

	public float getX() {
		return mContainerParams.leftMargin;
	}

	public float getY() {
		return mContainerParams.topMargin;
	}

	public float getOriginalX() {
		return mOriginalFrame.point.x;
	}

	public float getOriginalY() {
		return mOriginalFrame.point.y;
	}
	
	public float getOriginalWidth() {
		return mOriginalFrame.size.width;
	}
	
	public float getOriginalHeight() {
		return mOriginalFrame.size.height;
	}
	
	/**
	 * Always 0; no screen position is computed.
	 */
	public float getAbsoluteX(){
		PrintLog.e(this.getClass().getName(), "getAbsoluteX ");
		return 0;
	}

	public float getAbsoluteY(){
		PrintLog.e(this.getClass().getName(), "getAbsoluteY ");
		return 0;
	}

	/**
	 * Like setX, changes only the params: no transform reset, no derived margins and no update to
	 * mOriginalFrame.
	 */
	public void setWidth(float w, boolean bScale){
		mContainerParams.width = (int) w;
		mContainer.setLayoutParams(mContainerParams);
	}

	public void setHeight(float h, boolean bScale){
		mContainerParams.height = (int) h;
		mContainer.setLayoutParams(mContainerParams);
	}
	
	public void setBoundSize(int w, int h){
		PrintLog.e(this.getClass().getName(), "setBoundSize " + w+ " " + h);
	}

	public void setPointSize(float w, float h){
		PrintLog.e(this.getClass().getName(), "setPointSize " + w+ " " + h);
		setSize(w, h, true, true);
	}

	public void setOpaque(boolean flag){
		PrintLog.e(this.getClass().getName(), "setOpaque " + flag);
	}

	public void setAlpha(float alpha){
		mContainer.setAlpha(alpha);
	}

	public void endEditing(){
		PrintLog.e(this.getClass().getName(), "endEditing ");
	}

	public void setIdentifier(String identifier){
		PrintLog.e(this.getClass().getName(), "setIdentifier " + identifier);
	}

	public void setScreenMode(int screenMode){
		PrintLog.e(this.getClass().getName(), "setScreenMode " + screenMode);
		
	}

	public int getScreenMode(){
		PrintLog.e(this.getClass().getName(), "getScreenMode ");
		return 0;
	}

	public String getIdentifier(){
		PrintLog.e(this.getClass().getName(), "getIdentifier ");
		return null;
	}

	public void setRound() {
		PrintLog.e(this.getClass().getName(), "setRound ");
	}

	public float getCornerRadius(){
		return mCorner;
	}

	public float getOriginalCornerRadius(){
		PrintLog.e(this.getClass().getName(), "getOriginalCornerRadius ");
		return 0;
	}

	public void setShadowPath(float inset){
		PrintLog.e(this.getClass().getName(), "setShadowPath "+ inset);
	}

	/**
	 * Changes only the stroke width of mBgDrawable's paint and shows mBgDrawable, replacing the
	 * corner drawable if it was showing.
	 */
	public void setBorder(float width, float a, float r, float g, float b){
		mBgDrawable.getPaint().setStrokeWidth(width);
		mView.setBackground(mBgDrawable);
	}

	public void setBorder(float width, float alpha, String color){
		PrintLog.e(this.getClass().getName(), "setBorder "+ width + " "+ alpha + " "+ color);
	}

	public void setEdge(int edge, float width, float a, float r, float g, float b){
		PrintLog.e(this.getClass().getName(), "setEdge " + edge + " " + width + " " + a + " " + r + " " + g + " " + b);
	}

	public HUIView getParent(){
		PrintLog.e(this.getClass().getName(), "getParent ");
		return mParent;
	}

	public void setRotation(float angle) {
		mContainer.setRotation(angle);
	}
	
	/**
	 * Creates a plain content view and gives it a fully transparent background.
	 */
	public void createDefault() {
		PrintLog.i(this.getClass().getName(), "createDefault ");
		create("default");
		this.setBackgroundColor(0, 0, 0, 0);
	}
	
	public void bringToFront() {
		mContainer.bringToFront();
	}
	
	/**
	 * Draws the container into an ARGB_8888 bitmap and returns the pixels of the requested
	 * rectangle row by row, width * height ints.
	 */
	public int[] screenShot(int x, int y, int width, int height) {
	
		int w = mContainer.getWidth();
		int h = mContainer.getHeight();
		// Before the first layout pass the container reports 0x0, so the frame size from the
		// params is used; if that is also 0, createBitmap throws.
		if(w == 0 || h == 0){
			w = mContainerParams.width;
			h = mContainerParams.height;
		}
		Bitmap tempBitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(tempBitmap); 
		mContainer.draw(c);
		
		Bitmap mBitmap = null;
		if ( x == 0 && y == 0 && width == w && height == h) {
			// avoid copy bitmap
			mBitmap = tempBitmap;
		} else {
			// ignore invalid params
			if( width <= 0 || height <= 0) {
				width = w;
				height = h;
			}
			
			mBitmap = Bitmap.createBitmap(tempBitmap, x, y, width, height);
			// Bitmap.createBitmap can return the source itself when the crop covers it, so the
			// source is recycled only when a new bitmap was made.
			if (mBitmap != tempBitmap) {
				tempBitmap.recycle();
			}
		}
		
		int[] pix = new int[width * height];
		mBitmap.getPixels(pix, 0, width, 0, 0, width, height);
		
		mBitmap.recycle();
		
		return pix;
	}
	
	public void setLandscapeRight(){
		PrintLog.e(this.getClass().getName(), "setLandscapeRight ");
	}
	
	/**
	 * Empty; swipe gestures are not registered.
	 */
	public void addSwipeGesture(int dir, int finger) {
	}
	
	/**
	 * One Gesture per view is created lazily and shared by all four add methods; it receives
	 * mTarget as it is at creation, so setTarget should come first.
	 */
	public void addTapGesture() {
		PrintLog.i(this.getClass().getName(), "addTapGesture ");
		
		if ( mGesture == null) {
			mGesture = new Gesture(this, mTarget);
		}
		mGesture.mTapFlag = true;
	}

	public void addPanGesture() {
		PrintLog.i(this.getClass().getName(), "addPanGesture ");
		
		if ( mGesture == null) {
			mGesture = new Gesture(this, mTarget);
		}
		mGesture.mPanFlag = true;
	}

	public void addPinchGesture() {
		PrintLog.i(this.getClass().getName(), "addPinchGesture ");
		
		if ( mGesture == null) {
			mGesture = new Gesture(this, mTarget);
		}
		mGesture.mPinchFlag = true;
	}

	public void addRotateGesture() {
		PrintLog.i(this.getClass().getName(), "addRotateGesture ");
		
		if ( mGesture == null) {
			mGesture = new Gesture(this, mTarget);
		}
		mGesture.mRotateFlag = true;
	}

	public void flipFromLeftAnimation(float duration){
		PrintLog.e(this.getClass().getName(), "flipFromLeftAnimation " +  duration);
	}
	
	public void flipFromRightAnimation(float duration){
		PrintLog.e(this.getClass().getName(), "flipFromRightAnimation " +  duration);
	}

	public void flipFromTopAnimation(float duration){
		PrintLog.e(this.getClass().getName(), "flipFromTopAnimation " +  duration);
	}

	public void flipFromBottomAnimation(float duration){
		PrintLog.e(this.getClass().getName(), "flipFromBottomAnimation " +  duration);
	}
	
	/**
	 * Has effect only when the content view is an OgreView.
	 */
	public void setTop(boolean isTop) {
		if (mView instanceof OgreView) {
			((OgreView) mView).setTop(isTop);
		}
	}
	
	/**
	 * Returns the layout params that the parent container holds in its own parent, giving the
	 * parent's frame size; null when detached or when those params are not
	 * RelativeLayout.LayoutParams.
	 */
	protected ViewGroup.LayoutParams getParentLayoutParams(){
		RelativeLayout.LayoutParams params = null;
		if(mContainer.getParent() != null){
			ViewGroup superView = (ViewGroup)(mContainer.getParent());
			ViewGroup.LayoutParams param = superView.getLayoutParams();
			if( param instanceof RelativeLayout.LayoutParams)
				params = (RelativeLayout.LayoutParams) param;
		}
		
		return params;
	}
	
	/**
	 * Keeps top + height + bottom equal to the parent's height and the same for width. Example:
	 * parent height 800, top 100, height 200 give bottomMargin 500. Nothing changes when there is
	 * no usable parent params.
	 */
	protected void adjustRelativeLayoutParams(){
		if(getParentLayoutParams() != null){
			mContainerParams.bottomMargin = getParentLayoutParams().height - mContainerParams.topMargin - mContainerParams.height;
			mContainerParams.rightMargin = getParentLayoutParams().width - mContainerParams.leftMargin - mContainerParams.width;
		}
	}
}
