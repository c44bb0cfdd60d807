package com.elveza.gpad.ui.fragment;

/** The quote table panel of any other code. */
public class QQGroupFragment extends BkZhishuGroupFragment {
}
