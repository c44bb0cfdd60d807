/*
 * Abstract base for option detail table adapters: passes the header and body row lists unchanged
 * to TableView.TableAdapter and leaves setReset to subclasses.
 */
package com.elveza.gpad.adapter.stocktable;

import com.elveza.gpad.ui.TableView;

import java.util.List;

/** Base of the option detail tables of Package5028Option rows. */
public abstract class GGQQDetailAdapter extends TableView.TableAdapter {
    public GGQQDetailAdapter(List<?> topRowList, List<?> sectionRowList) {
        super(topRowList, sectionRowList);
    }

    public abstract void setReset(boolean flag);
}
