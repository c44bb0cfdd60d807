package com.elveza.android.util;

/** dip2px under the name ImageUtilNew uses; the work is UnitUtilTV's. */
public class UnitUtil extends UnitUtilTV {
}
