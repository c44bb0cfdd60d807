/*
 * Builds one screen from the ui_account layout in two modes chosen once in onCreate. With the
 * extra equal to RegistrationManager it shows the user and password fields and a register button;
 * otherwise it hides the fields, greets the signed-in user (or shows that no one is signed in),
 * and its button signs out. Signing out runs PadApplication's exitAccount, resets StockManager to
 * the local stock list and closes the screen. Registering sends a "register" call through
 * LoginManager and reacts to the Handler reply.
 */
package com.elveza.gpad.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.data.manager.LoginManager;
import com.elveza.android.data.manager.StockManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.gpad.ui.base.AbstractBaseActivity;

/** The settings page that the extra "setting_id" names: the account with sign-out (the first page) or registration. */
public class SettingActivity extends AbstractBaseActivity implements View.OnClickListener {
	public static final String LayOffManager = "LayOffManager";
	public static final String RegistrationManager = "RegistrationManager";
	private boolean mRegister;
	private EditText mUser, mPswd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_account);
		// The constant is the receiver, so a missing extra (null) simply gives false and the
		// account mode.
		mRegister = RegistrationManager.equals(getIntent().getStringExtra("setting_id"));
		mUser = (EditText) findViewById(R.id.account_user);
		mPswd = (EditText) findViewById(R.id.account_pswd);
		((TextView) findViewById(R.id.account_title)).setText(mRegister ? "注册新用户"
				: PadApplication.mPassFlag ? "您好：" + PadApplication.mUser.getNickName() : "未登录");
		TextView btn = (TextView) findViewById(R.id.account_btn);
		btn.setText(mRegister ? "注册" : "注销登录");
		btn.setOnClickListener(this);
		// In account mode the fields stay unused, since onClick reads them but only the
		// registration branch needs their text.
		if (!mRegister) {
			mUser.setVisibility(View.GONE);
			mPswd.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(final View v) {
		// The user name is trimmed and the password is not, so a password of only spaces passes
		// the empty check.
		String user = mUser.getText().toString().trim(), pswd = mPswd.getText().toString();
		if (!mRegister) {
			PadApplication.getMyApp().exitAccount();
			StockManager.getInstance().reset2LocalStockList();
			finish();
		} else if (user.length() == 0 || pswd.length() == 0) {
			Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The button stays disabled until the reply arrives, so a second tap cannot send a
			// second registration meanwhile.
			v.setEnabled(false);
			LoginManager.getInstance().call("register", user, pswd, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					v.setEnabled(true);
					// what 0 means success and closes the screen, -1 means the name is taken; any
					// other code shows HttpHandler.TIMEOUT and keeps the screen open.
					Toast.makeText(SettingActivity.this, msg.what == 0 ? "注册成功，请登录" : msg.what == -1 ? "用户名已存在"
							: HttpHandler.TIMEOUT, Toast.LENGTH_SHORT).show();
					if (msg.what == 0) {
						finish();
					}
				}
			}, true);
		}
	}
}
