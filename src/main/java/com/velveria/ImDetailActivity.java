/*
 * Shows the imdetail layout, and its onClickIm handler only finishes the activity, returning to
 * the screen beneath it.
 */
package com.velveria;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class ImDetailActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("qgg", "detail");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imdetail);		
	}
	
	public void onClickIm(View v) {
		finish();	
	}
}
