/*
 * Builds and shows a modal AlertDialog from four strings, leaving out any title, message or button
 * whose string is null or empty. Button clicks go to native code through
 * OgreJNI.AlertDialogNotifyJNI, together with the Object given to setTarget. The first button
 * becomes the dialog's negative button and reports index 0; the second becomes the positive button
 * and reports 1. Each show call builds a new dialog, and the instance keeps only the Context and
 * the target.
 */
package com.zenvibex.ogre.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zenvibex.ogre.R;
import com.zenvibex.ogre.nativejni.OgreJNI;
import com.zenvibex.ogre.utils.PrintLog;

public class HUIAlertView
{
    private Context mContext;
    /**
     * Read when a button is clicked, not when show is called, so setTarget may still be called
     * after show as long as it runs before the click.
     */
    private Object  mAlertTarget;   // 回调目标

    public HUIAlertView( Context pContext )
    {
        PrintLog.d( this.getClass().getName(), new StringBuffer().append("HUIAlertView.java HUIAlertView ").append(this).toString() );
        mContext = pContext;
    }

    public void show( final String title, final String msg, final String buttonTitle0, final String buttonTitle1 )
    {

        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder( mContext );

        if ( null != title && !title.equals( "" ) )
        {
            mAlertBuilder.setTitle( title );
        }

        if ( null != msg && !msg.equals( "" ) )
        {
            mAlertBuilder.setMessage( msg );
        }

        if ( null != buttonTitle0 && !buttonTitle0.equals( "" ) )
        {
            mAlertBuilder.setNegativeButton( buttonTitle0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    // AlertDialog dismisses itself after a button click, so native code receives
                    // only the index.
                    OgreJNI.AlertDialogNotifyJNI.clickedButtonNotify( mAlertTarget, 0 );
                }
            } );

            // Installed only when the first button exists. It consumes the first Back press
            // (repeat count 0) when that button's text equals the update_now string, so such a
            // dialog cannot be dismissed with Back. For any other key or button text it returns
            // false, and the dialog keeps its default handling, which cancels it on Back.
            mAlertBuilder.setOnKeyListener( new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
                {
                    if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 )
                    {
                        if ( buttonTitle0.equals( mContext.getResources().getString( R.string.update_now ) ) )
                        {
                            return true;
                        }
                        else
                        {
                            return false; // 默认返回 false
                        }
                    }
                    else
                        return false;
                }
            } );
        }

        if ( null != buttonTitle1 && !buttonTitle1.equals( "" ) )
        {
            mAlertBuilder.setPositiveButton( buttonTitle1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    OgreJNI.AlertDialogNotifyJNI.clickedButtonNotify( mAlertTarget, 1 );
                }
            } );
        }

        // A fresh dialog is created on every call, so repeated show calls can stack several
        // dialogs.
        AlertDialog mAlertDialog=mAlertBuilder.create();// 根据设置属性,创建提示框
        mAlertDialog.setCanceledOnTouchOutside( false );//点击屏幕,提示框不消失
        mAlertDialog.show(); // 显示提示框
        
    }

    public void setTarget( Object pTarget )
    {
        mAlertTarget = pTarget;
    }
}
