/*
 * A touch layer that feeds single-finger events to a GestureDetector and multi-finger events to a
 * ScaleGestureDetector. Scrolls and pinch scaling go to native code through OgreActivityJNI.
 * Distances are rescaled against a 320 by 480 reference screen, and values are sent multiplied by
 * 1000. Other gestures are only logged.
 */
package com.zenvibex.ogre.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zenvibex.ogre.nativejni.OgreActivityJNI;
import com.zenvibex.ogre.utils.DensityUtils;
import com.zenvibex.ogre.utils.PrintLog;

public class TouchView extends View implements 
		GestureDetector.OnGestureListener, View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

	private GestureDetector mDetector = null;
	private ScaleGestureDetector mScaleDetector = null;
	private float mWidthScale = 0;
	private float mHeightScale = 0;
	
	public TouchView(Context context)
	{
		super(context);
		mDetector = new GestureDetector(context, this);
		mScaleDetector = new ScaleGestureDetector(context, this);
		// The context must be an Activity. Example: a 640 by 960 screen gives width and height
		// scales of 2 and 2.
		mWidthScale = DensityUtils.getScreenW((Activity)context)/320f;
		mHeightScale = DensityUtils.getScreenH((Activity)context)/480f;
		
		setFocusable(true);
		setLongClickable(true);
		
		setOnTouchListener(this);
	}
	
	///MARK: OnGestureListener
	public boolean onDown(MotionEvent e)
	{
		PrintLog.e(this.getClass().getName(), "onDown");
		return false;
	}
	
	public void onShowPress(MotionEvent e)
	{
	    PrintLog.e(this.getClass().getName(), "onShowPress");
	    
	}
	
	public boolean onSingleTapUp(MotionEvent e)
	{
	    PrintLog.e(this.getClass().getName(), "onSingleTapUp");
	    
		return false;
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float  distanceX, float  distanceY)
	{
		PrintLog.e(this.getClass().getName(), "onScroll x: "+e2.getX() + " y: " + e2.getY()
		               +" distance x: "+distanceX + " distance y: " + distanceY);
		// GestureDetector reports distance as previous minus current position, so the sign is
		// flipped. Example: width scale 2 and distanceX 10 send -5000.
		OgreActivityJNI.onScroll(-distanceX*1000/mWidthScale, -distanceY*1000/mHeightScale);
		
		return true;
	}
	
	public void onLongPress(MotionEvent e)
	{
	    PrintLog.e(this.getClass().getName(),"onLongPress");
	    
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
	    PrintLog.e(this.getClass().getName(), "onFling");
	    
		return false;
	}
	
	public boolean onTouch(View v, MotionEvent event)
	{
		// The detector is chosen per event, so when the finger count changes mid-touch each
		// detector sees only part of the gesture.
		if ( event.getPointerCount() >= 2 )
		{
			mScaleDetector.onTouchEvent(event);
		}
		else
		{
			mDetector.onTouchEvent(event);
		}
		return true;
	}
	
	// MARK: OnScaleGestureListener
	public boolean onScale(ScaleGestureDetector detector)
	{
		PrintLog.e(this.getClass().getName(), "onScale: " + detector.getScaleFactor());
		
		// Phase codes are 0 for begin, 1 for change and 2 for end. Returning false leaves the
		// detector accumulating, so each factor is measured from the last handled event, here the
		// scale begin.
		OgreActivityJNI.onScale(detector.getScaleFactor()*1000, 1);
		return false;
	}
	
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
	    PrintLog.e(this.getClass().getName(), "onScaleBegin");
	    
		OgreActivityJNI.onScale(detector.getScaleFactor()*1000, 0);
		// Returning true lets the scale gesture go on to onScale and onScaleEnd.
		return true;
	}
	
	public void onScaleEnd(ScaleGestureDetector detector)
	{
	    PrintLog.e(this.getClass().getName(), "onScaleEnd");
	    
		OgreActivityJNI.onScale(detector.getScaleFactor()*1000, 2);
	}
}
