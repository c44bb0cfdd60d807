/*
 * Screen for writing a forum post for the stock passed in the intent. A click form-encodes code,
 * title, text and the user's nickname and posts them to the forum server on the HTTP layer; the
 * reply comes back in httpCompleted. On success (rc 1) the created article, read from "re", is
 * stored in a static slot and the activity finishes, and the opening screen takes it once with
 * getArticle(). Any other reply shows the server's "me" text, or the JSON error, as a toast.
 */
package com.cynono.android.guba4pad.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynono.android.guba.model.GubaArticle;
import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.view.sliding.ConstUtils;
import com.elveza.gpad.ui.base.HttpListenerActivity;

/** Writes a post in the forum of the stock of the "stock" extra; the post made is handed out once by getArticle(). */
public class FragGubaProjPostActivity extends HttpListenerActivity implements View.OnClickListener {
	/**
	 * Static so the result outlives this activity after finish(); getArticle clears it, so a
	 * second call returns null.
	 */
	private static GubaArticle sArticle;
	private Stock mStock;
	private EditText mTitle, mText;

	public static GubaArticle getArticle() {
		GubaArticle a = sArticle;
		sArticle = null;
		return a;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guba_post);
		// The "stock" extra must be present: the caption below and the post body in onClick both
		// read it.
		mStock = (Stock) getIntent().getSerializableExtra("stock");
		((TextView) findViewById(R.id.guba_post_caption)).setText(mStock.getStockName() + "吧  发帖");
		mTitle = (EditText) findViewById(R.id.guba_post_title);
		mText = (EditText) findViewById(R.id.guba_post_text);
		findViewById(R.id.guba_post_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each value is URL-encoded on its own, so "&" or "=" typed in the title or text cannot
		// split the form fields.
		final String body = "code=" + encode(mStock.getGubaId()) + "&title=" + encode(mTitle.getText()) + "&text="
				+ encode(mText.getText()) + "&user=" + encode(PadApplication.mUser.getNickName());
		// The progress shown here is closed in httpCompleted.
		startProgress();
		addRequest(new RequestInterface() {
			public ResponseInterface send() throws IOException {
				// The form body is sent as UTF-8 bytes, and the raw reply is wrapped in a
				// SpecialResponse whose content httpCompleted parses.
				byte[] reply = HttpHandler.fetch(ConstUtils.GUBA_HEAD_URL + "/article/post", body.getBytes("UTF-8"));
				return new SpecialResponse(0, new String(reply, "UTF-8"));
			}
		});
	}

	/**
	 * Encodes as UTF-8 form text; an encoding failure yields an empty field rather than stopping
	 * the post.
	 */
	private static String encode(CharSequence s) {
		try {
			return URLEncoder.encode(s.toString(), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	@Override
	public void httpCompleted(ResponseInterface result) {
		closeProgress();
		String msg;
		try {
			JSONObject o = new JSONObject(((SpecialResponse) result).content);
			// rc 1 is the only success value checked; any other value falls through to show "me".
			if (o.optInt("rc") == 1) {
				sArticle = GubaArticle.parse(o.getJSONObject("re"));
				finish();
				return;
			}
			msg = o.optString("me");
		} catch (JSONException e) {
			msg = e.getMessage();
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		super.exception(e, handler);
		Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
