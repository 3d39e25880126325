/*
 * Hosts native Ogre rendering on a SurfaceView and runs every engine call as a task on one
 * Handler. When a surface appears, a posted init task creates the engine on first use, or only the
 * window resources after an earlier surface was destroyed. It then starts a frame loop that
 * renders one frame and re-posts itself after sDelay ms. surfaceDestroyed clears only the window
 * flag and posts termWindow; pause and resume stop and restart the loop.
 */
package com.zenvibex.ogre.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvibex.ogre.nativejni.OgreActivityJNI;
import com.zenvibex.ogre.utils.PrintLog;

public class OgreView extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * Static, so setRenderDelay affects every OgreView: 10 ms between frames, or 0 to re-post at
     * once.
     */
    private static int sDelay = 0;
    private Context mContext = null;
    private boolean mbPaused = false;
    private Runnable mRenderer = null;
    private Handler mHandler = null;
    protected Surface mLastSurface = null;
    protected boolean mbWndCreate = false;
    protected boolean mbInitOGRE = false;
    
    private class RenderRunnable implements Runnable
	{
		public RenderRunnable()
		{
		}
		
		public void run()
		{
		    // When paused or before init, the loop doesn't re-post, which ends it; resume posts it
		    // again.
		    if ( !mbPaused && mbInitOGRE )
		    {
		        OgreActivityJNI.renderOneFrame();
                mHandler.postDelayed(this, sDelay);
		    }
		}
	}
	
	public OgreView(Context context)
	{
		super(context);
		mContext = context;
		// Created on the constructing thread, so every posted task runs on that thread's looper.
		mHandler = new Handler();
		
		this.setKeepScreenOn(true);
		getHolder().addCallback(this);
	}

	public void setTop(boolean isTop)
	{
		if (isTop)
		{
			setZOrderOnTop(true);
			getHolder().setFormat(PixelFormat.TRANSPARENT);
		}
		else
		{
			setZOrderOnTop(false);
			getHolder().setFormat(PixelFormat.TRANSPARENT);
		}
	
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		PrintLog.i(getClass().getName(), " surfaceCreated ");
		mLastSurface = holder.getSurface();
		// The frame loop of an earlier surface stops, so one loop renders at a time.
		mHandler.removeCallbacks(mRenderer);
		mRenderer = new RenderRunnable();
		
		Runnable initRunnable = new Runnable()
		{
		    public void run()
		    {
		        // Checked when the task runs, since the surface may have been destroyed between
		        // posting and running.
		        if ( mLastSurface != null && mLastSurface.isValid() )
				{
				    try {
				        // On the first surface both flags are false, so the engine is created and
				        // the next branch is skipped. After surfaceDestroyed only mbWndCreate is
				        // false, so just the window resources are rebuilt.
				        if ( !mbInitOGRE && !mbWndCreate)
						{
				            PrintLog.i(getClass().getName(), "OGRE init");
							mbInitOGRE = true;
							mbWndCreate = true;
							OgreActivityJNI.createOgre(mContext.getAssets(), mLastSurface);
						}
				        
                        if(!mbWndCreate)
                        {
                            mbWndCreate = true;
                            PrintLog.i(getClass().getName(), "createInternalResources");
                            OgreActivityJNI.createInternalResources(mLastSurface);    
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
	
					mHandler.post(mRenderer);
				}
		    }
		};
		
		mHandler.post(initRunnable);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		PrintLog.i(getClass().getName(), " surfaceChanged ");
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		PrintLog.i(getClass().getName(), " surfaceDestroyed ");
		if (mbInitOGRE && mbWndCreate)
		{
			mbWndCreate = false;
			mLastSurface = null;
			
			mHandler.post(new Runnable()
			{
				public void run()
				{
					PrintLog.i(getClass().getName(), " termWindow ");
					OgreActivityJNI.termWindow();
				}
			});
		}
		
	}
	
	public void pause()
	{
	    mHandler.removeCallbacks(mRenderer);
	    mbPaused = true;
	}

	public void resume()
	{
	    mbPaused = false;
	    mHandler.post(mRenderer);
	}
	
	public void destroy()
	{
	    // Posted, so destruction runs after tasks already queued, such as a pending termWindow.
	    mHandler.post(new Runnable(){
    		public void run(){
    		    OgreActivityJNI.destroy();
              }
            }
        );
	}
	
	public synchronized static void setRenderDelay(boolean isDefault)
    {
	    if(isDefault)
        {
            sDelay = 10;
        }else
        {
            sDelay = 0;
        }
    }
}
