package com.velveria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velveria.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screenshots of a page for the tests: a fixed header, content rows that differ, a fixed footer.
 * Page row p of the content, and each header and footer row, has a pattern of its own.
 */
class Shots {
	static final int HEADER = 40;
	static final int FOOTER = 68;

	static int width() {
		return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
	}

	/** The display's height plus the navigation bar, as initLongpicParams counts a screenshot. */
	static int height() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int nav = Resources.getSystem().getIdentifier("navigation_bar_height", "dimen", "android");
		return res.getDisplayMetrics().heightPixels + res.getDimensionPixelSize(nav);
	}

	static int content() {
		return height() - HEADER - FOOTER;
	}

	static int color(int row, int x) {
		int v = (row * 7919 + x * 104729) * 0x9E3779B1;
		return 0xff000000 | (v >>> 8);
	}

	/** Row y of a picture h rows high that shows page rows from offset on between header and footer. */
	static int color(int y, int x, int offset, int h) {
		if (y < HEADER) return color(-1000 - y, x);
		if (y >= h - FOOTER) return color(-2000 - (y - h + FOOTER), x);
		return color(offset + y - HEADER, x);
	}

	static void registerMediaStore() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** Writes the screenshot scrolled to page row offset, taken secondsAgo, and lists it. */
	static String shot(String name, int offset, int secondsAgo) throws Exception {
		int w = width();
		int h = height();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = color(y, x, offset, h);
			}
		}
		return write(name, Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888), secondsAgo);
	}

	static String write(String name, Bitmap bm, int secondsAgo) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		long taken = System.currentTimeMillis() - secondsAgo * 1000L;
		file.setLastModified(taken);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.ImageColumns.WIDTH, bm.getWidth());
		values.put(MediaStore.Images.ImageColumns.HEIGHT, bm.getHeight());
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, taken);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getAbsolutePath();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the stitch and its saver that the activity runs, and for what they hand on. */
	static void stitch(MainActivity activity) throws Exception {
		idle();
		if (activity.m_longpic != null) {
			activity.m_longpic.get();
			idle();
		}
		if (activity.m_longpicSaver != null) {
			activity.m_longpicSaver.get();
			idle();
		}
	}

	/** Presses the view under root that shows text, as a person taps a button. */
	static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) throw new AssertionError("no view shows " + text);
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
