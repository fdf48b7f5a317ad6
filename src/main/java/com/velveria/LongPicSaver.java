/*
 * Writes a bitmap as PNG to a caller-supplied stream on a background thread and reports 0 or -1 to
 * the listener on the UI thread.
 */
package com.velveria;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.FileOutputStream;

class LongPicSaver extends AsyncTask<Void, Void, Integer> {
	Bitmap m_bm;
	FileOutputStream m_fos;
	DoneListener m_listener;

	public LongPicSaver(Bitmap bm, FileOutputStream fos, DoneListener listener) {
		m_bm = bm;
		m_fos = fos;
		m_listener = listener;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		// PNG ignores the quality value 90, and the stream stays open for the caller to close.
		if (m_bm.compress(Bitmap.CompressFormat.PNG, 90, m_fos)) {
			return 0;
		} else {
			return -1;
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if (m_listener != null) {
			m_listener.onFinished(result);
		}
	}
}
