package com.elveza.android.view.sliding;

/** Told of the flash news not read yet. */
public interface OnUnreadNewsCount {
}
