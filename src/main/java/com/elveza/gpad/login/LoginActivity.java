/*
 * Shows the shared account form for sign-in, prefilled with the stored user name, and on a click
 * sends the name and password to LoginManager's "login" call. The reply arrives on a Handler as a
 * code that picks a toast and decides whether the screen closes.
 */
package com.elveza.gpad.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.data.manager.LoginManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.gpad.ui.base.AbstractBaseActivity;

/** The sign-in form: user name and password go through LoginManager; signed in, it closes. */
public class LoginActivity extends AbstractBaseActivity implements View.OnClickListener {
	private EditText mUser, mPswd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_account);
		((TextView) findViewById(R.id.account_title)).setText("用户登录");
		mUser = (EditText) findViewById(R.id.account_user);
		mPswd = (EditText) findViewById(R.id.account_pswd);
		mUser.setText(PadApplication.userNameStr);
		TextView btn = (TextView) findViewById(R.id.account_btn);
		btn.setText("登录");
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		String user = mUser.getText().toString().trim(), pswd = mPswd.getText().toString();
		// The name is trimmed before this check but the password is not, so a password of only
		// spaces passes.
		if (user.length() == 0 || pswd.length() == 0) {
			Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stays disabled until the reply, so repeated taps can't start a second login; every reply
		// code enables it again.
		v.setEnabled(false);
		LoginManager.getInstance().call("login", user, pswd, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				v.setEnabled(true);
				if (msg.what != 0) {
					Toast.makeText(LoginActivity.this, msg.what == -1 ? "用户名或密码错误，请重新输入。" : msg.what == 1 ? "自选股同步失败，请重试。"
							: HttpHandler.TIMEOUT, Toast.LENGTH_SHORT).show();
				}
				// Code 1 still closes after its toast; -1 and any other code keep the form open
				// for another try.
				if (msg.what == 0 || msg.what == 1) {
					finish();
				}
			}
		}, true);
	}
}
