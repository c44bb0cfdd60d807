package com.elveza.gpad.ui.fragment;

/** The quote table panel of an index (盘口 tab). */
public class ZhishuPankouFragment extends BkZhishuGroupFragment {
}
