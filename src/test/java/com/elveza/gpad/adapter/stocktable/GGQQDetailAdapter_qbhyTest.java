/*
 * Binds one option row to a TableView through GGQQDetailAdapter_qbhy, then reads the rendered left
 * and right lists. The row carries a code, a name, 29 data strings and a marked background on its
 * last column. After notifyDataSetChanged and an idle main looper, the left list shows the code
 * without its two-letter market prefix, and the right list's first row shows each data string in
 * order with the marked colour. Calling setReset(true) before the next refresh brings that cell's
 * background colour back to 0.
 */
package com.elveza.gpad.adapter.stocktable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.network.resp.Package5028Option;
import com.elveza.android.tv.R;
import com.elveza.android.util.RobotiumLogMessage;
import com.elveza.gpad.ui.TableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GGQQDetailAdapter_qbhyTest {
    @Test
    public void anOptionRowFillsItsTwentyNineColumnsAndMarksChangedCellsUntilReset() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TableView table = new TableView(activity);
        activity.setContentView(table);
        Package5028Option o = new Package5028Option();
        o.code = "SH10001234";
        o.name = "50ETF购6月";
        for (int i = 0; i < 29; i++) {
            o.data[i] = "v" + i;
        }
        // Only column 28 gets a mark, so only that cell's background is checked, before and after
        // the reset.
        o.background[28] = RobotiumLogMessage.COLOR_LISTBG;
        List<Package5028Option> rows = Collections.singletonList(o);
        GGQQDetailAdapter adapter = new GGQQDetailAdapter_qbhy(activity, null, rows);
        table.setTableAdapter(adapter);
        // setReset(false) comes before the first refresh so the marks in o.background are drawn;
        // the second refresh flips it to true to show them dropped.
        adapter.setReset(false);
        table.notifyDataSetChanged(false, null, rows);
        // Idling the main looper lets queued main-thread work, such as the lists' layout, run
        // before their children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup left = (ViewGroup) ((ListView) table.findViewById(R.id.leftpartlist)).getChildAt(0);
        assertEquals("10001234", ((TextView) left.findViewById(R.id.code)).getText().toString());
        ViewGroup right = (ViewGroup) ((ListView) table.findViewById(R.id.rightpartlist)).getChildAt(0);
        for (int i = 0; i < 29; i++) {
            assertEquals("v" + i, ((TextView) right.getChildAt(i)).getText().toString());
        }
        // Cell 28 carries COLOR_LISTBG because the reset flag was false for this refresh.
        assertEquals(RobotiumLogMessage.COLOR_LISTBG, ((ColorDrawable) right.getChildAt(28).getBackground()).getColor());
        adapter.setReset(true);
        table.notifyDataSetChanged(false, null, rows);
        shadowOf(Looper.getMainLooper()).idle();
        // The row view is fetched again after the second refresh rather than reusing the earlier
        // reference.
        right = (ViewGroup) ((ListView) table.findViewById(R.id.rightpartlist)).getChildAt(0);
        assertEquals(0, ((ColorDrawable) right.getChildAt(28).getBackground()).getColor());
    }
}
