/*
 * String constants used as fragment tags. Tag lookups such as findFragmentByTag match a tag
 * exactly, case included, so "NEWS" and "news" name different fragments. Each value here differs
 * from every other.
 */
package com.elveza.android.util;

/**
 * Fragment管理的tag table
 */
public class CustomFragmentTags {
	/**
	 * 主目录Fgt
	 */
	public static final String HOME_FRAMGENT = "home";
	
	/**
	 * 个股详情
	 */
	public static final String CHART_FRAMGENT = "chart";
	
	/**
	 * 自选Fgt
	 */
	public static final String HOME_ZX_FRAMGENT = "zixuan";
	
	/**
	 * 沪深Fgt
	 */
	public static final String HOME_HS_FRAMGENT = "HS";
	
	/**
	 * 沪深板块
	 */
	public static final String HOME_HSBK_FRAMGENT = "HSBK";
	
	/**
	 * 沪深指数
	 */
	public static final String HOME_HSZS_FRAMGENT = "HSZS";
	
	/**
	 * Changing this value changes which existing fragment a lookup by this tag finds.
	 */
	public static final String HOME_QH_FRAMGENT = "QH";
	
	/**
	 * 港股Fgt
	 */
	public static final String HOME_HK_FRAMGENT = "HK";
	
	/**
	 * 新股Fgt
	 */
	public static final String HOME_XG_FRAMGENT = "XG";

	/**
	 * 美股Fgt
	 */
	public static final String HOME_US_FRAGMENT = "US";

	/**
	 * 期权Fgt
	 */
	public static final String HOME_QQZS_FRAMGENT = "QQZS";
	
	/**
	 * Holds "IPO", which is separate from the "XG" tag above.
	 */
	public static final String HOME_IPO_FRAMGENT = "IPO";
	
	/**
	 * 专题 -- 预警报告
	 */
	public static final String HOME_YJBG_FRAMGENT = "YJBG";
	
	/**
	 * 专题 -- 资讯
	 */
	public static final String HOME_NEWS_FRAMGENT = "NEWS";
	
	/**
	 * 专题 -- 数据中心
	 */
	public static final String HOME_DATACENTER_FRAMGENT = "DATACENTER";


	/**
	 * 专题 -- 舆情资讯
	 */
	public static final String NEWS_FRAMGENT = "news";

	/**
	 * 专题 -- 股吧
	 */
	public static final String GUBA_FRAGMENT = "guba";
}
