/*
 * Turns touches on an HUIView into pan, pinch, rotate and tap calls to native code through
 * OgreJNI, each carrying the target object. A mode field tracks the touch: the first finger down
 * sets DRAG, a second finger sets ZOOM, and any finger lifting returns to NONE. Each gesture is
 * reported only while its public flag is set, with state codes 1, 2 and 3 for began, changed and
 * ended. onTouch returns false, so the view's own click handling still runs and can report taps.
 */
package com.zenvibex.ogre.ui.internal;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.ui.HUIView;
import com.zenvibex.ogre.utils.PrintLog;

public class Gesture {

	private static final int			NONE				= 0;
	private static final int 			DRAG 				= 1;
	private static final int 			ZOOM 				= 2;
	private int 						mode 				= NONE;
	/**
	 * Spacing and angle captured when the second finger landed; later scale and rotation values
	 * are relative to them.
	 */
	private float 						oldDist 			= 1f;
	private float 						oldRotation 		= 0f;
	/**
	 * Public switches that no code here assigns; a cleared flag silences that gesture's began,
	 * changed and ended calls alike.
	 */
	public boolean 						mRotateFlag;
	public boolean 						mPanFlag;
	public boolean 						mPinchFlag;
	public boolean 						mTapFlag;
	private float						scale;
	private float 						rotation;
	private float 						tx;
	private float 						ty;
	private PointF 						mid 				= new PointF(); 
	private PointF 						start 				= new PointF();
	
	private static final int 			GestureRecognizerStateBegan 	= 1;
	private static final int 			GestureRecognizerStateChanged 	= 2;
	private static final int			GestureRecognizerStateEnded 	= 3;

	public Gesture(final HUIView view, final Object target) {
		view.getView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTapFlag) {
					OgreJNI.ViewJNI.onTapGesture(target);
					PrintLog.i(getClass().getName(), "onTapGesture");
				}
			}
		});
		
		view.getView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN :
					mode = DRAG;
					start.x = event.getX();
					start.y = event.getY();
					if (mPanFlag) {
						// start was just set from this same event, so the began call always sends
						// tx and ty of 0.
						tx = event.getX() - start.x;
						ty = event.getY() - start.y;
						PrintLog.i(getClass().getName(), "平移  viewX: " + view.getX() + " viewY: " + view.getY() + " startX: " + start.x + 
							" startY: " + start.y + " tx: " + tx + " ty: " + ty);
						OgreJNI.ViewJNI.onPanGesture(target, view.getContainerParams().leftMargin, 
								view.getContainerParams().topMargin, tx, ty, start.x, start.y, GestureRecognizerStateBegan);
					}
					break;
					
				// Any finger lifting ends every enabled gesture and sets NONE, so the remaining
				// finger's moves report nothing until a new first touch.
				case MotionEvent.ACTION_POINTER_UP : 
				case MotionEvent.ACTION_UP :
					if (mPanFlag) {
						OgreJNI.ViewJNI.onPanGesture(target, view.getContainerParams().leftMargin, 
								view.getContainerParams().topMargin, tx, ty, start.x, start.y, GestureRecognizerStateEnded);
					}
					if (mRotateFlag) {
						OgreJNI.ViewJNI.onRotateGesture(target, rotation, GestureRecognizerStateEnded);
					}
					if (mPinchFlag) {
						OgreJNI.ViewJNI.onPinchGesture(target, scale, GestureRecognizerStateEnded);
					}
					mode = NONE;
					break;
				
				case MotionEvent.ACTION_POINTER_DOWN : 
					mode = ZOOM; 
					oldDist = spacing(event);
					oldRotation = rotation(event);
					midPoint(mid, event);
					if (mRotateFlag) {
						// Both readings come from the same event, so began reports rotation 0 and,
						// for fingers that are apart, scale 1.
						rotation = rotation(event) - oldRotation;
						PrintLog.i(getClass().getName(), "旋轉" + "  rotation: " + rotation + " midx: " + mid.x + " midy: " + mid.y);
						OgreJNI.ViewJNI.onRotateGesture(target, rotation, GestureRecognizerStateBegan);
					}
					if (mPinchFlag) {
						float newDist = spacing(event); 
						scale = newDist / oldDist;
						PrintLog.i(getClass().getName(), "縮放"+ "  scale: " + scale + " midx: " + mid.x + " midy: " + mid.y);
						OgreJNI.ViewJNI.onPinchGesture(target, scale, GestureRecognizerStateBegan);
					}
					break;
				case MotionEvent.ACTION_MOVE : 
					if (mode == ZOOM) {
						if (mRotateFlag) {
							rotation = rotation(event) - oldRotation;
							PrintLog.i(getClass().getName(), "旋轉" + "  rotation: " + rotation + " midx: " + mid.x + " midy: " + mid.y);
							OgreJNI.ViewJNI.onRotateGesture(target, rotation, GestureRecognizerStateChanged);
						}
						if (mPinchFlag) {
							float newDist = spacing(event); 
							// Example: fingers 100 apart at the second touch and 150 apart now
							// give scale 1.5.
							scale = newDist / oldDist;
							PrintLog.i(getClass().getName(), "縮放"+ "  scale: " + scale + " midx: " + mid.x + " midy: " + mid.y);
							OgreJNI.ViewJNI.onPinchGesture(target, scale, GestureRecognizerStateChanged);
						}
					} else if (mode == DRAG){
						if (mPanFlag) {
							// Example: down at (50, 40) and now at (80, 30) gives tx 30 and ty
							// -10.
							tx = event.getX() - start.x;
							ty = event.getY() - start.y;
							PrintLog.i(getClass().getName(), "平移  viewX: " + view.getX() + " viewY: " + view.getY() + " startX: " + start.x + 
									" startY: " + start.y + " tx: " + tx + " ty: " + ty);
							OgreJNI.ViewJNI.onPanGesture(target, view.getContainerParams().leftMargin, 
									view.getContainerParams().topMargin, tx, ty, start.x, start.y, GestureRecognizerStateChanged);
						}
					}
				default :
					break;
				}
				return false;
			}
		});
	}
	
	/** 計算兩指距離 */
	public float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so the event needs two pointers; callers use it only when a
		// second finger goes down or in ZOOM mode.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/** 計算兩指 x，y軸平均數 */
	public void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	/** 計算旋轉角度數(前指至後指) */
	public float rotation(MotionEvent event) {
		// Angle from pointer 1 to pointer 0 in degrees, between -180 and 180; screen y grows
		// downward, so finger 0 straight below finger 1 gives 90.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

}
