/*
 * Turns a Package5048 colour code into an ARGB colour: 3 gives gold, 1 and 2 go to Drawer.getColor
 * as 1 and -1, and any other code as 0.
 */
package com.elveza.android.stockdetail.view;

import app.util.Drawer;

/** The colours of the quote tables' values, by the codes of Package5048: 1 rise, 2 fall, 3 amount, else plain. */
public class PankouView {
    public static int getColor(int code) {
        return code == 3 ? 0xffffd700 : Drawer.getColor(code == 1 ? 1 : code == 2 ? -1 : 0);
    }
}
