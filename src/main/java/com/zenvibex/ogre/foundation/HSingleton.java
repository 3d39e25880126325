/*
 * Holds one shared instance, made on first request, that stores a camera view object for one
 * caller to set and another to read back.
 */
package com.zenvibex.ogre.foundation;

/**
 * 以同步方法实现的单例，保存相机视图对象
 */
public class HSingleton {
    public static final int CAMEAR_SELECT = 0x20140112;

	private static volatile HSingleton mInstance = null;  
		  
	private HSingleton(){  

    }  
		  
	/**
	 * Because the method is synchronized, the instance is made once even when threads race on the
	 * first call.
	 */
	public static synchronized HSingleton getInstance(){  
	     if(mInstance == null){
	         mInstance = new HSingleton();
	     }
	     		  
	     return mInstance;  
	 }
	
	private Object mCameraTarget;  

	//设置相机视图对象  
    public void setCameraViewTarget(Object target) {
        mCameraTarget = target;
    }
    
    public Object getCameraViewTarget() {
        return mCameraTarget;
    }
    
    
}
