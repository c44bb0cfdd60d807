/*
 * A JUnit rule around each test. before() saves the bytes of the file at
 * FilePathConst.SELF_STOCK_LIST, makes its folder and empties it, and put() lets a test replace
 * its contents. after() deletes the file and writes back the saved bytes, if there were any.
 * search() is a static helper that drives the title-bar search popup.
 */
package com.elveza.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.android.update.FilePathConst;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Starts a test with the app's local self-stock list file empty and puts back what was there after it. */
public class SelfList extends ExternalResource {
    private File file;
    private byte[] kept;

    @Override
    protected void before() throws Throwable {
        file = new File(FilePathConst.SELF_STOCK_LIST);
        // A null here marks that no file existed, so after() leaves none behind.
        kept = file.exists() ? Files.readAllBytes(file.toPath()) : null;
        file.getParentFile().mkdirs();
        put("");
    }

    /** Writes "code TAB name" lines to the list file, as the app keeps it. */
    public void put(String lines) throws Exception {
        Files.write(file.toPath(), lines.getBytes("UTF-8"));
    }

    @Override
    protected void after() {
        try {
            file.delete();
            if (kept != null) {
                Files.write(file.toPath(), kept);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Types the code's digits into the title bar's search popup and returns the code's result row once it shows. */
    public static View search(TVMainActivity main, String code) throws Exception {
        main.findViewById(R.id.ui_searchtext).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.ui_searchtext)).setText(code.substring(2));
        ListView lv = pop.findViewById(R.id.lv_search_list);
        View[] row = new View[1];
        assertTrue(Stand.waitFor(() -> {
            // Rows are checked only while the list is visible. A row matches when its first
            // visible text is the full code with its prefix, and the array lets the lambda hand
            // that row back.
            for (int i = 0; i < lv.getChildCount() && lv.getVisibility() == View.VISIBLE; i++) {
                if (App.texts(row[0] = lv.getChildAt(i)).get(0).equals(code)) {
                    return true;
                }
            }
            return false;
        }));
        return row[0];
    }
}
