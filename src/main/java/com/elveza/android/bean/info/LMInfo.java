/*
 * Public fields only; stockName starts as "" while the other strings start null.
 */
package com.elveza.android.bean.info;

/** One news, announcement or report item of a stock. */
public class LMInfo {
	public String codeName, infoCode, titleOrg, source, stockName = "", titleName, pubTime, url;
	public boolean isVisalbe;
}
