/*
 * Builds a TableLayout with an adapter that gives list 0 two rows and list 1 three. Each row's
 * right part is 3000 px wide. The test drags one list sideways and checks that every row of both
 * lists scrolls its right part by the same amount.
 */
package com.cynono.android.ui.optableview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableLayoutTest {
    @Test
    public void aSidewaysDragOnOneListScrollsTheRightPartsOfBothLists() {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        TableLayout table = new TableLayout(activity);
        table.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(table);
        table.ini(activity, new TableAdapter() {
            public int getCount(int countIndex) {
                // countIndex 0 gives 2 rows and countIndex 1 gives 3, which the per-list child
                // counts below check.
                return 2 + countIndex;
            }

            public View getView(int position, View convertView, ViewGroup parent, int viewIndex) {
                TextView v = convertView != null ? (TextView) convertView : new TextView(activity);
                v.setText(viewIndex + ":" + position);
                // Odd viewIndex views are 3000 px wide so the right part has room to scroll. Even
                // ones are 100 px.
                v.setLayoutParams(new LinearLayout.LayoutParams(viewIndex % 2 == 1 ? 3000 : 100, 40));
                return v;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup top = (ViewGroup) table.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Moving from x=600 to x=480 drags 120 px to the left. That is the scrollX every right
        // part must then report.
        top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 10, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 480, 10, 0));
        for (int i = 0; i < 2; i++) {
            ViewGroup list = (ViewGroup) table.getChildAt(i);
            assertEquals(2 + i, list.getChildCount());
            for (int j = 0; j < list.getChildCount(); j++) {
                ViewGroup right = (ViewGroup) list.getChildAt(j).findViewById(R.id.layout2);
                // A row's right part holds adapter view 2i+1. List 0 shows view 1 (text "1:j") and
                // list 1 shows view 3.
                assertEquals((2 * i + 1) + ":" + j, ((TextView) right.getChildAt(0)).getText().toString());
                assertEquals(120, right.getScrollX());
            }
        }
    }
}
