package com.elveza.gpad.quote.fragment;

/** The right panel of stock-index futures: their trade details. */
public class FTSVolumnFragment extends TSVolumnFragment {
}
