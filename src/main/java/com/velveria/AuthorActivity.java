/*
 * Shows the author screen with the same Weibo-or-e-mail feedback path as AboutActivity, plus two
 * buttons that each open a fixed Weibo user profile. openWeiboUser tries the app deep link first
 * and, when nothing resolves it, builds a web profile URL from the same uid and lets the user pick
 * a browser.
 */
package com.velveria;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class AuthorActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("qgg", "AuthorActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.author);
	}
	
	public void onClickFeedback(View v) {
		sendWeiboFeedback();
	}

	public void sendWeiboFeedback() {
		Intent intent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse(String.format("sinaweibo://sendweibo?content=%s", "%23噜噜长图反馈%23 @英文和数字 ")));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Same resolve-then-fallback order as in AboutActivity; without the check, startActivity
		// would throw when no Weibo client is installed.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			// No Weibo client installed, fall back to e-mail
			intent = new Intent(Intent.ACTION_SENDTO);  
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("mailto:feedback@mail.example"));  
			intent.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example");  
			intent.putExtra(Intent.EXTRA_SUBJECT, "噜噜长图反馈");  
			startActivity(Intent.createChooser(intent, "发送邮件"));  
		}
	}
	
	/**
	 * The two handlers differ only in the uid string they pass to openWeiboUser.
	 */
	public void onClick1(View v) {
		openWeiboUser("1000000001");
	}
	
	public void onClick2(View v) {
		openWeiboUser("1000000002");
	}
	

	/**
	 * uid goes into both URLs unescaped, so it must already be URL-safe, as the digit strings
	 * passed here are.
	 */
	public void openWeiboUser(String uid) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
								   Uri.parse(String.format("sinaweibo://userinfo?uid=%s", uid)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			// No Weibo client installed, open the profile in a browser
			intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse(String.format("http://weibo.cn/qr/userinfo?uid=%s", uid)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "打开"));
		}
	}
}
