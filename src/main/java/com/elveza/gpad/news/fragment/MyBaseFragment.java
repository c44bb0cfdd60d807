/*
 * Base for the news tab fragments. newTabFragment picks a tab subclass from a column id and passes
 * the index, text and column through its arguments. Each instance keeps the activity it attaches
 * to, opens a DatabaseHelper in onCreate and closes it in onDestroy. saveObject and loadObject
 * cache one serialized object per subclass and column as a Base64 string in the "base64"
 * preferences.
 */
package com.elveza.gpad.news.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.global.GoBack;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

public class MyBaseFragment extends HttpListenerFragment {

	public int tabIndex = 0; // 当前的TabIndex

	public String strTabText = "";
	/**
	 * Forms part of the preference key in saveObject and loadObject, so tabs with different
	 * columns keep separate caches. It stays "" unless something assigns it.
	 */
	public String tabColumn = "";

	public static final String TAB_INDEX = "TAB_INDEX";

	public static final String TAB_TEXT = "TAB_TEXT";

	public static final String TAB_COLUMN = "TAB_COLUMN";

	/**
	 * Columns "101", "100" and "1" each get their own subclass, and any other id gets
	 * FragmentTabBase; for example, "105" gives FragmentTabBase. tabColumn must be non-null, since
	 * equals is called on it.
	 */
	public static Fragment newTabFragment(int tabIndex, String tabText,
			String tabColumn) {

		Fragment fragment = null;
		if (tabColumn.equals("101")) {
			fragment = new FragmentTabYW();
		} else if (tabColumn.equals("100")) {
			fragment = new FragmentTabRealtime();
		} else if (tabColumn.equals("1")) {
			fragment = new SelfStockNewsFragment();
		} else {
			fragment = new FragmentTabBase();
		}

		Bundle args = new Bundle();
		args.putInt(TAB_INDEX, tabIndex);
		args.putString(TAB_TEXT, tabText);
		args.putString(TAB_COLUMN, tabColumn);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Set in onAttach. onCreate, saveObject, loadObject and setGoBack all read it, so they assume
	 * the fragment is attached.
	 */
	private Activity mActivity;

	protected DatabaseHelper mDataBaseHelper;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after onAttach, so mActivity is already set. onDestroy later closes the helper
		// and sets it to null.
		mDataBaseHelper = new DatabaseHelper(mActivity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDataBaseHelper != null) {
			mDataBaseHelper.close();
			mDataBaseHelper = null;
		}
	}

	public void sendGubaRequest(int pagesize) {

	}

	public void sendGubaRequestForBottom() {

	}

	/**
	 * Serializes with Java object streams, encodes the bytes as Base64 and stores them under the
	 * simple class name plus tabColumn, for example "FragmentTabBase105". A null object returns
	 * early. A non-serializable object throws; the exception is logged and nothing is written.
	 */
	protected void saveObject(Object object) {

		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;

		try {
			if (object == null) {
				return;
			}
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);

			SharedPreferences mySharedPreferences = mActivity
					.getSharedPreferences("base64", Activity.MODE_PRIVATE);

			String productBase64 = new String(
					Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString(this.getClass().getSimpleName() + tabColumn,
					productBase64);
			editor.commit();

			Logger.d("保存成功");
		} catch (Exception e) {
			Logger.d(e.toString());
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the same key that saveObject writes and reverses its steps. It returns null when
	 * nothing is stored or when decoding or deserializing fails, so callers must handle null.
	 */
	protected Object loadObject() {

		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		long startTime = System.currentTimeMillis();

		try {
			SharedPreferences mySharedPreferences = mActivity
					.getSharedPreferences("base64", Activity.MODE_PRIVATE);

			String productBase64 = mySharedPreferences.getString(this
					.getClass().getSimpleName() + tabColumn, null);
			if (productBase64 == null)
				return null;
			byte[] base64Bytes = Base64.decodeBase64(productBase64.getBytes());
			bais = new ByteArrayInputStream(base64Bytes);
			ois = new ObjectInputStream(bais);
			Object object = ois.readObject();
			Logger.d("读取成功");
			Logger.d("TIME USED FOR LOAD LIST DATA = "
					+ (System.currentTimeMillis() - startTime));
			return object;
		} catch (Exception e) {
			Logger.d(e.toString());
		} finally {

			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * Pushes a bundle that names the current activity class under "back2" onto GoBack. Before
	 * attachment, it does nothing.
	 */
	public void setGoBack() {
		if (mActivity != null) {
			Logger.d("<<<<<<<<<" + mActivity.getClass().getName());
			Bundle bundle = new Bundle();
			bundle.putString("back2", mActivity.getClass().getName());
			GoBack.push(bundle);
		}
	}

	public void onRefreshButtonClicked() {

	}

	@Override
	public void httpCompleted(ResponseInterface rspn) {

	}

}
