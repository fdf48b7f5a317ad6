/*
 * Reaches the secondary screens by following buttons. about() starts MainActivity and presses its
 * About button, and open() checks that the intent a button started names the expected class before
 * it builds that activity from the intent. The Weibo tests first give the package manager an
 * activity that handles the sinaweibo scheme, so the app takes that path. Without it, feedback
 * goes out by mail and profiles open in a browser, each wrapped in a chooser.
 */
package com.velveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The About, Author and image-detail screens, reached from MainActivity's About button; each
 * feedback test opens AuthorActivity through About's button.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * MainActivity queries the media store when it starts, so the provider is registered before
	 * each test.
	 */
	@Before
	public void registerMediaStore() {
		Shots.registerMediaStore();
	}

	/**
	 * The screen is built from the very intent that was started, so any extras it carries reach
	 * the new activity.
	 */
	private <T extends Activity> T open(Activity from, String button, Class<T> screen) {
		Shots.click(from, button);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private AboutActivity about() {
		return open(Robolectric.buildActivity(MainActivity.class).setup().get(), "关于", AboutActivity.class);
	}

	/**
	 * Adds a made-up component with a VIEW filter in the DEFAULT category for the sinaweibo
	 * scheme, so that intents with that scheme resolve to it.
	 */
	private void installWeiboClient() {
		ComponentName client = new ComponentName("com.example.weibo", "com.example.weibo.Main");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(client);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("sinaweibo");
		pm.addIntentFilterForActivity(client, filter);
	}

	/** What a button started, seen through the chooser it was wrapped in, with the chooser's title. */
	private Intent chosen(Activity activity, String button, String title) {
		Shots.click(activity, button);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * For buttons that start their target directly, without a chooser; returns the data URI of
	 * that intent.
	 */
	private String started(Activity activity, String button) {
		Shots.click(activity, button);
		return shadowOf(activity).getNextStartedActivity().getData().toString();
	}

	@Test
	public void helpShowsItsTextAndOkClosesIt() {
		AboutActivity about = about();
		Shots.click(about, "使用帮助");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("使用帮助", shadowOf(dialog).getTitle().toString());
		assertEquals(about.getString(R.string.helpmsg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shots.idle();
		assertFalse(dialog.isShowing());
	}

	/**
	 * The About and Author screens must send the same mail intent, each through a chooser with the
	 * same title.
	 */
	@Test
	public void feedbackWithoutWeiboMailsFromBothScreens() {
		AboutActivity about = about();
		AuthorActivity author = open(about, "关于作者", AuthorActivity.class);
		for (Activity screen : new Activity[] {about, author}) {
			Intent mail = chosen(screen, "意见反馈", "发送邮件");
			assertEquals(Intent.ACTION_SENDTO, mail.getAction());
			assertEquals("mailto:feedback@mail.example", mail.getDataString());
			assertEquals("噜噜长图反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		}
	}

	/**
	 * With the client present, each screen starts the sinaweibo URI itself, without a chooser.
	 */
	@Test
	public void feedbackWithWeiboPostsTheTaggedText() {
		installWeiboClient();
		AboutActivity about = about();
		AuthorActivity author = open(about, "关于作者", AuthorActivity.class);
		for (Activity screen : new Activity[] {about, author}) {
			assertEquals("sinaweibo://sendweibo?content=%23噜噜长图反馈%23 @英文和数字 ", started(screen, "意见反馈"));
		}
	}

	@Test
	public void profilesOpenInABrowserWithoutWeibo() {
		AuthorActivity author = open(about(), "关于作者", AuthorActivity.class);
		Intent first = chosen(author, "作者一的微博", "打开");
		assertEquals(Intent.ACTION_VIEW, first.getAction());
		assertEquals("http://weibo.cn/qr/userinfo?uid=1000000001", first.getDataString());
		assertEquals("http://weibo.cn/qr/userinfo?uid=1000000002", chosen(author, "作者二的微博", "打开").getDataString());
	}

	@Test
	public void profilesOpenInWeibo() {
		installWeiboClient();
		AuthorActivity author = open(about(), "关于作者", AuthorActivity.class);
		assertEquals("sinaweibo://userinfo?uid=1000000001", started(author, "作者一的微博"));
		assertEquals("sinaweibo://userinfo?uid=1000000002", started(author, "作者二的微博"));
	}

	@Test
	public void tapOnImageDetailClosesIt() {
		// Built without any extras; a tap on the first child of the content view finishes the
		// activity.
		ImDetailActivity detail = Robolectric.buildActivity(ImDetailActivity.class).setup().get();
		((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(detail.isFinishing());
	}
}
