/*
 * Keeps the image transform in a matrix and rebuilds it on each move from a copy saved at gesture
 * start: one finger pans, and two fingers more than 10 pixels apart zoom about their midpoint.
 * Lifting a finger saves the current matrix, so the next gesture continues from where this one
 * ended.
 */
package com.zenvibex.ogre.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** Shows a bitmap that the user zooms with two fingers and pans with one. */
public class TouchImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private final Matrix mSavedMatrix = new Matrix();
	private final PointF mStart = new PointF();
	private float mStartDistance;
	private boolean mZooming;

	public TouchImageView(Activity activity) {
		super(activity);
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return handleTouch(event);
			}
		});
	}

	/** Shows the bitmap at its own size, from the top left corner. */
	public void init(Bitmap bitmap) {
		mMatrix.reset();
		setImageMatrix(mMatrix);
		setImageBitmap(bitmap);
	}

	private boolean handleTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mSavedMatrix.set(mMatrix);
				mStart.set(event.getX(), event.getY());
				mZooming = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mStartDistance = distance(event);
				// Zoom starts only above 10 pixels of spread, which keeps the divisor of the scale
				// ratio away from zero.
				if (mStartDistance > 10f) {
					mSavedMatrix.set(mMatrix);
					mStart.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					mZooming = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Starting from the saved matrix on every move keeps steps from compounding; a
				// spread growing from 100 to 150 pixels gives scale 1.5 against the start, not
				// against the last frame.
				mMatrix.set(mSavedMatrix);
				if (mZooming && event.getPointerCount() >= 2) {
					float scale = distance(event) / mStartDistance;
					mMatrix.postScale(scale, scale, mStart.x, mStart.y);
				} else if (!mZooming) {
					mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
				}
				setImageMatrix(mMatrix);
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				mZooming = false;
				mSavedMatrix.set(mMatrix);
				mStart.set(event.getX(), event.getY());
				break;
			default:
				break;
		}
		// Returning true claims the whole gesture, so move and up events keep arriving.
		return true;
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
