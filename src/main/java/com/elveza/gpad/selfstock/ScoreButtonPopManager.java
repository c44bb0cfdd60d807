/*
 * A PopupWindow whose only added behaviour is that OnMove dismisses it.
 */
package com.elveza.gpad.selfstock;

import android.widget.PopupWindow;

/** The popup of the self-stock screen's score button; OnMove closes it. */
public class ScoreButtonPopManager extends PopupWindow {
	public void OnMove() {
		dismiss();
	}
}
