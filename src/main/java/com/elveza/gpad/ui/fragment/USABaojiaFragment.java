package com.elveza.gpad.ui.fragment;

/** The quote table panel of a US stock. */
public class USABaojiaFragment extends BkZhishuGroupFragment {
}
