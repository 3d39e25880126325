/*
 * Application subclass that installs a CrashHandler at startup, whose upload listener only logs
 * each crash-log file path. It then keeps the application Context in a static field, so code
 * without a Context can get one from getContext.
 */
package com.zenvibex.ogre.template;

import android.app.Application;
import android.content.Context;

import com.zenvibex.ogre.base.CrashHandler;
import com.zenvibex.ogre.utils.PrintLog;

public class AppContext extends Application {
	private static Context mContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        
        CrashHandler	handler		= CrashHandler.create( this );

        // 上传LOG
        handler.setCrashListener( new CrashHandler.CrashListener() {
            @Override
            public void		onUploadLog( String[] files )
            {
                for ( String path : files )
                {
                    PrintLog.i( getClass().toString(), path );
                }
            }
        } );
        // This is set at the end of onCreate, so getContext returns null before the application
        // has been created.
        mContext = getApplicationContext();
    }

	public  static Context getContext(){
		return mContext;
	}
}
