/*
 * Declares one method that an implementer uses to set the back-key target.
 */
package com.elveza.android.global;

/** Something that can set where the back key leads. */
public interface GoBackable {
	void setGoBack();
}
