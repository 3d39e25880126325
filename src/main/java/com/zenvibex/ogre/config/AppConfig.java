/*
 * Holds the folder name used under external storage for saved files.
 */
package com.zenvibex.ogre.config;

/**
 * 
 *         应用程序全局配置文件
 * 
 */
public final class AppConfig {

	public final static String APPLICATION_FOLDER = "MyIdol";

}
