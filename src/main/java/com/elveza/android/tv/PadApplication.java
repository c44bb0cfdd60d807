/*
 * Application subclass that sets up process-wide services at startup and holds global state in
 * static fields and in instance fields reached through getMyApp. onCreate records the instance,
 * installs crash reporting and logging, starts network speed measurement and registers receivers
 * for connectivity changes and screen unlock. The address helpers choose an SSO or stock-API
 * address, preferring the measured server info and otherwise picking at random by operator. Two
 * in-memory lists are kept: a recent-stock history capped at 20 entries and a self-selected list
 * of {code, name} pairs, which is filtered through stockNeedRemove when set in bulk. Display
 * helpers decide tablet layout from the screen size class and the physical diagonal.
 */
package com.elveza.android.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.elveza.android.bean.user.User;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.crashhandler.CrashHandler;
import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.server.EmServerInfo;
import com.elveza.android.nsm.NetworkSpeedMeasurement;
import com.elveza.android.receiver.ConnectivityReceiver;
import com.elveza.android.receiver.UnLockedScreenReceiver;
import com.elveza.android.sharecache.ShareCache;
import com.elveza.android.util.Functions;
import com.elveza.android.util.log.LoggerFile;

import java.util.Vector;

public class PadApplication extends Application {

    public static final boolean DEBUG = false;
    public static final boolean FREE_VERSION = true;
    
    /**
     * Set first thing in onCreate; getMyApp returns null until the application has been created.
     */
    private static PadApplication self;

    public static int WIDTH = 1280;

    public static int HEIGHT = 800;

    public static boolean fPassAuLogin = false;

    public static Activity lastActivity;

    public static boolean mPassFlag = false;
    public static boolean mPassLoginSuccess = false;

    public static String mCid = "";
    public static String mUid = "";
    public static String userNameStr;
    public static String passWordStr;
    public static String iPass;
    public static boolean[] SyncFlagDismiss = new boolean[] { false, false,
            false };

    public static DisplayMetrics defaultDisplayMetrics;

    public static String Test_HTTP_URL = "";

    public static boolean needRelogin = false;

    public static boolean auto_login = true;

    public static String mSSOCookie1;
    public static String mSSOCookie2;

    public static boolean isTest = false;
    public static boolean isPopUpOn = false;
    public static boolean isFeedBackOn = true;

    public static boolean needLoop = false;

    public static boolean hasInitNetWork=false;
    public static boolean NeedResume=false;
    
    public static boolean isNeedWrite = true;
    
    public static User mUser = new User();
    public static final String[] SSO_DIANXIN_IP = new String[]{"203.0.113.1"};
    public static final String[] SSO_WANGTONG_IP = new String[]{"203.0.113.2"};
    public static final String[] SSO_TIETONG_IP = new String[]{"203.0.113.3"};
    public static final String[] SSO_JIAOYUWANG_IP = new String[]{"203.0.113.4"};
    
    
    public static final String[] MYSTOCKAPI_DIANXIN_IP = new String[]{"203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9", "203.0.113.10", "203.0.113.11"};
    public static final String[] MYSTOCKAPI_WANGTONG_IP = new String[]{"203.0.113.12", "203.0.113.13", "203.0.113.14", "203.0.113.15"};

    /**
     * stockNeedRemove compares these case-insensitively against a two-character slice of a code.
     */
    private static String[] needRemoveCode = { "rb", "wr", "cu", "al", "ru", "fu", "zn", "au", "pb", "ag", "m1", "mm", "a1", "am", "c1", "cm", "b1", "bm", "y1", "ym", "l1", "lm", "p1", "pm", "v1", "vm", "j1", "jm", "wt", "ws", "cf", "sr", "ta", "ro", "er", "me", "fg", "rm", "rs", "if" }; 
	/**
	 * stockNeedRemove matches these case-sensitively as prefixes of the code after its first two
	 * characters; any match returns true, so the order of entries does not matter.
	 */
	private static String[] needRemoveCode2 = { "ZS", "ZC", "ZM", "ZL", "ZW", "ZO", "ZRR", "XC", "XS", "XW",
		"ZFE", "YM", "TU", "FV", "TY", "US", "UL", "CL", "RBO", "NG", "HO", "PA", "PL", "QM",
		"HR", "GC", "GCM", "MGC", "SI", "SIM", "HG", "SGN", "SFN", "CTN",
		"LCPS", "LZNS", "LALS", "LNKS", "LTNS","LLDS","LAAS",
		"LCPT", "LZNT", "LALT", "LNKT", "LTNT","LLDT",
		"LCPI", "LZNI", "LALI", "LNKI", "LTNI","LLDI",
		"CPRC","ZHRC","ALRC","NKRC","TNRC","LDRC","GUL","OIL","PTI","RBT","JAU","JAG","JPD","JPT","JOL","JKR","JGS","CN","RT","TF","FB","AH","CU","ZS","MPM",
	    "AU9995", "AU9999", "PT9995", "AUT5", "AUTD", "AU50", "AG999", "AGTD", "AU100","AUTN1","AUTN2"};

    
    private ConnectivityReceiver connectivityReceiver;

    @Override
    public void onCreate() {

        // Assigned before anything else so that getMyApp, which the speed measurement init below
        // uses, already returns this instance.
        self = this;
        super.onCreate();
        // Crash handling is set up, and earlier reports are sent, before the remaining startup
        // steps run.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        crashHandler.sendPreviousReportsToServer();
        LoggerFile.configure(this);
        // Any exception from speed measurement setup is swallowed, so the receivers below are
        // still registered.
        try{
            NetworkSpeedMeasurement nsm = NetworkSpeedMeasurement.getInstance();
            nsm.init(getMyApp());
        }catch(Exception e){}
        		
        
        // Both receivers are registered on the application context rather than on an activity.
        IntentFilter filter = new IntentFilter();;
        connectivityReceiver = new ConnectivityReceiver();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver , filter);	
        
        IntentFilter intentFilter = new IntentFilter();
        unLockedScreenReceiver = new UnLockedScreenReceiver();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(unLockedScreenReceiver, intentFilter);
    }
    private UnLockedScreenReceiver unLockedScreenReceiver;

    public static PadApplication getMyApp() {
        return self;
    }

    private boolean isExistUpdate = false;
    
    public boolean isExistUpdate() {
        return isExistUpdate;
    }

    public void setExistUpdate(boolean isExistUpdate) {
        this.isExistUpdate = isExistUpdate;
    }
    
    /**
     * Prefers the server info the net manager holds for slot 6. When that is null it picks a
     * random entry from an SSO list chosen by operator: operator 1 uses one list and any other
     * value uses the other.
     */
    public static String getSsoIp() {
    	EmServerInfo info = EmNetManager.getInstance().getCurrentServerInfo(6);
    	if(info == null) {
    		Log.d(">>>>", "unmeasured");
    		if(Functions.getOperator(self)==1){
        		Log.d(">>>>", "dianxin");
        		// Math.random() is below 1, so the index stays in range: with 3 entries, 0.7 gives
        		// (int) 2.1 = 2.
        		info = EmNetHelper.DX_SSO_SERVERS[(int)(Math.random()*EmNetHelper.DX_SSO_SERVERS.length)];
            } else {
        		Log.d(">>>>", "other");
            	info = EmNetHelper.OTHER_SSO_SERVERS[(int)(Math.random()*EmNetHelper.OTHER_SSO_SERVERS.length)];
            }
    	}
    	Log.d(">>>>", info.getAddress());
    	return info.getAddress();
    }
    
    
    /**
     * Looks only at the operator, never at measured servers: operator 1 draws one of seven fixed
     * addresses, and every other value draws one of four.
     */
    public static String getMyStockApiIp(){
    	String ip = "";
		switch(Functions.getOperator(PadApplication.self)){
			case 1:{
				ip = MYSTOCKAPI_DIANXIN_IP[(int)(Math.random()*MYSTOCKAPI_DIANXIN_IP.length)];
				break;
			}
			default:{
				ip = MYSTOCKAPI_WANGTONG_IP[(int)(Math.random()*MYSTOCKAPI_WANGTONG_IP.length)];
				break;
			}
		}
		return ip;
    }
    
    private boolean fromWidget = false;

    public boolean getFromWidget() {
        return this.fromWidget;
    }

    public void setFromWidget(boolean value) {
        this.fromWidget = value;
    }

    /**
     * The nickname is read before the preferences are cleared and written back after the resources
     * are reloaded, so it is kept across the clear; commit writes it synchronously.
     */
    public void exitAccount() {
        SharedPreferences settings = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        String nickname = settings.getString("nickname", "");
        ShareCache.clearSharePreferences(this);
        ShareCache.reloadResource(this);
        settings.edit().putString("nickname", nickname).commit();
    }

    public void exitClient() {
    }

    /**
     * Most recent first, holding entries of {code, msg}; addToVecLaterStock maintains it.
     */
    private Vector<String[]> vecLaterStock = new Vector<String[]>();

    public Vector<String[]> getVecLaterStock() {
        return this.vecLaterStock;
    }

    /**
     * Removes the first entry with the same code, drops the oldest entry if 20 remain, then
     * inserts the new one at the front. With 20 entries and the code at index 5, the removal
     * leaves 19, nothing is dropped and the insert brings the list back to 20. With the code
     * absent, the last entry is dropped instead.
     */
    public void addToVecLaterStock(String code, String msg) {
        int len = vecLaterStock.size();
        for (int i = 0; i < len; i++) {
            if (code.equals(vecLaterStock.elementAt(i)[0])) {
                vecLaterStock.removeElementAt(i);
                break;
            }
        }
        if (vecLaterStock.size() >= 20) {
            vecLaterStock.removeElementAt(vecLaterStock.size() - 1);
        }
        vecLaterStock.add(0, new String[] { code, msg });
    }

    // Tells whether a code matches one of the prefixes kept out of the self-selected stock list.
    public static boolean stockNeedRemove(String code) {
        boolean ret = true;
        // Codes shorter than four characters are never removed; the null check also keeps the
        // substring calls below in range.
        if (code == null || code.length() < 4){
        	return false;
        }
        // First test uses the two characters after a two-character prefix: "xxau1234" gives "au",
        // which matches. Codes containing "|" use Stock.getCode instead, cut to at most two
        // characters.
        String tmpCode = code.substring(2, 4);
        if (code.contains("|")){
        	tmpCode = Stock.getCode(code);
        	if (tmpCode.length()>2){
        		tmpCode = tmpCode.substring(0,2);
        	}
        }
        for (String c : needRemoveCode) {
            if (tmpCode.equalsIgnoreCase(c)) {
                return ret;
            }
        }

        // Second test takes the whole remainder after the prefix (or Stock.getCode's result) and
        // checks it case-sensitively for a needRemoveCode2 prefix. "xxCN01" fails the first test
        // but "CN01" starts with "CN", so it returns true; "xx600000" fails both and returns
        // false.
        if (code.contains("|")) {
            tmpCode = Stock.getCode(code);
        } else {
            tmpCode = code.substring(2);
        }
        for (String c : needRemoveCode2) {
            if (tmpCode.startsWith(c)) {
                return ret;
            }
        }
       
        return false;
    }

    /**
     * Entries are {code, name}: index 0 holds the code and index 1 the name.
     */
    private Vector<String[]> SelfStockList = new Vector<String[]>();

    /**
     * Builds a fresh Vector instead of clearing the old one, so a Vector returned earlier by
     * getSelfStockList keeps its old contents. Entries whose code stockNeedRemove flags are
     * dropped.
     */
    public void setSelfStockList(Vector<String[]> StockList) {
        SelfStockList = new Vector<String[]>();
        for (String[] stockInfo : StockList) {
            if (!stockNeedRemove(stockInfo[0])) {
                SelfStockList.add(stockInfo);
            }
        }
    }

    public int getSelfStockListSize() {
        return SelfStockList.size();
    }

    /**
     * Returns the same value as getSelfStockListSize.
     */
    public int getVecFreeStockSize() {
        return SelfStockList.size();
    }

    public void initSelfStockList() {
        SelfStockList.clear();
    }

    /**
     * Indexes at or above the size are ignored; removeItemFromVecFreeStock does the same removal
     * without this check.
     */
    public void removeSelfStockList(int index) {
        if (SelfStockList.size() > index)
            SelfStockList.removeElementAt(index);
    }

    /**
     * Inserts at the front without checking for duplicates or for the 500-entry limit that
     * VecFreeStockIsFull reports.
     */
    public void addToSelfStockList(String[] stockInfo) {
        addToFirstSelfStockList(stockInfo);
    }
    
    
    private void addToFirstSelfStockList(String[] stockInfo) {
        SelfStockList.add(0, stockInfo);
    }

    public String[] getSelfStockList(int index) {
        return SelfStockList.elementAt(index);
    }

    /**
     * Swaps the two entries rather than moving one: with oldIndex 0 and newIndex 3, entries 0 and
     * 3 trade places while 1 and 2 stay put. changeVecFreeStockSeq behaves the same way.
     */
    public void changeSelfStockListSeq(int oldIndex, int newIndex) {
        String temp[] = SelfStockList.elementAt(oldIndex);
        SelfStockList.set(oldIndex, SelfStockList.elementAt(newIndex));
        SelfStockList.set(newIndex, temp);
    }

    public String getStockName(int index) {
        return SelfStockList.elementAt(index)[1];
    }

    public String getStockCode2(int index) {
		return SelfStockList.elementAt(index)[0];
	}
    
    /**
     * Returns the live Vector, so changes made through it affect this list until setSelfStockList
     * replaces it.
     */
    public Vector<String[]> getSelfStockList() {
        return SelfStockList;
    }

    public void removeItemFromVecFreeStock(int index) {
        SelfStockList.removeElementAt(index);
    }

    /**
     * Builds a new list of codes, skipping null entries and any entry whose length is not exactly
     * 2.
     */
    public Vector<String> getVecFreeStock() {
        Vector<String> vecFreeStock = new Vector<String>();
        Vector<String[]> temp = getSelfStockList();
        for (int i = 0; i < temp.size(); i++) {
            String[] arr = temp.get(i);
            if (arr != null && arr.length == 2)
                vecFreeStock.add(arr[0]);
        }
        return vecFreeStock;
    }

    public void changeVecFreeStockSeq(int oldIndex, int newIndex) {
        String temp[] = SelfStockList.elementAt(oldIndex);
        SelfStockList.set(oldIndex, SelfStockList.elementAt(newIndex));
        SelfStockList.set(newIndex, temp);
    }

    /**
     * Matches when a_code begins with a stored code, so a stored "AB" makes "ABC" count as
     * present; entries that are not of length 2 are skipped.
     */
    public boolean vecFreeStockHasStock(String a_code) {
        boolean ret = false;
        Vector<String[]> temp = getSelfStockList();
        for (int i = 0; i < temp.size(); i++) {
            String[] arr = temp.get(i);
            if (arr != null && arr.length == 2 && a_code.startsWith(arr[0])) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Returns 0 both for a match at the first entry and when no exact match exists.
     */
    public int getStockIndex(String a_code) {
        int ret = 0;
        Vector<String[]> temp = getSelfStockList();
        for (int i = 0; i < temp.size(); i++) {
            String[] arr = temp.get(i);
            if (arr != null && arr.length == 2 && arr[0].equals(a_code)) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    public boolean VecFreeStockIsEmpty() {
        return SelfStockList.size() == 0;
    }

    /**
     * The list counts as full at 500 or more entries.
     */
    public boolean VecFreeStockIsFull() {
        boolean bRet = false;
        if (SelfStockList.size() >= 500) {
            bRet = true;
        }
        return bRet;
    }

    private int stateForLandmine = 0;

    public int getStateForLandmine() {
        return stateForLandmine;
    }

    public void setStateForLandmine(int state) {
        stateForLandmine = state;
    }
    
    private int statusBarHeight;
    
    public int getStatusBarHeight() {
        return statusBarHeight;
    }
    
    public void setStatusBarHeight(int value) {
        statusBarHeight = value;
    }

    /**
     * Requires both a large or xlarge layout and a diagonal over 8 whole inches. For example,
     * 1280x800 pixels at 160 dpi gives 8 and 5 inches; sqrt(89) is about 9.43, which truncates to
     * 9 and passes.
     */
    public static boolean isPad(Context activity){
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Screen diagonal in whole inches
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        int screenInches = (int) Math.sqrt(x+y);
        return isTablet(activity) && screenInches > 8; 
    }
    
    /**
     * Runs the same diagonal test with i as the threshold; the layout size is checked only when
     * the diagonal exceeds i.
     */
    public static boolean isPad(Context context, int i){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        int screenInches = (int) Math.sqrt(x+y);
        if(screenInches>i){
            return isTablet(context);
        }
        return false;
    }
    
    /**
     * Masks the size bits of screenLayout and accepts both large and xlarge.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
