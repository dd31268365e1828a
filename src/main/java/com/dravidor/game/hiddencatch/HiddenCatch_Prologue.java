/*
 * Plays the prologue as a sequence of scenes loaded from the app database. Each scene sets four
 * images and an optional speaker name, then types out its script one character every 100 ms: a
 * background thread advances the count and posts to a main-thread handler that draws it. Next
 * either completes the line being typed or moves to the next scene, and passing the last scene
 * finishes the activity, as does Skip. Back is consumed and does nothing.
 */
package com.dravidor.game.hiddencatch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravidor.game.hiddencatch.object.Prologue;
import com.dravidor.game.hiddencatch.util.Common;
import com.dravidor.game.hiddencatch.util.DataBaseHelper2;
import com.dravidor.game.hiddencatch.util.GameActivity;

import java.util.ArrayList;

public class HiddenCatch_Prologue extends GameActivity {
	ArrayList<Prologue> progList = new ArrayList<Prologue>();
	DataBaseHelper2  smartSQLAdapter;
	SQLiteDatabase smartDB;
	ImageView iv_bg, iv_l, iv_c, iv_r;
	TextView tv_name, tv_msg;
	/**
	 * Index of the scene on screen, shared by the typing thread, the handler and onClickNext.
	 */
	int Current = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_prologue);
		 setmAutoStartSignInFlow(false);
		initWidget();
		
		initData();
		ShowProg(Current);
	}
	
	void initWidget() {
		iv_bg = (ImageView) findViewById(R.id.iv_prog_bg);
		iv_l = (ImageView) findViewById(R.id.iv_prog_left);
		iv_c = (ImageView) findViewById(R.id.iv_prog_center);
		iv_r = (ImageView) findViewById(R.id.iv_prog_right);
		tv_name = (TextView) findViewById(R.id.tv_prog_name);
		tv_msg = (TextView) findViewById(R.id.tv_prog_msg);
	}
	
	void initData() {
		smartSQLAdapter = DataBaseHelper2.getInstance(this, Common.DBFILENAME);
		smartDB = null;
		smartDB = smartSQLAdapter.getDatabase();
		
		// Rows come from Prologue.getQuery(1). A row whose Prologue constructor throws is dropped,
		// so the list holds only rows that parsed.
		Cursor cursor = smartDB.rawQuery(Prologue.getQuery(1), null);
		cursor.moveToFirst();
		progList = new ArrayList<Prologue>();
		while(!cursor.isAfterLast()) {
			try {
				Prologue prologue = new Prologue(cursor);
				progList.add(prologue);
			} catch (Exception e) {
				
			}
			cursor.moveToNext();
		}
		cursor.close();

	}
	boolean b_texting = false;
	/**
	 * Number of script characters shown so far, written by the typing thread and onClickNext and
	 * read by the handler.
	 */
	int f_texting = 0;
	void ShowProg(final int sel) {


		Common.setImages(this, iv_bg, progList.get(sel).getBg_img(), 1);
		Common.setImages(this, iv_l, progList.get(sel).getLeft_img(), 1);
		Common.setImages(this, iv_c, progList.get(sel).getMiddle_img(), 1);
		Common.setImages(this, iv_r, progList.get(sel).getRight_img(), 1);
		if (progList.get(sel).getChar_name() != null 
				&& progList.get(sel).getChar_name().length() > 0) {
			tv_name.setVisibility(View.VISIBLE);
			tv_name.setText(progList.get(sel).getChar_name());
		} else {
			tv_name.setVisibility(View.GONE);
		}
		f_texting = 0;
		// The line starts empty, and the typing thread then reveals it one character at a time.
		tv_msg.setText(progList.get(sel).getScript().substring(0, f_texting));;
		
		b_texting = true;
		Thread thread = new Thread(new Runnable(){

			public void run() {
				// The line's thread stops once another line is shown.
				while(b_texting && sel == Current){
					f_texting++;
					// For a 5-character script, five ticks of about 0.5 s clamp f_texting to 5 and
					// clear b_texting, and the loop ends after posting the full text.
					if (f_texting >= progList.get(sel).getScript().length()){
						f_texting = progList.get(sel).getScript().length();
						b_texting = false;
					}
					handler.sendEmptyMessage(0);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
			
		});
		thread.start();
	}
	/**
	 * Created when the activity is constructed, on the main thread, so the text is always drawn on
	 * the UI thread using whichever scene is current.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			tv_msg.setText(progList.get(Current).getScript().substring(0, f_texting));
			super.handleMessage(msg);
		};
	};
	
	public void onClickStart(View v) {
	}
	public void onClickNext(View v) {
		// If the line is fully typed, the scene advances; otherwise the whole line is shown at
		// once. Setting f_texting to the length also makes the thread's next tick clamp and stop.
		if (f_texting >= progList.get(Current).getScript().length()){
			Current++;
			if (Current >= progList.size()) {
				finish();
			} else {
				ShowProg(Current);
			}
		}else{
			f_texting=progList.get(Current).getScript().length();
			tv_msg.setText(progList.get(Current).getScript().substring(0, f_texting));;
		}
	}
	
	public void onClickSkip(View v) {
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b_return = false;
		switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	b_return = true;
        	break;
        default:
        	b_return = false;
            break;
		}
		
		return b_return;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
