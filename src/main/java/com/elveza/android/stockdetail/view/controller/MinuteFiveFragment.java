/*
 * Sets days to 5 before any request, so request 5040 asks for five days.
 */
package com.elveza.android.stockdetail.view.controller;

/** The five-day minute chart of the "stock" argument. */
public class MinuteFiveFragment extends MinuteFragment {
    public MinuteFiveFragment() {
        days = 5;
    }
}
