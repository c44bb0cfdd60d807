/*
 * Holds only the callback that receives a clicked index and a needScroll flag.
 */
package com.elveza.gpad.ui;

/** The listener of a row of index tabs. */
public class IndexBar {
    public interface OnIndexClickListener {
        void onIndexClicked(int index, boolean needScroll);
    }
}
