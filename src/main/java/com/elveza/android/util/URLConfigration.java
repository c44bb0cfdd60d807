/*
 * Holds fixed web addresses as compile-time string constants, with no methods and no state. Some
 * are java.util.Formatter templates with positional slots %1$s and %2$s that callers fill through
 * String.format before use; the rest are complete addresses used as they stand.
 */
package com.elveza.android.util;

public class URLConfigration
{
	/**
	 * Two positional slots: %1$s becomes the page name before ".html" and %2$s the whole query
	 * string after "?", so format(F9_URL, "a", "b=1") yields ".../html/a.html?b=1".
	 */
	public final static String F9_URL = "http://f9.elveza.com/html/%1$s.html?%2$s";

	/**
	 * %1$s fills the code parameter and %2$s the timetip parameter, while the fragment after "#"
	 * stays fixed in every formatted result.
	 */
	public final static String F10_URL = "http://f10.elveza.com/f10_v2/OperationsRequired.aspx?type=soft&code=%1$s&timetip=%2$s#zxzb-0";

	/**
	 * Takes only one argument for the code parameter; it matches F10_USA_URL except for the path
	 * segment.
	 */
	public static final String F10_HK_URL = "http://f10.elveza.com/hkf10/gsjs.aspx?code=%1$s&type=soft";
	
	public static final String F10_USA_URL = "http://f10.elveza.com/usf10/gsjs.aspx?code=%1$s&type=soft";

	public final static String YJBG_URl = "http://data.elveza.com/ipad/reportlist.html";// 研究报告的URL

	public final static String PG_URL = "http://data.elveza.com/soft/zrz/peigu.html";//网页链接地址
	
	public final static String XFSBQY_URL = "http://data.elveza.com/soft/xg/sbqy.html";
	
	public final static String ZF_URL = "http://data.elveza.com/soft/zrz/zengfa.aspx";
	
	public final static String XGRL_URL = "http://data.elveza.com/soft/xg_nonav/calendar.html";
	
	public final static String DXSYL_URL = "http://data.elveza.com/soft/xg/dxsyl.html";
	
	public final static String XGSG_URL = "http://data.elveza.com/soft/xg_nonav/xgfxyss.html";

	public final static String XGSH_URL = "http://data.elveza.com/soft/xg_nonav/xgsh.html";
	
	/**
     * 数据中心的地址
     */
	public final static String[] DATA_CENTER_URL = new String[] {
			"http://data.elveza.com/soft/stock_nonav/lhb.html",
			"http://data.elveza.com/soft/stock/traderstatistic.html",
			"http://data.elveza.com/Soft/stock/rzrq_sumdata_sh.html",
			"http://data.elveza.com/soft/futures/zj_data.html",
			"http://data.elveza.com/soft/ggcg/default.html",
			"http://data.elveza.com/soft_new/dzjy/index.html",
			"http://data.elveza.com/soft/stock/dxf.html#lv2",
			"http://quote.elveza.com/hk/ahlist.html",
			"http://fund.elveza.com/Ruanjian_Pzgz_bzdm.html",
			"http://fund.elveza.com/Ruanjian_bzdm.html",
			"http://data.elveza.com/soft/mac/xzxd.html#lv2",
			"http://data.elveza.com/soft/mac/cpi.html#lv2"
			};
	
	/** 修改密码地址*/
	public final static String MODIFY_PWD_URL = "https://passport.elveza.com/mobileapp/mobile.aspx?op=changepass&ukey=";
}
