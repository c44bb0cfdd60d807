/*
 * Shows a full-screen chart for the stock passed in the launching intent. If the intent carries a
 * Stock under "stock", it places a FragmentChartFullScreen in frame_content. Otherwise the
 * activity finishes at once.
 */
package com.elveza.gpad.mocha;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.tv.R;
import com.elveza.gpad.ui.base.HttpListenerActivity;
import com.elveza.gpad.ui.fragment.FragmentChartFullScreen;

public class ChartFullScreenActivity extends HttpListenerActivity{
	private FragmentChartFullScreen fragment;
    private Stock mStock = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_framelayout);
        
        Intent intent = getIntent();
        // 获得传送过来的股票实例
        mStock = (Stock) intent.getSerializableExtra("stock");

        if (mStock != null) {        // 如果stock实例不为空则
            // 生产fragment，并将fragment的arguments设为intent附加，随即添加至activity
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            fragment = new FragmentChartFullScreen();
            // The fragment gets every intent extra, not just "stock", so it reads the same keys
            // the caller filled in.
            fragment.setArguments(intent.getExtras());
            transaction.replace(R.id.frame_content, fragment);
            // Only one fragment is added, and replace() keeps frame_content to that single child.
            transaction.commit();
        } else {    // 退出
            finish();
        }
    }

	@Override
	public void httpCompleted(ResponseInterface resp) {
		
	}
}
