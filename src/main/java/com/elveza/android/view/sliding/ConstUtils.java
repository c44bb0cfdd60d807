/*
 * Holds two shared base-address string constants for remote interfaces, with no methods.
 */
package com.elveza.android.view.sliding;

public class ConstUtils {
	//资讯接口域名
	public static final String NEWS_HEAD_URL = "newsapi.elveza.com/kuaixun/v1";
	//股吧接口域名
	public static final String GUBA_HEAD_URL = "http://gubaapi.elveza.com/v1";
}
