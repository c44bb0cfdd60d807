package com.elveza.gpad.quote.fragment;

/** Trade details of domestic futures. */
public class TSVolumnGNQHFragment extends TSVolumnFragment {
}
