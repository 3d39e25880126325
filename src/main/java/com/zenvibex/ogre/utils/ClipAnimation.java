/*
 * Animates a view's background by wrapping it in a ClipDrawable and stepping its level between 0
 * and 10000 in steps of 100. startAnimation schedules a Timer task that posts message 291 each
 * tick, and the Handler then bounces the level between empty and full. finishRemainingAnimation
 * swaps in a task that posts 1110, which keeps the current direction until an end is reached, then
 * calls cancelAnimation and the listener. Timer threads only post messages, so every level change
 * and the growing flag are handled on the Handler's thread.
 */
package com.zenvibex.ogre.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public final class ClipAnimation {

	public  interface FinishListener {
		public  void onFinish();
	}

	private ClipDrawable clipDrawable = null;
	private FinishListener mListener;

	private static final int MAX_LEVEL = 10000;
	private static final int MIN_LEVEL = 0;

	private static final int times = 100;
	private static final int INTERVAL_LEVEL = MAX_LEVEL / times;

	private boolean growing = false;

	private Timer timer;
	private TimerTask startTask;
	private TimerTask finishTask;

	/**
	 * With no view or no background, clipDrawable stays null and every later level change is
	 * skipped.
	 */
	public ClipAnimation(View v, int gravity, int drawableOrientation) {

		if (v == null || v.getBackground() == null)
			return;
		clipDrawable = new ClipDrawable(v.getBackground(), gravity,
				drawableOrientation);
		v.setBackgroundDrawable(clipDrawable);
	}

	public void setFinishListener(FinishListener finishListener) {
		mListener = finishListener;
	}

	private void resetLevel() {
		if (clipDrawable != null) {
			clipDrawable.setLevel(MAX_LEVEL);
		}
	}
	
	
	
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so this object must be
	 * built on a Looper thread such as the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			
			
			if (clipDrawable != null) {
				if (msg.what ==291) {
                      
					// The growing flag flips at either end, so the level bounces between empty and full.
					if (clipDrawable.getLevel() == MIN_LEVEL) {
						growing = true;
					}
					if (clipDrawable.getLevel() == MAX_LEVEL) {
						growing = false;
					}

					if (!growing) {
						clipDrawable.setLevel(clipDrawable.getLevel()
								- INTERVAL_LEVEL);
					} else {
						clipDrawable.setLevel(clipDrawable.getLevel()
								+ INTERVAL_LEVEL);
					}

				}

				if (msg.what == 1110) {
					if (!growing) {

						clipDrawable
								.setLevel(clipDrawable.getLevel()- INTERVAL_LEVEL);

						if (clipDrawable.getLevel() == MIN_LEVEL) {
							cancelAnimation();
							if (mListener != null) {
								mListener.onFinish();
							}

						}
					} else {

						clipDrawable
								.setLevel(clipDrawable.getLevel()
										+ INTERVAL_LEVEL);

						if (clipDrawable.getLevel() == MAX_LEVEL) {
							cancelAnimation();
							if (mListener != null) {
								mListener.onFinish();
							}
						}
					}

				}

			}
		}};
	
	

	/**
	 * The animation starts from a full level. Each tick is cycleDuration/100 ms, so one sweep from
	 * full to empty takes cycleDuration; Timer rejects a zero period, so cycleDuration must be at
	 * least 100.
	 */
	public void startAnimation(long cycleDuration, long startAfterOffset) {
		resetLevel();
		
		if (timer == null) {
			timer = new Timer();
		}

		startTask = new TimerTask() {
			@Override
			public void run() {
	
				Message msg = new Message();
				msg.what=291;
				handler.sendMessage(msg);

			}
		};

		timer.schedule(startTask, startAfterOffset,	cycleDuration / times);

	}

	/**
	 * duration is the time of a full sweep, not of what remains: at level 4000 while shrinking,
	 * duration 1000 gives 40 ticks of 10 ms, ending after 400 ms. duration must be at least 100.
	 */
	public void finishRemainingAnimation(long duration) {
		// The cycling task stops, so only this one steps the level to the end.
		if (startTask != null) {
			startTask.cancel();
		}

		finishTask = new TimerTask() {
			@Override
			public void run() {
				
				Message msg = new Message();
				msg.what=1110;
				handler.sendMessage(msg);

			}
		};


		if (timer == null) {
			timer = new Timer();
		}

		timer.schedule(finishTask, 0, duration / times);

	}

	

	/**
	 * A cancelled Timer cannot be reused, so it is dropped and the start methods create a new one.
	 */
	public void cancelAnimation() {

		if (startTask != null) {
			startTask.cancel();
		}
		if (finishTask != null) {
			finishTask.cancel();
		}
		
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}

	}

}
