/*
 * Stand-in for the photo-picker library com.photoselector, which no registry serves: lists the
 * images that MediaStore.Images holds, newest first, each with a preview and a box to tick.
 * "确定" finishes with RESULT_OK and the ticked ones as "photos", an ArrayList of PhotoModel.
 */
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

public class PhotoSelectorActivity extends Activity {
	private ArrayList<CheckBox> m_boxes = new ArrayList<CheckBox>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickOk();
			}
		});
		root.addView(ok);

		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.ImageColumns.DATA}, null, null,
				MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 8;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CheckBox box = new CheckBox(this);
				box.setText(cursor.getString(0));
				Bitmap preview = BitmapFactory.decodeFile(cursor.getString(0), option);
				box.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(getResources(), preview), null);
				m_boxes.add(box);
				list.addView(box);
			}
			cursor.close();
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		root.addView(scroll);
		setContentView(root);
	}

	private void onClickOk() {
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (CheckBox box : m_boxes) {
			if (box.isChecked()) {
				photos.add(new PhotoModel(box.getText().toString()));
			}
		}
		Intent data = new Intent();
		data.putExtra("photos", photos);
		setResult(RESULT_OK, data);
		finish();
	}
}
