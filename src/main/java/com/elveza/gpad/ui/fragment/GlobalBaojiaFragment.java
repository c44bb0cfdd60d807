package com.elveza.gpad.ui.fragment;

/** The quote table panel of a global index. */
public class GlobalBaojiaFragment extends BkZhishuGroupFragment {
}
