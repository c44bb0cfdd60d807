/*
 * Builds absolute paths for files kept in the app's private data directory. Every path derives
 * from one root that joins the data directory prefix with the package name reported by the
 * application object. The update code uses this root for the module archive and its version marker
 * file.
 */
package com.elveza.android.update;

import com.elveza.android.tv.PadApplication;

/**
 * Each constant is computed once, when the class is first loaded, so the application object must
 * already exist by then; the strings never change afterwards.
 */
public class FilePathConst {

    /**
     * 安全模块根目录
     */
    public static final String SECURITY_URI = "/data/data/" + PadApplication.getMyApp().getPackageName() + "/";

    /**
     * 交易账号（安全模块）
     */
    public static final String TRADE_ACCOUNT = SECURITY_URI + "files/trade_account.txt";

    /**
     * 安全模块 每次启动检查是否升级的文件
     */
    public static final String SECURITY_UPDATE_URI = SECURITY_URI + "security_update.txt";

    /**
     * 开屏广告缓存图
     */
    public static final String OPEN_AD_LOCAL_URI = SECURITY_URI + "106_cellphone.png";

    /**
     * 开屏广告缓存图状态描述
     */
    public static final String OPEN_AD_STATUS_URL = SECURITY_URI + "openimg_lastupdate.txt";

    /**
     * 登录Cookie
     */
    public static final String LOGIN_COOKIE = SECURITY_URI + "login_cookie.txt";

    /**
     * 股吧热门频道
     */
    public static final String GUBA_HOT_CHANNEL = SECURITY_URI + "guba_hot_channel.txt";

    /**
     * 本地保存自选股列表
     */
    public static final String SELF_STOCK_LIST = SECURITY_URI + "files/blog.xml";

}
