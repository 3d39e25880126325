/*
 * Singleton that plays video in a VideoView inside a RelativeLayout container. show attaches that
 * container to a full-screen HUIView parent with a fade-in, and hide detaches it after a fade-out.
 * Native code learns each outcome through OgreJNI.MediaPlayerJNI, receiving the Object given to
 * setTarget: playback completion reports 1, errors report -1, and show and hide each notify when
 * their 300 ms fade ends. setPosition and setSize only write the container's layout params, which
 * show uses when it adds the container. The static s_hasShow flag records whether the container is
 * attached.
 */
package com.zenvibex.ogre.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.utils.DensityUtils;
import com.zenvibex.ogre.utils.PrintLog;

public class HMediaPlayer
{
    /**
     * True from the attach in show until hide's fade-out ends. While it is true, show only brings
     * the container to the front instead of adding it again.
     */
    public static boolean    s_hasShow           = false;
    /**
     * Created by the first getInstance call and reused after that.
     */
    private static volatile HMediaPlayer mInstance  = null;

    public VideoView         mVideoView;

    private Activity         mActivity;
    /**
     * Full-screen parent created on the first show and kept for all later calls. hide removes only
     * the container from it, never the parent itself.
     */
    private HUIView          mVideoParent;

    private ViewGroup        mContainer;         // 容器
    /**
     * Starts at 0 x 0, so setSize must run before show or the container has no visible area.
     */
    private RelativeLayout.LayoutParams mContainerParams; // container 布局数据
    private RelativeLayout.LayoutParams mViewParams;      // videoview 布局数据

    /**
     * Passed unchanged to every OgreJNI notification. It is null until setTarget is called.
     */
    private Object           mTarget;            // 回调目标

    /**
     * The Context must be an Activity, because it is cast to one here. The VideoView fills the
     * container through MATCH_PARENT params.
     */
    private HMediaPlayer( Context pContext )
    {

        // 处理一下容器
        mActivity = ( Activity ) pContext;
        mContainer = new RelativeLayout( pContext );
        mContainerParams = new RelativeLayout.LayoutParams( 0, 0 );
        mViewParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        mVideoView = new VideoView( pContext );

         mContainer.addView( mVideoView, mViewParams );

        // 播放完毕的回调
        mVideoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion( MediaPlayer mp )
            {
                PrintLog.d( this.getClass().getName(), "onCompletion" );
                OgreJNI.MediaPlayerJNI.onPlayFinishedNotify( mTarget, 1 );
            }
        } );

        // 异常的回调
        mVideoView.setOnErrorListener( new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError( MediaPlayer mp, int what, int extra )
            {
                PrintLog.d( this.getClass().getName(), "onError " + what + " " + extra );
                OgreJNI.MediaPlayerJNI.onPlayFinishedNotify( mTarget, -1 );
                // Returning true marks the error as handled, so VideoView neither calls the
                // completion listener nor shows its own error dialog. Native code therefore gets
                // only the -1.
                return true;
            }
        } );
    }

    /**
     * Only the first call's Context is used. Later calls return the same instance whatever Context
     * they pass.
     */
    public static HMediaPlayer getInstance( Context pContext )
    {
        if ( null == mInstance )
        {
            mInstance = new HMediaPlayer( pContext );
        }
        return mInstance;
    }

    public void setTarget( Object pTarget )
    {
        mTarget = pTarget;
    }

    public void setPosition( float x, float y, boolean isLeft, boolean isTop )
    {
        // The int cast truncates toward zero, so x = 12.7 gives a 12-pixel left margin.
        mContainerParams.leftMargin = ( int ) x;
        mContainerParams.topMargin = ( int ) y;
    }

    public void setSize( float w, float h, boolean isWidth, boolean isHeight )
    {
        // Width and height are truncated the same way, so 320.9 x 180.5 becomes 320 x 180.
        mContainerParams.width = ( int ) w;
        mContainerParams.height = ( int ) h;
    }

    public void show()
    {
        PrintLog.i( this.getClass().getName(), "show" );

        if ( null == mVideoParent )
        {
            // The parent is sized to the whole screen so the container's margins are measured from
            // the screen's top-left corner.
            int screenWidth = DensityUtils.getScreenW( mActivity );
            int screenHeight = DensityUtils.getScreenH( mActivity );
            mVideoParent = new HUIView( mActivity );
            mVideoParent.create( "video parent" );
            mVideoParent.setSize( screenWidth, screenHeight, false, false );
            mVideoParent.setPosition( 0, 0, false, false );
            mVideoParent.setBackgroundColor( 0, 0, 0, 0 );
            mVideoParent.addToRootView();
        }

        if ( !s_hasShow )
        {

            // A View that already has a parent cannot be added again, because addView throws. It
            // is detached first.
            if ( mContainer.getParent() != null )
            {
                ( ( RelativeLayout ) mContainer.getParent() ).removeView( mContainer );
            }
            mVideoParent.getContainer().addView( mContainer, mContainerParams );
            
            s_hasShow = true;
        }
        else
        {
            // Already attached: the container is raised above any siblings added to the parent
            // since then.
            mVideoParent.getContainer().bringChildToFront( mContainer );
        }
        // Alpha is reset on every call, even when the container is already visible, so the fade
        // always restarts from transparent.
        mContainer.setAlpha( 0.0f );

        ObjectAnimator animator = ObjectAnimator.ofFloat( mContainer, "alpha", 0.0f, 1.0f );
        animator.setDuration( 300 );
        animator.setStartDelay( 0 );
        animator.setInterpolator( new AccelerateDecelerateInterpolator() );
        animator.addListener( new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel( Animator animation )
            {
                PrintLog.i( this.getClass().getName(), "alphaAnimation Animator cancel" );
            }

            @Override
            public void onAnimationEnd( Animator animation )
            {
                PrintLog.i( this.getClass().getName(), "alphaAnimation Animator end" );
                // Native code is told the player is shown only after the fade finishes, not when
                // show returns.
                OgreJNI.MediaPlayerJNI.onShowNotify( mTarget );
            }

            @Override
            public void onAnimationRepeat( Animator animation )
            {
                PrintLog.i( this.getClass().getName(), "alphaAnimation Animator repeat" );

            }

            @Override
            public void onAnimationStart( Animator animation )
            {
                PrintLog.i( this.getClass().getName(), "alphaAnimation Animator start" );

            }

        } );
        animator.start();
    }

    public void hide()
    {
        PrintLog.i( this.getClass().getName(), "hide" );
        // Forces the fade to start from fully opaque, whatever alpha a cancelled animation left
        // behind.
        mContainer.setAlpha( 1.0f );
        ObjectAnimator animator = ObjectAnimator.ofFloat( mContainer, "alpha", 1.0f, 0.0f );
        animator.setDuration( 300 );
        animator.setStartDelay( 0 );
        animator.setInterpolator( new AccelerateDecelerateInterpolator() );
        animator.addListener( new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel( Animator animation )
            {
                PrintLog.i( this.getClass().getName(), "alphaAnimation Animator cancel" );
            }

            @Override
            public void onAnimationEnd( Animator animation )
            {
                PrintLog.i( this.getClass().getName(), "alphaAnimation Animator end" );
                mVideoView.setMediaController( null );
                if ( null != mVideoParent )
                {
                    // Detaching here and clearing s_hasShow below make the next show add the
                    // container again rather than just raising it.
                    mVideoParent.getContainer().removeView( mContainer );
                }
                s_hasShow = false;

                OgreJNI.MediaPlayerJNI.onHideNotify( mTarget );
            }

            @Override
            public void onAnimationRepeat( Animator animation )
            {
                PrintLog.i( this.getClass().getName(), "alphaAnimation Animator repeat" );

            }

            @Override
            public void onAnimationStart( Animator animation )
            {
                PrintLog.i( this.getClass().getName(), "alphaAnimation Animator start" );

            }

        } );
        animator.start();
    }

    public void addSubview( HUIView child )
    {
        PrintLog.e( this.getClass().getName(), "addSubview" );
        // Moves a child HUIView's container into the video container, on top of the video. If the
        // child is already inside this container, the method returns at once; otherwise the child
        // is first removed from its current parent.
        if ( child.mContainer.getParent() != null )
        {
            PrintLog.d( this.getClass().getName(), "debug-- why this happened... " );
            if ( child.mContainer.getParent() == mContainer )
            {
                return;
            }
            ( ( RelativeLayout ) child.mContainer.getParent() ).removeView( child.mContainer );
        }

        mContainer.addView( child.mContainer, child.mContainerParams );
    }

    public void setContentURL( String pUrl )
    {
        PrintLog.i( this.getClass().getName(), "setContentUri uri: " + pUrl );
        // Only sets the source; playback starts when play is called.
        mVideoView.setVideoURI( Uri.parse( pUrl ) );
    }

    public void setControlStyle( int pStyle )
    {
        PrintLog.e( this.getClass().getName(), "setControlStyle style: " + pStyle );
    }
    public void resetContentURL()
    {
        PrintLog.e( this.getClass().getName(), "resetContentURL" );
    }
    
    public void pause()
    {
        PrintLog.i( this.getClass().getName(), "pause" );
        mVideoView.pause();
    }
    
    public void play()
    {
        PrintLog.i( this.getClass().getName(), "play" );
        mVideoView.start();
    }
    
    public void stop()
    {
        PrintLog.i( this.getClass().getName(), "stop" );
        // stopPlayback releases the underlying player, so setContentURL must be called again
        // before play can work.
        mVideoView.stopPlayback();
    }
    
    public void setRotation( float pRotation )
    {
        PrintLog.e( this.getClass().getName(), "setRotation " + pRotation );
    }
    
    public float getVideoDuration()
    {
        PrintLog.e( this.getClass().getName(), "getVideoDuration" );
        return 0.0f;
    }
    
    public float getCurrentPlaybackTime()
    {
        PrintLog.e( this.getClass().getName(), "getCurrentPlaybackTime" );
        return 0.0f;
    }
}
