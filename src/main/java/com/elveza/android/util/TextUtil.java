/*
 * Helpers for fitting short texts into TextViews. One maps full-width characters to half-width,
 * and the others shrink the font or cut the text when it counts as too long. Length is measured
 * either by counting characters, where those from 19968 to 40622 count as one and all others as
 * half, or by comparing rendered widths with a Paint.
 */
package com.elveza.android.util;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;

public class TextUtil {
    /**
     * 全角转半角
     * 全角空格为12288，半角空格为32
     * 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
     *
     * @param txt 要转换的字符串
     * @return 转换后的字符串
     */
    public static String toHalfWidth(String txt) {
        char[] c = txt.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] -= 65248;
            }
        }
        return new String(c);
    }

    /**
     * 文字格式化显示
     *
     * @param mText
     */
    public static void textViewDisplay(TextView mText) {
        double tempLen = 0;
        char[] temp = mText.getText().toString().toCharArray();
        for (int i = 0; i < temp.length; i++) {
            if (19968 <= (int) temp[i] && (int) temp[i] < 40623) {
                tempLen++;
            } else {
                tempLen += 0.5;
            }
        }
        // Example: "ab" plus four counted characters gives 1 + 4 = 5, so the size is 18sp. Seven
        // counted characters give 7, which is more than 6, so only the first five are kept. A
        // tempLen above 6 means at least seven characters, so substring(0, 5) stays in range.
        if (tempLen > 5 && tempLen <= 6) {
            mText.setTextSize(12f);//sp
        } else if (tempLen > 6) {
            mText.setText(mText.getText().toString().substring(0, 5));
            mText.setTextSize(18f);//sp
        } else {
            mText.setTextSize(18f);//sp
        }
    }

    /**
     *
     * @param mText 要放进去的控件
     * @param len 要截取字符的大小，超出把超过的截取掉
     * @param sour 控件默认的大小
     */
    public static void textViewDisplay(TextView mText, float len, String sour) {
        Paint p = new Paint();
        if (PadApplication.getMyApp() == null) {   // application未初始化时使用后备字号
            p.setTextSize(2.1312963E09F);
        } else {
            p.setTextSize(PadApplication.getMyApp().getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        }

        int size = 15;
        // The count runs only when the current text renders wider than sour at the same size.
        // Otherwise the text is kept and the size becomes 15sp.
        if (p.measureText(sour) < p.measureText(mText.getText().toString())) {
            double tempLen = 0;
            char[] temp = mText.getText().toString().toCharArray();
            for (int i = 0; i < temp.length; i++) {
                if (19968 <= (int) temp[i] && (int) temp[i] < 40623) {
                    tempLen++;
                } else {
                    tempLen += 0.5;
                }
            }
            if (tempLen > 4 && tempLen <= len) {
                mText.setTextSize(12f);//sp
                mText.setText(mText.getText());
            } else if (tempLen > len) {
                mText.setText(mText.getText().toString().substring(0, 4));
                mText.setTextSize(size);
            } else {
                mText.setText(mText.getText());
                mText.setTextSize(size);
            }
        } else {
            mText.setText(mText.getText());
            mText.setTextSize(size);
        }
    }

    /**
     * 格式化显示
     */
    public static void formatDisplayTextView(Context context, TextView mText, int size, String dist, String sour) {
        Paint p = new Paint();
        p.setTextSize(context.getResources().getDimensionPixelSize(size));
        // size is a dimension resource id. When sour is at least as wide as dist, only the size
        // changes, to 12sp, and the text is left as it is. Otherwise the text becomes dist cut to
        // four characters and the size is unchanged.
        if (p.measureText(sour) >= p.measureText(dist)) {
            mText.setTextSize(12f);
        } else {
            mText.setText(dist.length() > 4 ? dist.substring(0, 4) : dist);
        }
    }
}
