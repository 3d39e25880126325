package com.zenvibex.ogre.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.utils.BitmapUtils;
import com.zenvibex.ogre.utils.PrintLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * TextView-based button that reports touches, drags and clicks for mTarget to native code.
 */
public class HUIButton extends HUIView {
	private float pointBeforMoveX = 0;
	private float pointBeforMoveY = 0;
	private float pointAfterMoveX = 0;
	private float pointAfterMoveY = 0;
	
	private long clickTime;
	/**
	 * Shared by every button: the time and view of the last accepted ACTION_DOWN across all
	 * instances.
	 */
	private static long last_click = 0;
	private static View mlastStateview = null;
	private final static long CLICK_INTERVAL = 500;
	private boolean isClick = true;
	
	private boolean mHasImage = false;
	private StateListDrawable mStateListDrawable = null;
	private final SparseArray<Drawable> mStateImages = new SparseArray<Drawable>();

	public HUIButton(Context context) {
		super(context);
		mStateListDrawable = new StateListDrawable();
	}

	@Override
	public void create(String type) {
		mView = new TextView(mContext);
		mContainer.addView(mView, mViewParams);

		((TextView) mView).setGravity(Gravity.CENTER);
		((TextView) mView).setTextSize(15);	//  use 15.
		((TextView) mView).setTextColor(Color.WHITE);
		
		mView.setDrawingCacheBackgroundColor(0);
		mContainer.setDrawingCacheBackgroundColor(0);
		
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isClick){
					isClick = false;
					OgreJNI.ButtonJNI.onClickButton(mTarget);
				}
			}
		});
		
		/*
		 * Processing touch events.
		 */
		mView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bPressTrigger = false;
				final float viewWidth = v.getWidth();
				final float viewHeight = v.getHeight();
	
				switch (event.getAction()) {
	
				case MotionEvent.ACTION_DOWN:
					boolean bSameOne = true;
					// a touch on another button is ignored within CLICK_INTERVAL of the last accepted one
					if (mlastStateview != null && v != mlastStateview) {
						if (event.getEventTime() - last_click > CLICK_INTERVAL) {
							bSameOne = true;
						} else {
							bSameOne = false;
						}
					}
					if(bSameOne){
						last_click = event.getEventTime();
						mlastStateview = v;
						// Truncated to whole pixels, though stored as floats.
						pointBeforMoveX = (int) event.getX();
						pointBeforMoveY = (int) event.getY();
						OgreJNI.ButtonJNI.onTouchDown(mTarget, pointBeforMoveX, pointBeforMoveY);
					}
					// A rejected down is consumed by returning true, so the TextView's own press
					// and click handling never start for it, and neither onTouchDown nor a click is sent.
					isClick = bSameOne;
					pointAfterMoveX = (int) event.getX();
					pointAfterMoveY = (int) event.getY();
					bPressTrigger = !bSameOne;
					break;
	
				case MotionEvent.ACTION_MOVE:
					// The before point takes the previous move's point (the down point for the first
					// move), so each drag notification carries only the last step, not the whole gesture.
					pointBeforMoveX = pointAfterMoveX;
					pointBeforMoveY = pointAfterMoveY;
					pointAfterMoveX = (int) event.getX();
					pointAfterMoveY = (int) event.getY();
					// Outside means beyond the range 0 to width, or 0 to height, of the view.
					if (pointAfterMoveX > viewWidth || pointAfterMoveX < 0
							|| pointAfterMoveY > viewHeight || pointAfterMoveY < 0) {
						OgreJNI.ButtonJNI.onTouchDragOutsideNotify(mTarget, pointBeforMoveX, pointBeforMoveY, 
								pointAfterMoveX, pointAfterMoveY);
					}
					if (pointAfterMoveX <= viewWidth && pointAfterMoveX > 0
							&& pointAfterMoveY > 0 && pointAfterMoveY <= viewHeight) {
						OgreJNI.ButtonJNI.onTouchDragInsideNotify(mTarget, pointBeforMoveX, pointBeforMoveY, 
								pointAfterMoveX, pointAfterMoveY);
					}
					break;
	
				case MotionEvent.ACTION_CANCEL:
					OgreJNI.ButtonJNI.onTouchCancel(mTarget);
					break;
	
				case MotionEvent.ACTION_UP:
					pointBeforMoveX = (int) event.getX();
					pointBeforMoveY = (int) event.getY();
					// Handled on a later message-loop pass. The click listener can also send
					// onClickButton. isClick is set on every accepted ACTION_DOWN, so only whichever
					// of the two runs first sends it for a press.
					new Handler().post(new Runnable()
					{
						@Override
						public void run() {
							// notify jni for touch up event
							OgreJNI.ButtonJNI.onTouchUp(mTarget);
							// judge the up event position
							if (pointBeforMoveX > viewWidth
									|| pointBeforMoveX < 0
									|| pointBeforMoveY > viewHeight
									|| pointBeforMoveY < 0)
							{
								PrintLog.d("HUIButton", " button Up with outside ");
								OgreJNI.ButtonJNI.onTouchUpOutsideNotify(mTarget);
							}
							else {
								PrintLog.d("HUIButton", " button Click -------> ");
								if (isClick) {
									isClick = false;
									// notify jni for click
									OgreJNI.ButtonJNI.onClickButton(mTarget);
								}
							}
						}
					});
	
					break;
	
				default:
					break;
	
				}
				return bPressTrigger;
			}
		});
			
		// Returning false declines all drag events for this view.
		mView.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				return false;
			}
		});
	}

	public void setTitle(String title) {
		((TextView) mView).setText(title);
	}
	
	// must check value of imagesize
	public void setImage(String filePath, int state, boolean imagesize) {
		
		HUIViewCommon viewCommon = new HUIViewCommon(mContext);
		Bitmap bm = viewCommon.getUIImage(filePath);
		
		if (bm != null) {
			Drawable drawable = new BitmapDrawable(mContext.getResources(), bm);
			addStateImage(state, drawable);
				// Set even when state matches no case. It blocks the background colour setters
				// below.
				mHasImage = true;
			((TextView) mView).setBackground(mStateListDrawable);
		} else if(filePath.startsWith("ui")){
		} else {
			// Reached when no local bitmap loads and the path does not start with "ui". The image
			// is fetched from the resolved URL and added later. A "ui" path leaves the images as
			// they are.
			String url = viewCommon.getImageUrl(filePath, true);
			new SetImageAsyncTask((TextView)mView,url,state).execute();

		}
	}

	/**
	 * Keeps stateDrawable as the image of state, in place of that state's earlier one, and
	 * rebuilds the state drawable from the image of each state, since its entries cannot be
	 * replaced. The first entry that matches the view state is drawn.
	 */
	private void addStateImage(int state, Drawable stateDrawable) {
		mStateImages.put(state, stateDrawable);
		mStateListDrawable = new StateListDrawable();
		for (int i = 0; i < mStateImages.size(); i++) {
			Drawable drawable = mStateImages.valueAt(i);
			switch (mStateImages.keyAt(i)) {
			// Normal applies only when the view is not selected, is enabled and is not pressed.
			case ButtonStates.StateNormal:
				// set state image
				mStateListDrawable.addState(
				new int[] { -android.R.attr.state_selected, android.R.attr.state_enabled, -android.R.attr.state_pressed },
				drawable);
				break;
			case ButtonStates.StateHighlighted:
				// set image shown when pressed.
				mStateListDrawable.addState(new int[] {android.R.attr.state_pressed}, drawable);
				break;
			case ButtonStates.StateDisabled:
				mStateListDrawable.addState(new int[] {-android.R.attr.state_enabled}, drawable);
				break;
			case ButtonStates.StateSelected:
				mStateListDrawable.addState(new int[] {android.R.attr.state_selected}, drawable);
				break;
			}
		}
	}
		

	/**
	 * Clears the state images. StateListDrawable entries cannot be removed, so a new, empty
	 * drawable takes the old one's place.
	 */
	public void removeImage() {
		mStateImages.clear();
		mStateListDrawable = new StateListDrawable();
		mHasImage = false;
		((TextView) mView).setBackground(mStateListDrawable);
	}

	public void setEnabled(boolean enabled) {
		((TextView) mView).setEnabled(enabled);
	}

	// should ensure the setSelected and getSelected matches.
	public void setSelected(boolean state) {
		((TextView) mView).setSelected(state);
	}

	public boolean getSelectedState() {
		return ((TextView) mView).isSelected();
	}

    /**
     * Ignored while an image is set, so a colour never replaces the state drawable.
     */
    @Override
    public void setBackgroundColor(int alpha, int red, int green, int blue) {
        if (!mHasImage) {
            super.setBackgroundColor(alpha, red, green, blue);
        }
    }

    @Override
    public void setBackgroundColor(String imagefile) {
        if (!mHasImage) {
            super.setBackgroundColor(imagefile);
        }
    }

    @Override
    public void setBackgroundHexColor(String color) {
        if (!mHasImage) {
            super.setBackgroundHexColor(color);
        }
    }

    /**
     * Used as switch cases, not bit flags: a combined value such as 5 matches no case and adds no
     * drawable.
     */
    static class ButtonStates {
        /// ButtonStateNormal
        public static final int StateNormal = 0;
        /// ButtonStateHighlighted
        public static final int StateHighlighted = 1;
        /// ButtonStateDisabled
        public static final int StateDisabled = 2;
        /// ButtonStateSelected
        public static final int StateSelected = 4;
    }

    /**
     * Downloads the image off the UI thread and sets it as its state's image when done.
     * The view is held only weakly.
     */
    private class SetImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        private final WeakReference<TextView> mReference;
        private String mUrl;
        private int mState;

        public SetImageAsyncTask(TextView button, String url, int state) {
            mReference = new WeakReference<TextView>(button);
            mUrl = url;
            mState = state;
        }
        
        @Override
        protected Bitmap doInBackground(Void... params) {
            InputStream is = null;
            try {
                is = (InputStream) new URL(mUrl).getContent();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any IOException yields null, and onPostExecute then leaves the images unchanged.
            return is == null ? null : BitmapUtils.getBitmapFromInputStream(is);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(final Bitmap result) {
            final TextView button = mReference.get();
            // Runs on the UI thread. The image replaces its state's image, whatever was set since
            // the task started.
            if (result != null) {
                Drawable drawable = new BitmapDrawable(mContext.getResources(), result);
                addStateImage(mState, drawable);
                mHasImage = true;
                button.setBackground(mStateListDrawable);
            }
        }

    }
}
