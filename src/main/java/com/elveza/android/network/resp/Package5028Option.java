/*
 * A plain holder for one option-list row, with columns indexed 0 to 28. Each column's colour
 * starts at -1 and its background at 0 until a parser fills them.
 */
package com.elveza.android.network.resp;

import java.util.Arrays;

/** One row of a stock-option list: code, name and the texts and colours of its 29 columns. */
public class Package5028Option {
    public String code, name;
    public final String[] data = new String[29];
    public final int[] color = new int[29], background = new int[29];
    {
        Arrays.fill(color, -1);
    }

    public String getCode() { return code; }
    public String getName() { return name; }
    public String getData(int col) { return data[col]; }
    public int getColor(int col) { return color[col]; }
    public int getBackgroundColor(int col) { return background[col]; }
}
