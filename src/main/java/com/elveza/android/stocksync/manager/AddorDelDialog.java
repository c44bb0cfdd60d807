/*
 * Adds args' "stock" to or removes it from the self-stock list through StockManager, then hands
 * args back to the callback. No dialog is shown; only a toast appears when the list is full.
 */
package com.elveza.android.stocksync.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.elveza.android.berlin.Stock;
import com.elveza.android.data.manager.StockManager;
import com.elveza.android.tv.PadApplication;

/** Adds args' "stock" to the self-stock list or removes it, then hands args to the callback (msg.obj). */
public class AddorDelDialog {

	public AddorDelDialog(Context context, Bundle args, Handler callback) {
		Stock stock = (Stock) args.getSerializable("stock");
		// When getIsAdd is false and VecFreeStockIsFull is true, the list is left unchanged.
		if (!stock.getIsAdd() && PadApplication.getMyApp().VecFreeStockIsFull()) {
			Toast.makeText(context, "自选股已满", Toast.LENGTH_SHORT).show();
		} else {
			StockManager.getInstance().addOrDel(stock);
		}
		// The callback gets message 0 with args in both cases, whether or not anything changed.
		callback.sendMessage(callback.obtainMessage(0, args));
	}
}
