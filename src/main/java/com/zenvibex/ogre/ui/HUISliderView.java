/*
 * Wraps an Android SeekBar so the native side sees a float slider: values in [minValue, maxValue]
 * map to integer progress from 0 to (max - min) * 1000, and every progress change is reported
 * through OgreJNI.SliderViewJNI with mTarget. A touch listener decides on each press whether it
 * counts and stores the answer as a Boolean in the SeekBar's tag; the start and stop tracking
 * callbacks read that tag and only forward to native when it is true, while progress changes are
 * always forwarded. The gate state is static, so every slider instance shares it. create must run
 * before any setter, since it assigns seekBar.
 */
package com.zenvibex.ogre.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.utils.PrintLog;

import java.lang.ref.WeakReference;

public class HUISliderView extends HUIView {

    private final static String TAG = HUISliderView.class.getSimpleName();
    // SeekBar progress is an int, so float values in [min, max]
    // are scaled by this factor.
    private final static int INCREASE_UNIT = 1000;

    /**
     * Same object as mView, kept with the SeekBar type so setters need no cast.
     */
    private SeekBar seekBar;
    private float minValue = 0f;
    private float maxValue = 1f;
    /**
     * Cached float value returned by getValue; set directly by setValue and recomputed from the
     * integer progress on every change.
     */
    private float progressValue = 0f;
    /**
     * Bit flags for the visual state, used as the state argument of setThumbImage and of the image
     * loading task.
     */
    static class ViewStates {
        public final static int StateNormal = 0;
        public final static int StateHighlighted = 1 << 0;
        public final static int StateDisabled = 1 << 1;
        public final static int StateSelected = 1 << 2;
    }
    // A touch is only accepted when no other slider is being touched
    // and TOUCH_INTERVAL has passed since the last touch ended.
    private static final long TOUCH_INTERVAL = 1000;
    /**
     * Static, so shared by every slider: the view currently under a press, or null when no slider
     * is being held.
     */
    private static View mlastStateview;
    /**
     * Uptime in milliseconds when the last press ended. It starts at 0, so the first press passes
     * once uptime exceeds 1000 ms.
     */
    private static long last_touch = 0;

    /**
     * Accumulates one drawable per state as images finish loading, and is then set as the SeekBar
     * background.
     */
    private StateListDrawable mStateListDrawable = null;

    public HUISliderView(Context context) {
        super(context);
        mStateListDrawable = new StateListDrawable();
    }

    @Override
    public void create(String viewTransitionType) {
        mView = new SeekBar(mContext);
        mContainer.addView(mView, mViewParams);
        seekBar = (SeekBar)mView;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                PrintLog.i(TAG, "停止调节...");
                // The tag is null when no ACTION_DOWN has passed through the touch listener, which
                // also counts as not allowed.
                Boolean touch_allowed = (Boolean)seekBar.getTag();
                if (touch_allowed == null || !touch_allowed.booleanValue()) {
                    return;
                }
                OgreJNI.SliderViewJNI.onStopTrackingTouch(mTarget);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                PrintLog.i(TAG, "正在调节...");
                // Same gate as in onStopTrackingTouch, so a press that was refused reports neither
                // start nor stop.
                if (!Boolean.TRUE.equals(seekBar.getTag())) {
                    return;
                }
                OgreJNI.SliderViewJNI.onStartTrackingTouch(mTarget);
            }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: with minValue 2 and progress 1500 the value is 2 + 1500 / 1000 = 3.5.
                // This also runs for setProgress calls from code, with fromUser false.
                HUISliderView.this.progressValue = minValue + ((float) progress) / INCREASE_UNIT;
                PrintLog.i(TAG, "当前值:" + progress + "\t目前最小值: " + minValue + "\t目前最大值: " + maxValue + "\t当前值:" + progressValue);
                OgreJNI.SliderViewJNI.onProgressChanged(mTarget, progressValue, fromUser);
            }
        });
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Decided once per press: allowed only when no slider is held and more than
                // TOUCH_INTERVAL has passed. With a release at 5000 ms, a press at 5800 ms is
                // refused (800 is not above 1000), and one at 6200 ms is accepted.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    boolean touch_allowed = false;
                    if (null == mlastStateview) {
                        long touch_time = event.getEventTime();
                        if (touch_time - last_touch > TOUCH_INTERVAL) {
                            touch_allowed = true;
                            mlastStateview = v;
                        }
                    }
                    seekBar.setTag(Boolean.valueOf(touch_allowed));
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Clears the shared holder on release or cancel, so the next press on any
                    // slider can pass the first check again.
                    mlastStateview = null;
                    // same time base as MotionEvent.getEventTime()
                    last_touch = SystemClock.uptimeMillis();
                }
                // Returning false lets the SeekBar handle the event itself, so the thumb still
                // moves on a refused press; only the native start and stop callbacks are held
                // back.
                return false;
            }
        });

        // Resets to the range [0, 1] with value 0, so settings from an earlier create do not carry
        // over.
        seekBar.setProgress(0);
        minValue = 0f;
        maxValue = 1f;
        progressValue = 0f;
    }

    public void setMinimumValue(float minValue) {
        this.minValue = minValue;
        // The integer range is rebuilt from both bounds: min 0 and max 5 give a SeekBar max of
        // 5000. Progress is not moved, so the same progress now stands for a different value.
        seekBar.setMax((int) ((maxValue - minValue) * INCREASE_UNIT));
        PrintLog.i(TAG, "最小值可以不用设置，默认为0");
    }

    public void setMaximumValue(float maxValue) {
        this.maxValue = maxValue;
        seekBar.setMax((int) ((maxValue - minValue) * INCREASE_UNIT));
    }

    public void setValue(float value) {
        progressValue = value;
        // Example: with minValue 0, value 0.2505 becomes progress 250; if the progress changes,
        // onProgressChanged then overwrites progressValue with 0.25.
        seekBar.setProgress((int) ((value - minValue) * INCREASE_UNIT));
    }

    public float getValue() {
        return progressValue;
    }

    public void setThumbImage(String thumbImagePath, int state) {
        // This BitmapDrawable constructor decodes the image at the given file path.
        BitmapDrawable thumbDrawable = new BitmapDrawable(seekBar.getResources(), thumbImagePath);
        // State -1 marks the thumb pressed and enabled; Disabled, Selected and any other value
        // leave the drawable state unset. Each call replaces the thumb, so the last call wins
        // whatever state it names.
        switch (state) {
            case -1:
                thumbDrawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
                break;
            case ViewStates.StateNormal:
                thumbDrawable.setState(new int[]{android.R.attr.state_enabled});
                break;
            case ViewStates.StateHighlighted:
                thumbDrawable.setState(new int[]{android.R.attr.state_pressed});
                break;
            default:
                break;
        }
        seekBar.setThumb(thumbDrawable);

    }

    public void setTrackImage(String trackImagePath) {
        BitmapDrawable trackDrawable = new BitmapDrawable(seekBar.getResources(), trackImagePath);
        // The whole track image becomes the SeekBar background, behind the progress drawable.
        seekBar.setBackground(trackDrawable);

    }

    public void setMinTrackImage(String trackImagePath, float top, float left, float bottom, float right) {
        PrintLog.i(TAG, "暂时还不能设置位置");
        BitmapDrawable trackDrawable = new BitmapDrawable(seekBar.getResources(), trackImagePath);
        // The filled part of the track is replaced by this single bitmap.
        seekBar.setProgressDrawable(trackDrawable);

    }

    public void setMaxTrackImage(String trackImagePath, float top, float left, float bottom, float right) {
        PrintLog.i(TAG, "暂时还不能设置");

    }

    public void setVertical(int vertical) {
        //TODO seekbar should extend to custom implement.
        PrintLog.e(TAG, "垂直的 seekbar需要自定义实现 !!");
    }

    public void setMaximumTrackTintColor(int alpha, int red, int green, int blue) {
        // The unfilled track colour is shown by filling the whole SeekBar background.
        seekBar.setBackgroundColor(Color.argb(alpha, red, green, blue));
    }

    public void setMinimumTrackTintColor(int alpha, int red, int green, int blue) {
        // Only the filled part of the track is tinted, through the progress drawable's tint list.
        seekBar.setProgressTintList(ColorStateList.valueOf(Color.argb(alpha, red, green, blue)));
    }

    public void setThumbOffset(int value) {
        PrintLog.i(TAG, "thumb偏离track的量");
       seekBar.setThumbOffset(value);
    }

    /**
     * used to load image file with background thread.
     */
    private class SetImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * A weak reference, so a pending load does not keep the SeekBar alive.
         */
        private final WeakReference<SeekBar> mReference;
        private String mFilePath;
        private int mState;

        public SetImageAsyncTask(SeekBar seekBar, String filePath, int state) {
            mReference = new WeakReference<SeekBar>(seekBar);
            mFilePath = filePath;
            mState = state;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            HUIViewCommon viewCommon = new HUIViewCommon(mContext);
            try {
                // Any exception while loading is printed and leaves bitmap null, which
                // onPostExecute treats as no change.
                bitmap = viewCommon.getUIImage(mFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            SeekBar view = mReference.get();
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                // A StateListDrawable uses the first added entry whose states match, so Normal
                // needs enabled, not pressed and not selected, while Disabled matches any view
                // that is not enabled.
                switch (mState) {
                    case ViewStates.StateNormal:
                        mStateListDrawable.addState(new int[]{-android.R.attr.state_selected,
                                    android.R.attr.state_enabled, -android.R.attr.state_pressed}, drawable);
                        break;
                    case ViewStates.StateDisabled:
                        mStateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawable);
                        break;
                    case ViewStates.StateHighlighted:
                        mStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
                        break;
                    case ViewStates.StateSelected:
                        mStateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
                        break;
                }
                view.setBackground(mStateListDrawable);
            }

        }
    }
}
