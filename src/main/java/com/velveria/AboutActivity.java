/*
 * Shows the about screen and serves its buttons: a help dialog built from a string resource, a
 * jump to AuthorActivity, and a feedback path that opens a Weibo compose deep link or, when no app
 * handles it, an e-mail chooser.
 */
package com.velveria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.photoselector.util.CommonUtils;

public class AboutActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("qgg", "AboutActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);		
	}
	
	public void onClickHelp(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("使用帮助");
		builder.setMessage(R.string.helpmsg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
				}});
	
		builder.create().show();
	}
	
	public void onClickAuthor(View v) {
		CommonUtils.launchActivity(this, AuthorActivity.class);
	}
	
	public void onClickFeedback(View v) {
		sendWeiboFeedback();
	}

	public void sendWeiboFeedback() {
		// The %23 pairs are the percent-encoding of #, and they are passed as the format argument,
		// so String.format copies them unchanged instead of reading them as conversions.
		Intent intent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse(String.format("sinaweibo://sendweibo?content=%s", "%23噜噜长图反馈%23 @英文和数字 ")));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// resolveActivity returns null when no installed app handles the sinaweibo scheme, and
		// checking first keeps startActivity from throwing ActivityNotFoundException.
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
	
}
