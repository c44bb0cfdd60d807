package com.elveza.android.pm;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** The device's id and description for the message centre, as "id__info". */
public class NotificationService {
	public static String getDeviceId(Context context) {
		// Joins ANDROID_ID, two underscores, the model and the Android release, giving "ID__MODEL
		// Android RELEASE".
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "__" + Build.MODEL
				+ " Android " + Build.VERSION.RELEASE;
	}
}
