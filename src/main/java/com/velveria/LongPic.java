/*
 * Stitches a series of same-size screenshots into one tall image on a background thread.
 * doInBackground decodes every file into a row-major ARGB int array. gettop and getbuttom then
 * find the header and footer rows shared by all images, and getcutpos finds, for each image, the
 * row where content not in the previous image begins. newim assembles these into resultbm and a
 * scaled thumbnail, and each step reads fields the previous one set.
 */
package com.velveria;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class LongPic extends AsyncTask<Void, Integer, Integer> {
	String[] m_picPaths;

	DoneListener m_dlistener = null;
	ProgressListener m_plistener = null;
	
	public LongPic(String[] picPaths, ProgressListener p, DoneListener d) {
		m_picPaths = picPaths;
		m_dlistener = d;
		m_plistener = p;
	}
	
	int[][] m_piclist;
	int[] m_cutpos;
	
	static int screenW = 1080;
	static int screenH = 1920;
	static int statusH = 75;
	static int navigationH = 144;
	
	static double errorfactor = 1.;
	static int camheight = 10;
	static int camtimes = 5;
	static double camarea = 0.5;
	
	/**
	 * Size comes from the last decoded image, and every image is assumed to share it. Header rows
	 * are [0, m_top) and footer rows are [m_buttom, m_height), while the base fields hold bar rows
	 * excluded from those searches and stay 0 otherwise.
	 */
	int m_width;
	int m_height;
	int m_topbase;
	int m_buttombase;
	int m_top;
	int m_buttom;
	
	static double thumbnailScale = 3;

	Bitmap resultbm;
	Bitmap thumbnail;

	@Override
	protected Integer doInBackground(Void... params) {
		int len = m_picPaths.length;
		
		int cur = 0;
		try {
			
			publishProgress(1);
			Log.v("qgg", "readIm");
			m_piclist = new int[len][];
			for (int i = 0; i < len; i++) {
				cur = i;
				Log.v("qgg", m_picPaths[i]);
				InputStream is = new FileInputStream(m_picPaths[i]);
				Bitmap im = BitmapFactory.decodeStream(is);
				is.close();
				m_piclist[i] = new int[im.getWidth() * im.getHeight()];
				im.getPixels(m_piclist[i], 0, im.getWidth(), 0, 0, im.getWidth(), im.getHeight());
				
				m_width = im.getWidth();
				m_height = im.getHeight();
				
				if (isCancelled()) {
					return -1;
				}
			}
			
			// Skip status and navigation bars on full-screen screenshots
			if (m_width == screenW && m_height == screenH) {
				m_topbase = statusH;
				m_buttombase = navigationH;
			}
			
			Log.v("qgg", "gettop");
			gettop();
			
			System.out.println("top:" + m_top);
			
			getbuttom();
			
			System.out.println("buttom:" + m_buttom);
			
			Log.v("qgg", "getcutpos");
			
			
			m_cutpos = new int[len];
			// The first image contributes its whole body from m_top, and each later cut comes from
			// matching against the image before it.
			m_cutpos[0] = m_top;
			for (cur = 1; cur < len; cur++) {
				
				publishProgress(cur + 1);
				
				m_cutpos[cur] = getcutpos(m_piclist[cur - 1], m_piclist[cur]);
				
				if (m_cutpos[cur] < 0) {
					return -1;
				}

				System.out.println("cut:" + m_cutpos[cur]);
			}
			
			newim();
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return -2;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -3;
		} catch (Exception e) {
			e.printStackTrace();
			return cur + 1;
		}
			
		if (isCancelled()) {
			return -1;
		}
		
		Log.v("qgg", "return");
		
		return 0;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (m_plistener != null) {
			m_plistener.onProgress(progress[0]);
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		
		if (m_dlistener != null) {
			m_dlistener.onFinished(result);
		}
	}

	@Override
    protected void onCancelled(Integer result) {
        if (m_dlistener != null) {
			m_dlistener.onFinished(result);
		}
    }
	
	public void newim() {
		Log.v("qgg", "copy");
		// Rows = header + each image's slice (m_buttom - cut) + footer. E.g. m_top 100,
		// m_buttom 1700, m_height 1920, cuts 100 and 1300: 100 + 1600 + 400 + 220 = 2320
		int height= m_top + m_buttom * m_cutpos.length + m_height - m_buttom;
		for (int i = 0; i < m_cutpos.length; i++) {
			height -= m_cutpos[i];
		}
		int resultim[] = new int[m_width * height];
		System.arraycopy(m_piclist[0], 0, resultim, 0, m_top * m_width);
		
		int cnt = m_top * m_width;
		for (int i = 0; i < m_cutpos.length; i++) {
			System.arraycopy(
					m_piclist[i], m_cutpos[i] * m_width,
					resultim, cnt,
					(m_buttom - m_cutpos[i]) * m_width
					);
			cnt += (m_buttom - m_cutpos[i]) * m_width;
		}
		System.arraycopy(
						m_piclist[0], m_buttom * m_width,
						resultim, cnt,
						(m_height - m_buttom) * m_width
						);
		m_piclist = null;
		
		Log.v("qgg", "create");
		resultbm = Bitmap.createBitmap(resultim, m_width, height, Bitmap.Config.ARGB_8888);
		
		Log.v("qgg", "thumbnail");
		Matrix matrix = new Matrix();
		// Scales to screenW / thumbnailScale pixels wide, so a 1080-wide stitch gets a factor of
		// 360 / 1080 = 1/3.
		float fator = (float)(screenW/thumbnailScale / m_width);
		matrix.postScale(fator, fator); 
		thumbnail = Bitmap.createBitmap(resultbm, 0, 0, resultbm.getWidth(), resultbm.getHeight(), matrix, true);
	}
	
	/**
	 * Advances from m_topbase while a row of the first two images matches, then steps back row by
	 * row until a row also matches in images 2 and up; that row is the last header row.
	 */
	public void gettop() {	
		int[] a = m_piclist[0];
		int[] b = m_piclist[1];

		int line = m_topbase;

		while (line < m_height && issame(a, b, line, line + 1)) {
			line++;
		}

		// Step back until the line matches in every image
		while (line > m_topbase) {
			line--;

			int i = 2;
			for (; i < m_piclist.length; i++) {
				if (!issame(a, m_piclist[i], line, line + 1)) {
					break;
				}
			}
			
			if (i >= m_piclist.length) {
				break;
			}
		}
		
		m_top = line + 1;
	}
	
	/**
	 * Mirror of gettop from the bottom: it climbs while the first two images agree, then moves
	 * down until a row agrees in every image, and that row becomes the first footer row.
	 */
	public void getbuttom() {	
		int[] a = m_piclist[0];
		int[] b = m_piclist[1];

		int line = m_height - 1 - m_buttombase;

		while (line >= 0 && issame(a, b, line, line + 1)) {
			line--;
		}

		// Step forward until the line matches in every image
		while (line < m_height - 1 - m_buttombase) {
			line++;

			int i = 2;
			for (; i < m_piclist.length; i++) {
				if (!issame(a, m_piclist[i], line, line + 1)) {
					break;
				}
			}
			
			if (i >= m_piclist.length) {
				break;
			}
		}
		
		m_buttom = line;
	}
	
	/**
	 * Tries up to camtimes windows of camheight rows in b, skipping single-colour rows, and
	 * searches a from m_buttom - camheight down to the lower camarea share of its body for a
	 * match, also requiring a's rows x to m_buttom to match. With m_top 100, m_buttom 1700 and
	 * from 100 matched at x 1300, it returns 1700 + 100 - 1300 = 500. Falls back to m_top when
	 * nothing matches.
	 */
	public int getcutpos(int a[], int b[]) {
		int from = m_top;

		for (int i = 0; i < camtimes; i++) {
			while (from < m_height && ispureline(b, from)) {
				from++;
			}
			if (from + camheight > m_buttom) {
				break;
			}
			int x = m_buttom - camheight;
			while (x >= m_top + 
						(m_buttom - m_top) * (1 - camarea)
					&& (!issame(a, b, x, from, camheight) || !issame(a, b, x, from, m_buttom - x))) {
				x--;
				if (isCancelled()) {
					return -1;
				}
			}
			if (x >= m_top + (m_buttom - m_top) * (1 - camarea)) {
				return m_buttom + from - x;
			}
			from += camheight;
		}
		return m_top;
	}



	/**
	 * Sum of the absolute red, green and blue differences, from 0 to 765, with alpha ignored.
	 */
	public int colordiff(int a, int b) {
		return Math.abs(((a & 0x00ff0000) >> 16) - ((b & 0x00ff0000) >> 16)) 
				+ Math.abs(((a & 0x0000ff00) >> 8) - ((b & 0x0000ff00) >> 8))
				+ Math.abs(((a & 0x000000ff) - (b & 0x000000ff)));
	}

	/**
	 * Rows [from, to) match when the average per-pixel difference is below errorfactor, so at 1.0
	 * they must be nearly identical.
	 */
	public boolean issame(int a[], int b[], int from, int to) {
		int sum = 0;
		int cnt = to - from;
		while (from < to) {
			for (int i = 0; i < m_width; i++) {
				sum += colordiff(a[m_width * from + i], b[m_width * from + i]);
			}
			from++;
		}
		return sum < m_width * cnt * errorfactor;
	}

	public boolean issame(int a[], int b[], int afrom, int bfrom, int cnt) {
		int sum = 0;
		int offset = 0;
		while (offset < cnt) {
			for (int i = 0; i < m_width; i++) {
				sum += colordiff(a[(afrom + offset) * m_width + i], b[(bfrom + offset) * m_width + i]);
			}
			offset++;
		}
		return sum < m_width * cnt * errorfactor;
	}

	/**
	 * True when every pixel has the first pixel's colour, which keeps plain backgrounds out of
	 * match windows.
	 */
	public boolean ispureline(int a[], int line) {
		for (int i = 1; i < m_width; i++) {
			if (colordiff(a[m_width * line], a[m_width * line + i]) != 0) {
				 return false;
			}
		}
		return true;
	}
}
