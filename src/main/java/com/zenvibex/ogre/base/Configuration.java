package com.zenvibex.ogre.base;

/** 系统配置参数 */
public final class Configuration {

    /** 配置文件名称 */
    public static final String PREFERENCE_NAME = "config";
    /** 首次安装应用 */
    public static final String FIRST_INSTALL = "first_install";
    /** 版本号 */
    public static final String VERSION_NUM = "version_num";
    /**下载ID*/
    public static final String DOWNLOAD_ID = "download_id";

}
