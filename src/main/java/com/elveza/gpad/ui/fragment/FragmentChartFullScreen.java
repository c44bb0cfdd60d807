package com.elveza.gpad.ui.fragment;

import com.elveza.android.stockdetail.view.controller.MinuteFragment;

/** The full-screen chart: the minute chart (MinViewFullScreen) of the "stock" extra. */
public class FragmentChartFullScreen extends MinuteFragment {
}
