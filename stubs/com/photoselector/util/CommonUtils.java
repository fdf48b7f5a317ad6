/*
 * Stand-in for the photo-picker library com.photoselector, which no registry serves: starts
 * activities by their class.
 */
package com.photoselector.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CommonUtils {
	public static void launchActivity(Context context, Class<?> activity) {
		context.startActivity(new Intent(context, activity));
	}

	public static void launchActivityForResult(Activity context, Class<?> activity, int requestCode) {
		context.startActivityForResult(new Intent(context, activity), requestCode);
	}
}
