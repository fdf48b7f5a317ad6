/*
 * Drives MainActivity under Robolectric the way a person would. Shots writes screenshots and lists
 * them in the media store, the activity is started, buttons are pressed by their text, and the
 * main looper and the activity's background tasks are waited on before the tests check state,
 * visible views, toasts, started intents and files. The order matters: the looper is idled before
 * a button is pressed, so that posted work has run. recentShots builds a burst of overlapping
 * shots, and stitched() runs the whole offer-and-stitch path to S_done for the save tests that
 * follow it.
 */
package com.velveria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The picture jobs, as a person does them on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {
	/** Consecutive shots scroll this many page rows: they overlap by content() - STEP rows. */
	static final int STEP = 250;

	/**
	 * Registered before each test so that the activity's media store queries and Shots' inserts
	 * reach the same provider within that test.
	 */
	@Before
	public void registerMediaStore() {
		Shots.registerMediaStore();
	}

	/**
	 * Shot i shows page rows from i * STEP on and was taken 5 * (count - i) seconds ago. With
	 * count 3 the offsets are 0, 250 and 500, and the ages are 15, 10 and 5 s, so the shots lie 5
	 * s apart and the array runs oldest first.
	 */
	private String[] recentShots(int count) throws Exception {
		String[] paths = new String[count];
		for (int i = 0; i < count; i++) {
			paths[i] = Shots.shot("shot" + i + ".png", i * STEP, 5 * (count - i));
		}
		return paths;
	}

	/**
	 * setup() takes the activity through creation and resume, so its start-up check for recent
	 * shots has already run when this returns.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Gives the latest toast shown in the test, so it must be read right after the action that
	 * shows it.
	 */
	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	private void assertStartScreen(MainActivity activity) {
		assertEquals(MainActivity.S_start, activity.m_state);
		assertEquals(View.VISIBLE, visibility(activity, R.id.startmune));
	}

	/**
	 * Needs three recent shots for the offer to appear, and fails unless the stitch reaches
	 * S_done.
	 */
	private MainActivity stitched() throws Exception {
		recentShots(3);
		MainActivity activity = start();
		Shots.idle();
		Shots.click(activity, "合成");
		Shots.stitch(activity);
		assertEquals(MainActivity.S_done, activity.m_state);
		return activity;
	}

	@Test
	public void recentBurstIsOfferedAndGotoAutoStitchesIt() throws Exception {
		String[] paths = recentShots(3);
		MainActivity activity = start();

		// The offer is already up before the looper is idled, and m_pics keeps the paths in the
		// order recentShots returned them, oldest first.
		assertEquals(MainActivity.S_asking, activity.m_state);
		assertEquals(View.VISIBLE, visibility(activity, R.id.ask_lo));
		assertEquals("你可能要合成的截图，3张：", ((TextView) activity.findViewById(R.id.ask_tv)).getText().toString());
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.ask_ims)).getChildCount());
		assertArrayEquals(paths, activity.m_pics);

		Shots.idle();
		Shots.click(activity, "合成");
		Shots.stitch(activity);
		assertEquals(View.GONE, visibility(activity, R.id.ask_lo));
		assertEquals(MainActivity.S_done, activity.m_state);
	}

	@Test
	public void offerClosesOnCancelBackOrTouchOutside() throws Exception {
		recentShots(2);
		// Each way builds a fresh activity over the same two listed shots: way 0 presses cancel,
		// way 1 presses back, and way 2 taps inside and then outside the box.
		for (int way = 0; way < 3; way++) {
			MainActivity activity = start();
			Shots.idle();
			if (way == 0) {
				Shots.click(activity, "取消");
			} else if (way == 1) {
				activity.onBackPressed();
			} else {
				// A touch on the box, below the status bar, leaves it open; one outside closes it.
				View box = activity.findViewById(R.id.ask_box);
				long now = SystemClock.uptimeMillis();
				activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
						(box.getLeft() + box.getRight()) / 2, (box.getTop() + box.getBottom()) / 2 + LongPic.statusH, 0));
				assertEquals(MainActivity.S_asking, activity.m_state);
				// A touch at (1, 1) lies outside the box, and dispatchTouchEvent returns false for
				// it; the offer is gone once the looper has idled.
				assertFalse(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
			}
			Shots.idle();
			assertStartScreen(activity);
			assertEquals(View.GONE, visibility(activity, R.id.ask_lo));
		}
	}

	@Test
	public void oldOrSingleScreenshotsBringNoOffer() throws Exception {
		// Two shots taken 10 s apart but 60 and 70 s ago are not offered, so m_pics stays null.
		Shots.shot("old0.png", 0, 70);
		Shots.shot("old1.png", STEP, 60);
		assertNull(start().m_pics);

		// One recent shot, more than 30 s after the ones before it.
		Shots.shot("new.png", 2 * STEP, 5);
		MainActivity activity = start();
		assertNull(activity.m_pics);
		assertEquals(View.GONE, visibility(activity, R.id.ask_lo));
	}

	/**
	 * The newer file is ticked before the older one, yet m_pics lists the older one first: the
	 * order comes from the files' ages, not from the order of the picks.
	 */
	@Test
	public void chosenImagesAreStitchedOldestFileFirst() throws Exception {
		String older = Shots.shot("older.png", 0, 200);
		String newer = Shots.shot("newer.png", STEP, 100);
		MainActivity activity = start();

		Shots.click(activity, "选择截图");
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
		PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
		Shots.click(selector, newer);
		Shots.click(selector, older);
		Shots.click(selector, "确定");
		assertTrue(selector.isFinishing());
		// Hands the selector's result code and intent back to the activity as the system would,
		// and the stitch starts at once (S_computing).
		shadowOf(activity).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

		assertArrayEquals(new String[] {older, newer}, activity.m_pics);
		assertEquals(MainActivity.S_computing, activity.m_state);
		Shots.stitch(activity);
		assertEquals(MainActivity.S_done, activity.m_state);
	}

	/**
	 * One image, and then three images where one is 10 × 10, are each refused with a toast; the
	 * state stays S_start and no task is created (m_longpic null).
	 */
	@Test
	public void tooFewOrMixedSizesStartNothing() throws Exception {
		String a = Shots.shot("a.png", 0, 200);
		String b = Shots.shot("b.png", STEP, 100);
		String small = Shots.write("small.png", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 100);
		MainActivity activity = start();

		choose(activity, a);
		assertEquals("至少选择两张图片", toast());
		assertEquals(MainActivity.S_start, activity.m_state);

		choose(activity, a, b, small);
		assertEquals("请选择大小都相同的图片", toast());
		assertEquals(MainActivity.S_start, activity.m_state);
		assertNull(activity.m_longpic);
	}

	/**
	 * Skips the selector: sends the result intent it would build, with "photos" as a list of
	 * PhotoModel. startActivityForResult runs first so that receiveResult can match the pick
	 * intent.
	 */
	private void choose(MainActivity activity, String... paths) {
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (String path : paths) {
			photos.add(new PhotoModel(path));
		}
		Intent pick = new Intent(activity, PhotoSelectorActivity.class);
		activity.startActivityForResult(pick, 0);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
	}

	/**
	 * The watcher records every text that progresstv shows, so that the first and last progress
	 * messages can be checked after the run.
	 */
	@Test
	public void stitchedPictureIsThePageWithEveryRowOnce() throws Exception {
		recentShots(3);
		MainActivity activity = start();
		final List<String> progress = new ArrayList<String>();
		((TextView) activity.findViewById(R.id.progresstv)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				progress.add(s.toString());
			}
		});
		Shots.idle();
		Shots.click(activity, "合成");
		Shots.stitch(activity);

		assertTrue(progress.toString(), progress.contains("正在处理第 1/3 张图片..."));
		assertTrue(progress.toString(), progress.contains("正在处理第 3/3 张图片..."));
		assertEquals(View.VISIBLE, visibility(activity, R.id.result));
		Bitmap thumbnail = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.resultim)).getDrawable()).getBitmap();
		// The thumbnail is one third of the screen width, rounded.
		assertEquals(Math.round(Shots.width() / 3f), thumbnail.getWidth());

		Bitmap result = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "LuLu.png").getPath());
		// The three shots show page rows from 0 to 2 * STEP + content() - 1, so the stitched page
		// keeps 500 + content() rows, and the header and footer are added once each. Each row is
		// compared with the pattern for offset 0, sampling every 37th column.
		int pageRows = 2 * STEP + Shots.content();
		int h = Shots.HEADER + pageRows + Shots.FOOTER;
		assertEquals(h, result.getHeight());
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < result.getWidth(); x += 37) {
				assertEquals("row " + y, Shots.color(y, x, 0, h), result.getPixel(x, y));
			}
		}
	}

	@Test
	public void missingFileShowsErrorAndBackReturnsToStart() throws Exception {
		String[] paths = recentShots(2);
		MainActivity activity = start();
		// Gone after it was offered: under Robolectric, decoding a missing file makes it empty.
		new File(paths[1]).delete();
		Shots.idle();
		Shots.click(activity, "合成");
		Shots.stitch(activity);

		// On error the error view is shown; after back it is INVISIBLE rather than GONE.
		assertEquals(MainActivity.S_error, activity.m_state);
		assertEquals(View.VISIBLE, visibility(activity, R.id.error));
		assertEquals("抱歉，出了些问题，可以反馈给作者试试", ((TextView) activity.findViewById(R.id.errortv)).getText().toString());

		activity.onBackPressed();
		Shots.idle();
		assertStartScreen(activity);
		assertEquals(View.INVISIBLE, visibility(activity, R.id.error));
	}

	@Test
	public void secondBackWithinTwoSecondsCancelsTheStitch() throws Exception {
		// Six shots keep the task running long enough for both presses of back to land while it
		// computes.
		recentShots(6);
		MainActivity activity = start();
		Shots.idle();
		Shots.click(activity, "合成");
		// Steps the main looper only until the task starts, so that it is still computing.
		while (activity.m_longpic == null) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		LongPic task = activity.m_longpic;

		activity.onBackPressed();
		assertEquals("再按一次取消任务", toast());
		assertFalse(task.isCancelled());
		activity.onBackPressed();
		assertTrue(task.isCancelled());
		// Polls for at most 1000 × 10 ms, idling the looper each time, until the cancelled task
		// has reported back and the activity is on its start screen.
		for (int i = 0; i < 1000 && activity.m_state != MainActivity.S_start; i++) {
			Thread.sleep(10);
			Shots.idle();
		}

		assertStartScreen(activity);
		assertEquals(View.INVISIBLE, visibility(activity, R.id.error));
	}

	/**
	 * The copy is placed in DCIM/LuLu, named by its date and time, and holds exactly the bytes of
	 * LuLu.png. A media scanner broadcast names it. After that the same button opens the copy with
	 * ACTION_VIEW.
	 */
	@Test
	public void saveCopiesToTheGalleryThenOpensTheCopy() throws Exception {
		MainActivity activity = stitched();
		Button save = (Button) activity.findViewById(R.id.btSave);
		save.performClick();

		assertEquals("已保存到 相册", toast());
		assertEquals("在相册中打开", save.getText().toString());
		File copy = new File(activity.m_savedpath);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/LuLu"), copy.getParentFile());
		assertTrue(copy.getName(), copy.getName().matches("LuLu-\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.png"));
		assertArrayEquals(Files.readAllBytes(new File(activity.getFilesDir(), "LuLu.png").toPath()), Files.readAllBytes(copy.toPath()));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(copy), scan.getData());

		save.performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(copy), view.getData());
	}

	/**
	 * With no stitched LuLu.png the save fails: a toast appears, the button text stays the same
	 * and m_savedpath stays null.
	 */
	@Test
	public void failedSaveToastsAndStaysInSaveMode() {
		MainActivity activity = start();
		Button save = (Button) activity.findViewById(R.id.btSave);
		save.performClick();

		assertEquals("保存出现了些问题", toast());
		assertEquals("保存到相册", save.getText().toString());
		assertNull(activity.m_savedpath);
	}

	/**
	 * Three bytes written as LuLu.png are enough, because share and view only pass on
	 * LongPicProvider.URI with a read grant and never decode the file.
	 */
	@Test
	public void shareAndViewHandOnLuLuPng() throws Exception {
		MainActivity activity = start();
		byte[] png = {1, 2, 3};
		Files.write(new File(activity.getFilesDir(), "LuLu.png").toPath(), png);
		Uri lulu = LongPicProvider.URI;

		Shots.click(activity, "分享");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享至", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(lulu, send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		activity.findViewById(R.id.resultim).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(lulu, view.getData());
		assertEquals("image/*", view.getType());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The targets read the private file through the URI alone.
		InputStream in = activity.getContentResolver().openInputStream(lulu);
		// Reading through the content resolver returns exactly the three bytes and then end of
		// stream.
		assertArrayEquals(png, new byte[] {(byte) in.read(), (byte) in.read(), (byte) in.read()});
		assertEquals(-1, in.read());
		in.close();
	}

	/**
	 * Going back from the result resets the save button. The next save makes a new copy, with one
	 * more scan broadcast, instead of opening the old one.
	 */
	@Test
	public void backFromResultShowsStartAndNextSaveMakesACopy() throws Exception {
		MainActivity activity = stitched();
		Button save = (Button) activity.findViewById(R.id.btSave);
		save.performClick();
		int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();

		Shots.click(activity, "返回");
		Shots.idle();
		assertStartScreen(activity);
		assertEquals(View.INVISIBLE, visibility(activity, R.id.result));
		assertEquals("保存到相册", save.getText().toString());

		save.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(broadcasts + 1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	/**
	 * The first back only warns with a toast; a second back finishes the activity.
	 */
	@Test
	public void backOnStartWarnsThenExits() {
		MainActivity activity = start();
		activity.onBackPressed();
		assertEquals("再按一次退出", toast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
