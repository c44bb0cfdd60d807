/*
 * Signs in or registers against the SSO server on a worker thread and reports the outcome to a
 * Handler as a message code. A successful sign-in fills PadApplication's static session fields and
 * the saved preferences. It then syncs the self-stock list through StockManager, and that result
 * decides the code. The singleton only gives shared access and keeps no state of its own.
 */
package com.elveza.android.data.manager;

import android.content.Context;
import android.os.Handler;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.tv.PadApplication;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Signs in and registers at the SSO server (PadApplication.getSsoIp): GET /login?user=&pswd=
 * answers "0 TAB uid TAB nickname TAB level" or "1" (refused), GET /register?user=&pswd= answers
 * "0" or "1" (name taken). A signed-in user's self-stocks are then synced.
 */
public class LoginManager {
	private static LoginManager sInstance;

	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized LoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	/** Auto sign-in with the saved account; errorHandler gets only -1 (refused) and 1 (self-stock sync failed). */
	public void Login(Handler errorHandler) {
		call("login", PadApplication.userNameStr, PadApplication.passWordStr, errorHandler, false);
	}

	/** Drops the session of the refused account. */
	public void setGoBack() {
		PadApplication.mUid = "";
		PadApplication.passWordStr = "";
	}

	/**
	 * Sends op ("login" or "register") off the UI thread; the handler gets 0 done, -1 refused, 1
	 * signed in but the self-stock sync failed, 2 no answer (with report false only -1 and 1). A sign-in
	 * by hand (report) merges the local self-stocks into the user's copy; the auto sign-in takes that copy.
	 */
	public void call(final String op, final String user, final String pswd, final Handler handler, final boolean report) {
		new Thread() {
			public void run() {
				// Starts as 2 (no answer), so an IOException leaves that code in place.
				int what = 2;
				try {
					String[] r = new String(HttpHandler.fetch("http://" + PadApplication.getSsoIp() + "/" + op + "?user="
							+ URLEncoder.encode(user, "UTF-8") + "&pswd=" + URLEncoder.encode(pswd, "UTF-8"), null), "UTF-8").split("\t");
					// Any first field other than "0" is a refusal. A successful register returns 0
					// without touching the session, while a login goes through signedIn.
					what = !r[0].equals("0") ? -1 : op.equals("login") ? signedIn(user, pswd, r, report) : 0;
				} catch (IOException e) {
				}
				// The auto sign-in (report false) stays silent on success and on no answer, so its
				// handler only ever sees -1 and 1.
				if (report || what == -1 || what == 1) {
					handler.sendEmptyMessage(what);
				}
			}
		}.start();
	}

	private int signedIn(String user, String pswd, String[] r, boolean merge) {
		// Sets the sign-in flags. StockManager.addOrDel checks mPassFlag and mPassLoginSuccess to
		// decide whether to save to the server.
		PadApplication.mPassFlag = PadApplication.mPassLoginSuccess = PadApplication.fPassAuLogin = true;
		PadApplication.mUid = r[1];
		PadApplication.userNameStr = user;
		PadApplication.passWordStr = pswd;
		PadApplication.mUser.setNickName(r[2]);
		PadApplication.mUser.setUserPswd(pswd);
		PadApplication.mUser.setPermissionStatus(Byte.parseByte(r[3]));
		// The reply fields r[1] to r[3] are also saved here; parsing r[3] as a byte means the
		// level must fit -128..127. commit writes at once, on this worker thread.
		PadApplication.getMyApp().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("PassAuLoginFlag", true)
				.putBoolean("PassFlag", true).putString("Uid", r[1]).putString("UserName", user).putString("UserPswd", pswd)
				.putString("nickname", r[2]).putInt("UserLevel", Byte.parseByte(r[3])).commit();
		// merge picks "sync" for a sign-in by hand and "get" for the auto sign-in. A failed sync
		// leaves the user signed in and yields 1.
		return StockManager.getInstance().sync(merge ? "sync" : "get") ? 0 : 1;
	}
}
