/*
 * Checks how TextUtil fits a stock name into a TextView and converts full-width characters. Names
 * longer than six characters are cut to five at 18sp. A name of exactly six characters is kept
 * whole at 12sp. Shorter names stay at 18sp.
 */
package com.elveza.android.util;

import static org.junit.Assert.assertEquals;

import android.util.TypedValue;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {

    private TextView fit(String name) {
        // A fresh view has its text set before textViewDisplay runs, because the fitting reads the
        // text already in it.
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText(name);
        TextUtil.textViewDisplay(view);
        return view;
    }

    private float sp(float sp) {
        // Converts sp to pixels with the app's display metrics so the expected sizes match
        // getTextSize.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    @Test
    public void aLongNameIsCutToFiveCharactersAndASixCharacterOneShrinks() {
        // Nine characters are cut to the first five at the normal size.
        TextView longName = fit("中国石油天然气股份");
        assertEquals("中国石油天", longName.getText().toString());
        assertEquals(sp(18), longName.getTextSize(), 0.01);
        // Six characters are kept but drawn at 12sp so they fit.
        TextView six = fit("中国平安银行");
        assertEquals("中国平安银行", six.getText().toString());
        assertEquals(sp(12), six.getTextSize(), 0.01);
        assertEquals(sp(18), fit("浦发银行").getTextSize(), 0.01);
        // Full-width letters, digits and the ideographic space become their ASCII forms.
        assertEquals("A1 ", TextUtil.toHalfWidth("Ａ１　"));
    }
}
