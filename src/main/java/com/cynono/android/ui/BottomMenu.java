package com.cynono.android.ui;

/** The menu bar under a news list. */
public class BottomMenu {
}
