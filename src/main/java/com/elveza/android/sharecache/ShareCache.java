/*
 * Keeps two kinds of saved state in step with PadApplication's statics. The first is a
 * tab-separated self-stock file, which intLocalSelfStock reads into the app's shared list and
 * saveLocalSelfStock writes back in the same format. The second is a private preferences file,
 * which reloadResource copies into the login fields and mUser and which clearSharePreferences
 * empties. Every failure is swallowed, so callers never see an error.
 */
package com.elveza.android.sharecache;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.tv.PadApplication;
import com.elveza.android.update.FilePathConst;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * The saved account state (the account preferences) and the local self-stock list
 * (FilePathConst.SELF_STOCK_LIST, one "code TAB name" line a stock).
 */
public class ShareCache {

    /** Loads the local self-stock list into PadApplication's list, refilled in place so every holder sees it. */
    public static void intLocalSelfStock(Context context) {
        // The list is cleared and refilled rather than replaced, so every holder of the Vector
        // sees the new contents.
        Vector<String[]> list = PadApplication.getMyApp().getSelfStockList();
        list.clear();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FilePathConst.SELF_STOCK_LIST), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                String[] s = line.split("\t");
                // Only lines with exactly two fields are kept, and codes that
                // PadApplication.stockNeedRemove flags are dropped. For example, "600000 TAB name"
                // is added, while a line with a third field or no tab is skipped.
                if (s.length == 2 && !PadApplication.stockNeedRemove(s[0])) {
                    list.add(s);
                }
            }
            // A missing or unreadable file lands in the empty catch and leaves the list empty, or
            // holding only the lines read so far.
            in.close();
        } catch (Exception e) { }
    }

    /** Writes PadApplication's self-stock list to the local file. */
    public static void saveLocalSelfStock() {
        try {
            File f = new File(FilePathConst.SELF_STOCK_LIST);
            // Creates the folder on the first save; the FileOutputStream then overwrites any
            // earlier file in full.
            f.getParentFile().mkdirs();
            Writer out = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
            for (String[] s : PadApplication.getMyApp().getSelfStockList()) {
                // This is the same "code TAB name" line format that intLocalSelfStock parses back.
                out.write(s[0] + "\t" + s[1] + "\n");
            }
            out.close();
        } catch (Exception e) { }
    }

    /** Reads the saved account state into PadApplication. */
    public static void reloadResource(Context context) {
        // Keys that are absent give false, "" or 0, so reloading after clearSharePreferences
        // leaves every field in its signed-out default.
        SharedPreferences sp = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        PadApplication.fPassAuLogin = sp.getBoolean("PassAuLoginFlag", false);
        PadApplication.mPassFlag = sp.getBoolean("PassFlag", false);
        PadApplication.mUid = sp.getString("Uid", "");
        PadApplication.userNameStr = sp.getString("UserName", "");
        PadApplication.passWordStr = sp.getString("UserPswd", "");
        PadApplication.mUser.setNickName(sp.getString("nickname", ""));
        PadApplication.mUser.setUserPswd(PadApplication.passWordStr);
        // The stored int is narrowed to a byte.
        PadApplication.mUser.setPermissionStatus((byte) sp.getInt("UserLevel", 0));
    }

    /** Forgets the saved account (sign out). */
    public static void clearSharePreferences(Context context) {
        context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
