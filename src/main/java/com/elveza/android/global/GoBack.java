/*
 * A static stack of Bundles pushed as back targets, with the newest on top.
 */
package com.elveza.android.global;

import android.os.Bundle;

import java.util.Stack;

/** The places to go back to, newest last; "back2" holds an activity class name. */
public class GoBack {
	private static final Stack<Bundle> STACK = new Stack<Bundle>();

	public static void push(Bundle b) {
		STACK.push(b);
	}
}
