/*
 * Runs a screenshot-stitching screen. Two or more same-sized images are gathered, either suggested
 * from recent MediaStore screenshots or chosen in a photo picker, and their paths go to LongPic,
 * which joins them. LongPicSaver then writes the result to a private file that is shared and
 * viewed through LongPicProvider. m_state records the phase and decides what Back and touches do,
 * and the goto methods swap the visible panels with animations while setting that phase.
 * initLongpicParams has to run before checkRecentIm, because the screenshot query matches the
 * screen size it computes.
 */
package com.velveria;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.AnimationUtil;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {
	/**
	 * Spinning-gear animation loaded once in onCreate. It is cancelled and reset on success, error
	 * and return to start, so the next run begins from its first frame.
	 */
	Animation m_gearrun;
	/**
	 * Absolute path of the gallery copy made by onClickSave. Once it is set, the save button opens
	 * that copy instead of saving again, and gotoStart clears it.
	 */
	String m_savedpath = null;
	/**
	 * Name of the private result file, recorded by gotoOk.
	 */
	String m_bigbm = null;
	/**
	 * Image paths to stitch, oldest first, filled by checkRecentIm or by the picker result. Its
	 * length is the total shown in the progress text.
	 */
	String[] m_pics = null;
	/**
	 * Current phase, one of the S_ constants below.
	 */
	int m_state = S_start;
	/**
	 * Running stitch task; it is set back to null once that task and any save after it finish.
	 */
	LongPic m_longpic = null;
	LongPicSaver m_longpicSaver = null;
	
	/**
	 * Phases: start screen, stitching, writing the result, result shown, error shown, and the
	 * suggestion box asking the user.
	 */
	final static int S_start = 0;
	final static int S_computing = 1;
	final static int S_saving = 2;
	final static int S_done = 3;
	final static int S_error = 4;
	final static int S_asking = 5;
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        Log.v("qgg", "onCreate");
        m_gearrun = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gearrun);
        
        // Fills the LongPic size fields that checkRecentIm filters on, so it must come first.
        initLongpicParams();
        
        m_pics = checkRecentIm();
        if(m_pics != null && m_pics.length > 1) {
        	Log.v("qgg", "xianshi:"+m_pics.length);
            final LinearLayout ims = (LinearLayout) findViewById(R.id.ask_ims);
            ims.removeAllViews();
            BitmapFactory.Options option = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of each side, for example 1080x1920 becomes
            // 270x480, which is enough for the preview strip and uses a sixteenth of the pixels.
            option.inSampleSize = 4;
            for(int i = 0; i < m_pics.length; i++) {
            	Bitmap bm = BitmapFactory.decodeFile(m_pics[i],option);
            	ImageView iv = new ImageView(getApplicationContext());
            	iv.setImageBitmap(bm);
            	iv.setAdjustViewBounds(true);
            	iv.setPadding(0, 0, 20, 0);
            	iv.setClickable(false);
            	ims.addView(iv);
            }
            
            // Set before the box appears so that Back and outside taps dismiss the box instead of
            // leaving the screen.
            m_state = S_asking;
            
            TextView tv = (TextView) findViewById(R.id.ask_tv);
            String str = "你可能要合成的截图，%d张：";
            tv.setText(String.format(str, m_pics.length));
            
            findViewById(R.id.ask_lo).setVisibility(View.VISIBLE);
            (new AnimationUtil(getApplicationContext(),R.anim.ask_in)).startAnimation(findViewById(R.id.ask_box));
        }
	}
	
	
	
	@Override
	protected void onResume() {
		Log.v("qgg", "onResume");
		super.onResume();
	}



	/**
	 * Time of the last Back press that showed a toast. A second press within 2000 ms carries out
	 * the exit or the cancel.
	 */
	long m_exitTime = 0;
	@Override
    public void onBackPressed(){
		switch(m_state) {
		default:
			// Example: a press at t=0 shows the toast, a press at t=1500 exits, and a press at
			// t=2500 would show the toast again.
			if(System.currentTimeMillis()-m_exitTime >2000){
				Toast.makeText(getApplicationContext(),"再按一次退出",Toast.LENGTH_SHORT).show();
				m_exitTime=System.currentTimeMillis(); 
	        }else{
	        	super.onBackPressed();
	        }
			break;
		case S_asking:
			onClickCancleAuto(null);
			break;
		case S_error:
		case S_done:
			onClickBack(null);
			break;
		case S_computing:
            if(m_longpic != null) {
                if(System.currentTimeMillis()-m_exitTime > 2000){
                    Toast.makeText(getApplicationContext(),"再按一次取消任务",Toast.LENGTH_SHORT).show();
                    m_exitTime=System.currentTimeMillis();
                }else{
                    // Interrupts the stitch task. m_state is not changed here.
                    m_longpic.cancel(true);
                    Toast.makeText(getApplicationContext(),"任务已取消",Toast.LENGTH_SHORT).show();
                }
            }
			break;
		// Saving cannot be interrupted, so Back only shows a notice.
		case S_saving:
			if(m_longpic != null) {
				Toast.makeText(getApplicationContext(),"长图正在生成，马上就好",Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While asking, a touch outside the ask box dismisses it
		if(m_state == S_asking) {
			View v = findViewById(R.id.ask_box);
			float x = ev.getX();
			// The status bar height is subtracted from the touch y before it is compared with the
			// ask box's parent-relative bounds.
			float y = ev.getY()-LongPic.statusH;
			if(x > v.getLeft() && x < v.getRight() &&
					y > v.getTop() && y < v.getBottom()) {
			}
			else {
				onClickCancleAuto(null);
				Log.v("qgg","cancle");
				// Returning false passes the touch to no view, so a tap outside the box only
				// dismisses it.
				return false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	public void onClickSelect(View v) {
		// Request code 0 is the one onActivityResult handles.
		CommonUtils.launchActivityForResult(MainActivity.this, PhotoSelectorActivity.class, 0);
	}
	public void onClickAbout(View v) {
		CommonUtils.launchActivity(this, AboutActivity.class);
	}
	public void onClickCancleAuto(View v) {
		// The phase is reset at once, but ask_lo is hidden only when the ask_out animation ends.
		m_state = S_start;
		new AnimationUtil(getApplicationContext(),R.anim.ask_out).setOnAnimationEndLinstener(new AnimationUtil.OnAnimationEndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.ask_lo).setVisibility(View.GONE);
			}
		}).startAnimation(findViewById(R.id.ask_box));
	}
	public void onClickGotoAuto(View v) {
		// Dismisses the box, then stitches the m_pics that checkRecentIm filled in onCreate.
		onClickCancleAuto(v);
		Log.v("qgg", "onClickGotoAuto");
		gotoWorking();
	}
	public void onClickTip(View v) {
		
	}
	public void onClickShare(View v) {
		Intent intent=new Intent(Intent.ACTION_SEND);  
		intent.setType("image/jpg");  
		// The result lives in app-private storage, so it is shared through the provider URI, and
		// the read grant lets the receiving app open it.
		intent.putExtra(Intent.EXTRA_STREAM, LongPicProvider.URI);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Send from LuLu");  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, "分享至"));
	}
	public void onClickSave(View v) {
		Log.v("qgg","saving");
		// Gallery folder on external storage; mkdirs does nothing harmful when the folder already
		// exists.
		File file = new File(Environment.getExternalStorageDirectory(),"DCIM/LuLu");
		file.mkdirs();
		// After a successful save, the same button opens the saved copy.
		if(m_savedpath != null) {
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			Uri uri = Uri.fromFile(new File(m_savedpath));
			Log.v("qgg",m_savedpath);
			intent.setDataAndType(uri, "image/*");
			startActivity(intent);
		}
		else {
			SimpleDateFormat formatter   =   new   SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			Date curDate   =   new   Date(System.currentTimeMillis());
			String datestr = formatter.format(curDate);
			String str = "LuLu-%s.png";
			FileInputStream fin = null;
			FileOutputStream fout = null;
			try {
				File savefile = new File(file.getAbsolutePath(),String.format(str,datestr));
				fin= new FileInputStream(new File(getApplicationContext().getFilesDir(), "LuLu.png"));
				fout= new FileOutputStream(savefile);

				// Copies the whole private file through the channels without decoding the image.
				fin.getChannel().transferTo(0, fin.getChannel().size(), fout.getChannel());

				fin.close();
				fout.flush();
				fout.close();
				Toast.makeText(getApplicationContext(), "已保存到 相册", Toast.LENGTH_SHORT).show();
				Button b = (Button) findViewById(R.id.btSave);
				b.setText("在相册中打开");
				m_savedpath = savefile.getAbsolutePath();
				// The media scan broadcast makes the new file appear in gallery apps.
				Intent intent = new  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
				Uri uri = Uri.fromFile(savefile);  
				intent.setData(uri);  
				sendBroadcast(intent);  
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if(fin != null) fin.close();
					if(fout != null) fout.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// Keeps the button in save mode so the user can try again.
				m_savedpath = null;
				Toast.makeText(getApplicationContext(), "保存出现了些问题",Toast.LENGTH_SHORT).show(); 
			}

			Log.v("qgg","saved");
		}
	}
	public void onClickBack(View v) {
		gotoStart();
	}
	
	public void OnClickResultim(View v) {
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(LongPicProvider.URI, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("qgg", "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker started by onClickSelect uses request code 0.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if(data != null && data.getExtras() != null) {
				@SuppressWarnings("unchecked")
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
				final int size = photos == null ? 0 : photos.size();
				if(photos != null && size >= 2) {
					// Sorts by file modification time, oldest first, so the stitch follows the
					// order of capture rather than the order of selection.
					Collections.sort(photos,new Comparator<PhotoModel>() {
						@Override
						public int compare(PhotoModel lhs, PhotoModel rhs) {
							long l = new File(lhs.getOriginalPath()).lastModified();
							long r = new File(rhs.getOriginalPath()).lastModified();
							// Compares the values instead of subtracting them, because the
							// difference of two longs cast to int could overflow.
							return l < r ? -1 : (l == r ? 0 : 1);
						}
					});
					m_pics = new String[size];
					for(int i = 0; i < size; i++) {
						m_pics[i] = photos.get(i).getOriginalPath();
					}
					for(int i = 0; i < size; i++) {
						Log.v("qgg",m_pics[i]);
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Reads only the image headers for their sizes, without allocating pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(m_pics[0], options);
					int w = options.outWidth;
					int h = options.outHeight;
					// Every image must match the first one's size. For example, 1080x1920 followed
					// by 1080x2340 shows a toast and nothing starts.
					for(int i = 1; i < size; i++) {
						BitmapFactory.decodeFile(m_pics[i], options);
						if(options.outWidth != w || options.outHeight != h) {
							Toast.makeText(getApplicationContext(),"请选择大小都相同的图片", Toast.LENGTH_SHORT).show(); 
							return;
						}
					}
					gotoWorking();
				}
				else {
					Toast.makeText(getApplicationContext(),"至少选择两张图片", Toast.LENGTH_SHORT).show(); 
				}
			}
		}
	}
	public void startLinking(String[] paths) {
		m_longpic = new LongPic(paths,new ProgressListener() {
			@Override
			public void onProgress(int num) {
				// num is the image number LongPic reports, and the total is m_pics.length.
				String fmt = "正在处理第 %d/%d 张图片...";
				TextView tv = (TextView) findViewById(R.id.progresstv);
				tv.setText(String.format(fmt,num,m_pics.length));
			}
		},new DoneListener() {
			@Override
			public void onFinished(int retCode) {
				Log.v("qgg",""+retCode);
				// Code 0 means the stitched bitmap is ready in m_longpic.resultbm.
				if(retCode == 0) {
					// Switches to the saving phase before the writer starts, so Back only shows a
					// notice from here on.
					gotoSaving();
					try {
						// Private; the viewer and share targets read it through LongPicProvider.
						FileOutputStream fos = openFileOutput("LuLu.png", Context.MODE_PRIVATE);
						// The writer receives the bitmap and the open stream, and its own callback
						// ends the flow.
						m_longpicSaver = new LongPicSaver(m_longpic.resultbm,fos,new DoneListener() {
							@Override
							public void onFinished(int retCode) {
								Log.v("qgg","onFinished:"+retCode);
								if(retCode == 0) {
									gotoOk(m_longpic.thumbnail,"LuLu.png");
								}
								else {
									gotoError("抱歉，出了些问题，可以反馈给作者试试");
								}
								// Dropping both task references lets the large bitmap be
								// collected, and System.gc is only a hint.
								m_longpic = null;
								m_longpicSaver = null;
								System.gc();
							}
						});
						m_longpicSaver.execute();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						gotoError("抱歉，出了些问题，可以反馈给作者试试");
					}
				}
				else {
					// Code -1 returns to the start screen without a message, -2 is reported as
					// running out of memory, and any other code shows a general error.
					if(retCode == -1) {
						m_gearrun.cancel();
						m_gearrun.reset();
						gotoStart();
					}
					else if(retCode == -2) {
						gotoError("图片太多，内存都不够用了");
					}
					else {
						gotoError("抱歉，出了些问题，可以反馈给作者试试");
					}
					m_longpic = null;
					System.gc();
				}
			}
		});
		m_longpic.execute();
	}
	public void gotoWorking() {
		m_state = S_computing;
		
		String fmt = "正在处理第 %d/%d 张图片...";
		TextView tv = (TextView) findViewById(R.id.progresstv);
		// Shows image 1 of the total before LongPic reports any progress.
		tv.setText(String.format(fmt, 1, m_pics.length));
		
		Log.v("qgg", "gotoWorking");
		// Stitching starts only after the bottom bar's animation ends, so the work screen is in
		// place first.
		openWorkplace(new AnimationUtil.OnAnimationEndListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.gearim).startAnimation(m_gearrun);
				(new AnimationUtil(getApplicationContext(),R.anim.fadein)).startAnimation(findViewById(R.id.tipbt));
				findViewById(R.id.tipbt).setVisibility(View.VISIBLE);
				startLinking(m_pics);
			}
			
		});
	}
	public void openWorkplace(AnimationUtil.OnAnimationEndListener l) {
		(new AnimationUtil(getApplicationContext(),R.anim.buttomout)).startAnimation(findViewById(R.id.startmune));
		(new AnimationUtil(getApplicationContext(),R.anim.logobgsmaller)).startAnimation(findViewById(R.id.logobg));
		(new AnimationUtil(getApplicationContext(),R.anim.logosmaller)).startAnimation(findViewById(R.id.logobox));
		(new AnimationUtil(getApplicationContext(),R.anim.buttomdown)).setOnAnimationEndLinstener(l).startAnimation(findViewById(R.id.buttom));
		findViewById(R.id.startmune).setVisibility(View.GONE);
		findViewById(R.id.buttom).setVisibility(View.INVISIBLE);
	}
	public void gotoSaving() {
		m_state = S_saving;
		((TextView)findViewById(R.id.progresstv)).setText("马上就好...");
	}
	public void gotoOk(Bitmap bm, String filename) {
		m_state = S_done;
		((ImageView)findViewById(R.id.resultim)).setImageBitmap(bm);
		m_bigbm = filename;
		// Stops the gear before the working panel is swapped out.
		m_gearrun.cancel();
		m_gearrun.reset();
		(new AnimationUtil(getApplicationContext(),R.anim.stretchout)).setOnAnimationEndLinstener(new AnimationUtil.OnAnimationEndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				(new AnimationUtil(getApplicationContext(),R.anim.stretchin)).startAnimation(findViewById(R.id.result));
				findViewById(R.id.result).setVisibility(View.VISIBLE);
			}
		}).startAnimation(findViewById(R.id.working));
		findViewById(R.id.working).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.tipbt).setVisibility(View.INVISIBLE);
		(new AnimationUtil(getApplicationContext(),R.anim.fadein)).startAnimation(findViewById(R.id.resultmune));
		findViewById(R.id.resultmune).setVisibility(View.VISIBLE);
	}
	public void gotoError(String msg) {
		// Same panel swap as gotoOk, but it shows the error panel with msg.
		m_state = S_error;
		m_gearrun.cancel();
		m_gearrun.reset();
		TextView tv = (TextView) findViewById(R.id.errortv);
		tv.setText(msg);
		
		(new AnimationUtil(getApplicationContext(),R.anim.stretchout)).setOnAnimationEndLinstener(new AnimationUtil.OnAnimationEndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				(new AnimationUtil(getApplicationContext(),R.anim.stretchin)).startAnimation(findViewById(R.id.error));
				findViewById(R.id.error).setVisibility(View.VISIBLE);
			}
		}).startAnimation(findViewById(R.id.working));
		findViewById(R.id.working).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.tipbt).setVisibility(View.INVISIBLE);
		(new AnimationUtil(getApplicationContext(),R.anim.fadein)).startAnimation(findViewById(R.id.errormune));
		findViewById(R.id.errormune).setVisibility(View.VISIBLE);
	}
	
	public void gotoStart() {
		m_state = S_start;
		// Cleared so that the next result's button saves again instead of opening the old copy.
		m_savedpath = null;
		findViewById(R.id.resultmune).setVisibility(View.INVISIBLE);
		findViewById(R.id.errormune).setVisibility(View.INVISIBLE);
		
		(new AnimationUtil(getApplicationContext(),R.anim.logobgbigger)).startAnimation(findViewById(R.id.logobg));
		(new AnimationUtil(getApplicationContext(),R.anim.logobigger)).startAnimation(findViewById(R.id.logobox));
		(new AnimationUtil(getApplicationContext(),R.anim.buttomup)).setOnAnimationEndLinstener(new AnimationUtil.OnAnimationEndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Panels are reset only after the bottom bar is back. The save label is restored
				// and the result view is scrolled to the top for the next run.
				findViewById(R.id.error).setVisibility(View.INVISIBLE);
				findViewById(R.id.result).setVisibility(View.INVISIBLE);
				findViewById(R.id.working).setVisibility(View.VISIBLE);
				Button b = (Button) findViewById(R.id.btSave);
				b.setText("保存到相册");
				
				(new AnimationUtil(getApplicationContext(),R.anim.buttomin)).startAnimation(findViewById(R.id.startmune));
				findViewById(R.id.startmune).setVisibility(View.VISIBLE);
				((ScrollView)findViewById(R.id.result)).scrollTo(0,0);
			}
		}).startAnimation(findViewById(R.id.buttom));
		findViewById(R.id.buttom).setVisibility(View.VISIBLE);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public String[] checkRecentIm() {
		// The MediaStore WIDTH and HEIGHT columns exist from API 16 on, so older devices get no
		// suggestion.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ContentResolver cr = getApplicationContext().getContentResolver();  
		    // Queries images exactly screenH tall and screenW wide, taken in the last 350 seconds,
		    // in ascending DATE_TAKEN order.
		    Cursor cursor = cr.query(//获取游标对象
		    		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		    		new String[]{MediaStore.Images.ImageColumns.DATA,MediaStore.Images.ImageColumns.DATE_TAKEN},
		    		String.format("%s=? AND %s=? AND %s>?", MediaStore.Images.ImageColumns.HEIGHT,MediaStore.Images.ImageColumns.WIDTH,MediaStore.Images.ImageColumns.DATE_TAKEN),
		    		new String[] {""+LongPic.screenH,""+LongPic.screenW,""+(System.currentTimeMillis() - (350*1000))},
		    		MediaStore.Images.ImageColumns.DATE_TAKEN);
		    Log.v("qgg","here");
		    // Fewer than two matches gives no suggestion.
		    if(cursor != null && cursor.getCount() >= 2) {
		    	Log.v("qgg",""+cursor.getCount());
		    	ArrayList<String> ret = new ArrayList<String>();
		    	// Starts from the newest match.
		    	cursor.moveToLast();
		    	long pre, now;
		    	pre = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
		    	ret.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
		    	
		    	// The newest shot must be at most 50 s old, or nothing is suggested.
		    	if(System.currentTimeMillis() - pre > 50*1000) {
		    		cursor.close();
		    		return null;
		    	}
		    	
		    	// Walks toward older shots while each gap is at most 30 s, inserting at the front
		    	// to keep the list oldest first. For shots at now-40s, now-20s and now-5s, the
		    	// gaps are 15 s and 20 s, so all three are kept; one more at now-75s would have a
		    	// 35 s gap and stop the walk.
		    	for(int i = 0; cursor.moveToPrevious(); i++) {
		    		now = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
		    		if(pre - now > 30*1000) {
		    			break;
		    		}
		    		pre = now;
		    		ret.add(0,cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
			    	Log.v("qgg",ret.get(i));
		    	}
		    	cursor.close();
		    	// A single recent screenshot is not offered.
		    	if(ret.size() < 2) return null;
		    	
		    	return ret.toArray(new String[]{});
		    }
		    if(cursor != null) cursor.close();
		}
		return null;
	}
	public void initLongpicParams() {
		try {
			// Reads hidden dimension resource ids by reflection. If any step fails, the LongPic
			// heights keep their previous values and only a log entry is written.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, which is then resolved to a pixel size.
            int x = Integer.parseInt(field.get(obj).toString());
            LongPic.statusH = getResources().getDimensionPixelSize(x);
            
            field = c.getField("navigation_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            LongPic.navigationH = getResources().getDimensionPixelSize(x);
			Log.v("qgg","onCreate:"+LongPic.statusH+" "+LongPic.navigationH);
		} catch (Exception e1) {
			Log.v("qgg","get status bar height fail");
			e1.printStackTrace();
		}
		
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		LongPic.screenW = dm.widthPixels;
		// Adds the navigation bar height to the reported display height; checkRecentIm matches
		// screenshot heights against this value.
		LongPic.screenH = dm.heightPixels + LongPic.navigationH;
	}
}
