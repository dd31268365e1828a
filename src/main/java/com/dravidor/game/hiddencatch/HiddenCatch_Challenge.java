/*
 * Runs the timed challenge mode of a spot-the-difference game. Stage indexes come from a database
 * query into a queue, and each stage shows its original picture beside a copy whose difference
 * regions are pasted in from an edit image. Region views laid over both pictures take finds, while
 * a touch listener on each picture frame turns other short taps into misses. A worker thread wakes
 * every 100 ms and posts to a main-thread handler, which advances elapsed time, stars, last-second
 * warnings and boss effects. Finds and the second item take time off, misses add time, and a run
 * ends with a result dialog when elapsed time reaches the limit, while a cleared stage slides in
 * the next one.
 */
package com.dravidor.game.hiddencatch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravidor.game.hiddencatch.object.Coordinate;
import com.dravidor.game.hiddencatch.object.PlayerHistory;
import com.dravidor.game.hiddencatch.object.Stage_Info;
import com.dravidor.game.hiddencatch.util.Common;
import com.dravidor.game.hiddencatch.util.DataBaseHelper2;
import com.dravidor.game.hiddencatch.util.GameActivity;
import com.dravidor.game.hiddencatch.util.ResizeImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Play is gated by b_Playing. It becomes true only when the ready countdown ends or the pause
 * dialog's continue button is pressed. Every path that stops play (pause, time over, stage clear)
 * sets it false before showing its overlay or dialog.
 */
public class HiddenCatch_Challenge extends GameActivity {

	/**
	 * Queue of challenge stage indexes. setStage plays the head and removes it, and NextStep calls
	 * initStage to query the list again once it is empty, so a run keeps cycling through the same
	 * stages.
	 */
	ArrayList<Integer> idxList  = new ArrayList<Integer>();
	/**
	 * Stage being played; setStage replaces it, and the region click listeners and useHint mark
	 * its coordinates as found or hinted.
	 */
	Stage_Info Cu_Stage ;
	FrameLayout fl_fake_grandparent,fl_origin_grandparent,fl_fake_parent,fl_origin_parent, fl_origin,fl_fake, fl_anim;
	ResizeImageView iv_origin,iv_fake;
	FrameLayout fl_sys_anim;
	ProgressBar pb_time;
	ImageView[] iv_timestar;
	TextView tv_current,tv_combo,tv_stage;
	TextView btn_item1,btn_item2;
	/**
	 * Time limit of a run in seconds, set by setTime.
	 */
	int maxtime;
	/**
	 * f_time is elapsed seconds, not remaining: each tick adds 0.1, finds and the time item
	 * subtract, misses add, and the run ends when it reaches maxtime. f_bosstime counts ticks
	 * since the current stage was loaded.
	 */
	float f_time,f_bosstime = 0;
	boolean b_Playing = false;
	/**
	 * Holds the drawables img_play_combo_1 to img_play_combo_14, decoded in initWidget.
	 */
	Bitmap[] bmp_combo = new Bitmap[14];
	/**
	 * Frame-local positions of the last ACTION_DOWN and ACTION_UP, compared by touch to tell taps
	 * from drags.
	 */
	PointF pointd,pointu;
	/**
	 * Moment of the last find in the current chain; null means the next find starts a new chain,
	 * which a miss also forces.
	 */
	Calendar cal_combo;
    final int RESULT_PLAY = 1111;
    final int RESULT_HOME = 2222;
    final int RESULT_ALLCLEAR = 3333;
	Dialog dialogPopup;

	/**
	 * Seconds taken off f_time for every find.
	 */
	int time_correct = 8;
	/**
	 * Extra seconds taken off for every find after the first of a chain, whether or not it counts
	 * as a combo.
	 */
	int time_combo = 10;
	/**
	 * Seconds added to f_time for a miss.
	 */
	int time_wrong = 5;
	/**
	 * Finds in the whole run, across stages; shown in tv_stage and used for the result and the
	 * reward.
	 */
	int score = 0;
	/**
	 * Length of the current combo, raised by ComboCheck when finds come close together and reset
	 * to 0 otherwise.
	 */
	int f_combo = 0;

	SharedPreferences settings_prefs;
	SharedPreferences.Editor editor;

	/**
	 * Boss effects still due in the current stage, as selector values for BossEffect; rebuilt and
	 * shuffled by setStage.
	 */
	ArrayList<Integer> bosslist;
	LinearLayout ll_debug;
	View v_caution;

	/**
	 * initWidget must come first because the later steps use its views. setTime fills the progress
	 * bar before initStage builds the stage, and ReadyAnim only schedules the countdown, so play
	 * begins later. initAdView runs last, and onResume, which the platform calls after onCreate,
	 * uses the ad object immediately.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.layout_activity_play);

		settings_prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		editor = settings_prefs.edit();

		initWidget();
		setTime();
		initStage();
		ReadyAnim();
		playBgm(R.raw.bgms_3);
		initAdView();
	}

	/**
	 * Looks up the views and links iv_origin to translateHandler, so region views get placed once
	 * the picture's scale is known. It also attaches the shared miss listener to both picture
	 * frames.
	 */
	void initWidget(){
		fl_origin = (FrameLayout)findViewById(R.id.fl_play_origin);
		fl_fake = (FrameLayout)findViewById(R.id.fl_play_fake);
		fl_origin_parent = (FrameLayout)findViewById(R.id.fl_play_origin_parent);
		fl_fake_parent = (FrameLayout)findViewById(R.id.fl_play_fake_parent);
		fl_origin_grandparent = (FrameLayout)findViewById(R.id.fl_play_origin_grandparent);
		fl_fake_grandparent = (FrameLayout)findViewById(R.id.fl_play_fake_grandparent);
		iv_origin = (ResizeImageView)findViewById(R.id.iv_play_origin);
		iv_fake = (ResizeImageView)findViewById(R.id.iv_play_fake);
		iv_origin.setHandler(translateHandler);
		fl_origin.setTag("original");
		fl_fake.setTag("fake");

		fl_origin.setOnTouchListener(touch);
		fl_fake.setOnTouchListener(touch);

		pb_time = (ProgressBar)findViewById(R.id.pb_playtime);
		iv_timestar = new ImageView[3];
		iv_timestar[0] = (ImageView)findViewById(R.id.iv_play_timestar1);
		iv_timestar[1] = (ImageView)findViewById(R.id.iv_play_timestar2);
		iv_timestar[2] = (ImageView)findViewById(R.id.iv_play_timestar3);
		tv_current = (TextView)findViewById(R.id.tv_play_current);
		tv_stage = (TextView)findViewById(R.id.tv_play_stage);
		tv_stage.setText(getString(R.string.str_score) + " " + score );
		tv_combo = (TextView)findViewById(R.id.tv_play_combo);
		// Resolves each combo drawable by name at run time: index 0 loads img_play_combo_1 and
		// index 13 loads img_play_combo_14.
		for(int i =0; i < bmp_combo.length; i++){
			bmp_combo[i] = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("img_play_combo_" + (i+1), "drawable", getPackageName()));
		}

		btn_item1 = (TextView)findViewById(R.id.tv_main_item1);
		btn_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// useHint runs only while the stored count of item 1 is positive; a tap at zero
				// does nothing.
				if(PlayerHistory.getInstance(HiddenCatch_Challenge.this).getClearHistory().getItems(1) > 0){
					useHint(1);
				}
			}
		});
		btn_item2 = (TextView)findViewById(R.id.tv_main_item2);
		btn_item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PlayerHistory.getInstance(HiddenCatch_Challenge.this).getClearHistory().getItems(2)>0){
					useHint(2);
				}
			}
		});

		fl_anim = (FrameLayout)findViewById(R.id.fl_play_animation);
		fl_sys_anim = (FrameLayout)findViewById(R.id.fl_play_sys_animation);
		// The debug panel, whose buttons reach onClickDebug, is shown only when Common.DEBUG is
		// set.
		if(Common.DEBUG){
			ll_debug= (LinearLayout)findViewById(R.id.ll_play_debug);
			ll_debug.setVisibility(View.VISIBLE);
		}
		v_caution = findViewById(R.id.v_play_caution);
	}

	/**
	 * Plays the start countdown on the system overlay. After 100 ms a ready image zooms in with a
	 * sound, and 500 ms after that zoom ends it is replaced by a go image with another zoom and
	 * sound. 500 ms after the second zoom the overlay is cleared, the worker is started if it is
	 * not already running, and play begins. Taps before then cost nothing because b_Playing is
	 * still false.
	 */
	void ReadyAnim(){
		fl_sys_anim.setVisibility(View.VISIBLE);
		final Handler haldner = new Handler(){
			@Override
			public void handleMessage(Message msg) {

				final ImageView iv_hand = new ImageView(HiddenCatch_Challenge.this);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
				iv_hand.setLayoutParams(params);
				iv_hand.setImageResource(R.drawable.img_play_start_text_ready);
				fl_sys_anim.addView(iv_hand);

				final Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
				anim1.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						new Handler(){
							@Override
							public void handleMessage(Message msg) {
								final Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
								anim1.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										new Handler(){
											@Override
											public void handleMessage(Message msg) {
												fl_sys_anim.setVisibility(View.GONE);
												fl_sys_anim.removeAllViews();
												initThread();
												b_Playing = true;
												super.handleMessage(msg);
											}
										}.sendEmptyMessageDelayed(0, 500);
									}
								});
								iv_hand.setImageResource(R.drawable.img_play_start_text_go);
								iv_hand.startAnimation(anim1);
								playSound(R.raw.sounds_4,new Handler());
								super.handleMessage(msg);
							}
						}.sendEmptyMessageDelayed(0, 500);
					}
				});
				iv_hand.startAnimation(anim1);
				playSound(R.raw.sounds_3,new Handler());
				super.handleMessage(msg);
			}
		};
		fl_sys_anim.postDelayed(new Runnable() {
			@Override
			public void run() {
				haldner.sendEmptyMessage(0);
			}
		}, 100);
	}

	/**
	 * Reloads the whole list of challenge stage indexes from the database and starts the first of
	 * them. A row whose first column cannot be read as an int is logged and skipped. setStage
	 * takes idxList.get(0) unchecked, so the query must return at least one row.
	 */
	void initStage(){
		DataBaseHelper2 smartSQLAdapter = DataBaseHelper2.getInstance(this, Common.DBFILENAME);
		SQLiteDatabase smartDB = smartSQLAdapter.getDatabase();
		Cursor cursor = smartDB.rawQuery(Stage_Info.getChallengeIdxQuery(), null);
		cursor.moveToFirst();
		idxList.clear();
		while (cursor.isAfterLast() == false) {
			try{
				idxList.add(cursor.getInt(0));
			}catch(Exception e){
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		cursor.close();
		setStage();
	}

	/**
	 * Resets the clock: maxtime is 180 seconds and f_time is 0. The progress bar works in tenths
	 * of a second, so its maximum is 1800 and it starts full. The three time stars are cleared;
	 * the tick handler selects them again as time passes.
	 */
	void setTime(){
		maxtime = 3 * 60 * 1;
		f_time = 0;
		pb_time.setMax(maxtime * 10);
		pb_time.setProgress((int) ((maxtime - f_time ) * 10));

		for(int i =0; i < iv_timestar.length;i++){
			iv_timestar[i].setSelected(false);
		}
	}

	/**
	 * Shows the stored counts of items 1 and 2 on their buttons; called whenever a stage is set up
	 * or an item is used.
	 */
	void setHint(){
		btn_item1.setText(PlayerHistory.getInstance(this).getClearHistory().getItems(1)+"");
		btn_item2.setText(PlayerHistory.getInstance(this).getClearHistory().getItems(2)+"");
	}

	/**
	 * Item 1 marks one unfound, unhinted difference with a blinking marker on both pictures and
	 * costs one item. Item 2 costs one item and gives back 10 seconds. If item 1 finds no eligible
	 * region, nothing is marked and nothing is spent.
	 */
	void useHint(int idx){
		if(idx==1){
			Stage_Info stage = Cu_Stage;
			for(int i =0; i< stage.getCoordinateList().size(); i++){
				if(stage.getCoordinateList().get(i).isFindAble()){
					// The first findable region in list order that is neither found nor already
					// hinted is chosen, and the break below limits each use to one region.
					if(!stage.getCoordinateList().get(i).isB_Finded() && !stage.getCoordinateList().get(i).isB_Hinted()){
						stage.getCoordinateList().get(i).setB_Hinted(true);
						PlayerHistory.getInstance(this).getClearHistory().addItems(1, -1);
						// The region's centre in view pixels is the midpoint of its start and end
						// corners scaled by mul. With start (100, 40), end (160, 80) and mul 1.5:
						// left is 150 and x = (240 + 150) / 2 = 195; top is 60 and y = (120 + 60)
						// / 2 = 90.
						float mul = iv_origin.getMul();
						float left = stage.getCoordinateList().get(i).getStart().x * mul;
						float x = (stage.getCoordinateList().get(i).getEnd().x * mul + left ) / 2;
						float top = stage.getCoordinateList().get(i).getStart().y * mul;
						float y = (stage.getCoordinateList().get(i).getEnd().y * mul + top ) / 2;
						PointF center = new PointF(x,y);

						final FrameLayout parent = new FrameLayout(this);
						final FrameLayout parent2 = new FrameLayout(this);
						ImageView view = new ImageView(this);
						ImageView view2 = new ImageView(this);
						parent.addView(view);
						parent2.addView(view2);
						Bitmap bitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.img_play_check_hint);
						int wid2 = bitmap.getWidth() / 2 ;
						int hei2= bitmap.getHeight() / 2 ;
						FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
						FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
						parent2.setLayoutParams(params2);
						parent.setLayoutParams(params1);
						view.setImageBitmap(bitmap);
						view2.setImageBitmap(bitmap);

						// Both markers carry the tag "hint" plus the coordinate's index, which
						// RemoveHint searches for when the region is found.
						parent.setTag("hint" + stage.getCoordinateList().get(i).getIdx());
						parent2.setTag("hint" + stage.getCoordinateList().get(i).getIdx());

						fl_origin.addView(parent);
						fl_fake.addView(parent2);

						// Offsetting by half the bitmap size centres the marker on the region. For
						// a 64 by 64 marker at centre (195, 90), the marker's top-left goes to
						// (163, 58).
						parent.setX(center.x - wid2);
						parent2.setX(center.x - wid2);
						parent.setY(center.y - hei2);
						parent2.setY(center.y - hei2);

						// setAnimation, unlike startAnimation, lets the ddoing animation begin
						// when the marker is first drawn.
						Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.ddoing);
						view.setAnimation(anim1);
						Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.ddoing);
						view2.setAnimation(anim2);

						break;
					}
				}
			}
		}else if(idx ==2){
			PlayerHistory.getInstance(this).getClearHistory().addItems(2, -1);
			// Lowering elapsed time gives the player 10 seconds. The clamp keeps remaining time
			// from exceeding maxtime, so at f_time 4 the item gives only 4 seconds.
			f_time -= 10;
			if(f_time < 0)f_time = 0;
		}
		setHint();
	}

	/**
	 * Loads the stage at the head of idxList and rebuilds both panels. The fake picture starts as
	 * a copy of the original, and only the findable regions are copied over from the edit image at
	 * the same pixel rectangle, so the edit image must line up with the original. Each findable
	 * region also gets one hidden view per panel, and the two share one click listener, so a find
	 * can be made on either side. The boss schedule and item counts are refreshed for the stage;
	 * the clock is not.
	 */
	void setStage(){
		setHint();
		f_bosstime = 0;

		// Two boss effects per stage, selectors 0 and 1, in random order; the tick handler pops
		// the head at its trigger ticks.
		bosslist = new ArrayList<Integer>();
		bosslist.add(0);
		bosslist.add(1);

		Collections.shuffle(bosslist);

		int idx = idxList.get(0);
		DataBaseHelper2 smartSQLAdapter = DataBaseHelper2.getInstance(this, Common.DBFILENAME);
		SQLiteDatabase smartDB = smartSQLAdapter.getDatabase();
		// Cu_Stage ends up holding the last row the query returns; if building it throws, Cu_Stage
		// keeps its earlier value.
		Cursor cursor = smartDB.rawQuery(Stage_Info.getIdxQuery(), new String[]{idx + ""});
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			try{
				Cu_Stage = new Stage_Info(cursor,this);
			}catch(Exception e){
			}
			cursor.moveToNext();
		}
		cursor.close();

		// Removed after the query, so the index is consumed even if its row failed to load.
		idxList.remove(0);

		Stage_Info stage = Cu_Stage;
		getResources().getAssets();
		Drawable d = null;
		try{
			fl_origin.removeAllViews();
			fl_fake.removeAllViews();

			Bitmap origin = null;
			Bitmap faketemp = null;
			AssetFileDescriptor afd = Common.getAssetFileDescripor(this,stage.getImg_origin());
			if(afd != null){
				d = Drawable.createFromStream(afd.createInputStream(), null);
				afd.close();
				BitmapDrawable bitmapDrawable = ((BitmapDrawable) d);
				Bitmap oritemp = bitmapDrawable.getBitmap();
				// DENSITY_NONE keeps the bitmap from being rescaled by screen density, so its
				// pixels stay in the same units as the stage coordinates.
				oritemp.setDensity(Bitmap.DENSITY_NONE);
				// Drawing into a new ARGB_8888 bitmap gives a mutable copy of the decoded
				// original.
				origin = Bitmap.createBitmap(oritemp.getWidth(), oritemp.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvasori = new Canvas(origin);
				canvasori.drawBitmap(oritemp, 0, 0, null);
				canvasori.setBitmap(origin);
				AssetFileDescriptor editAfd = Common.getAssetFileDescripor(this, stage.getImg_edit());
				d = Drawable.createFromStream(editAfd.createInputStream(), null);
				editAfd.close();
				bitmapDrawable = ((BitmapDrawable) d);
				faketemp = bitmapDrawable.getBitmap();
				faketemp.setDensity(Bitmap.DENSITY_NONE);
			}

			// The fake starts as a full copy of the original; the loop below replaces only the
			// findable rectangles.
			Bitmap fake = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(fake);
			canvas.drawBitmap(origin, 0, 0, null);
			for(int i =0; i< stage.getCoordinateList().size(); i++){
				if(stage.getCoordinateList().get(i).isFindAble()){
					Rect area = new Rect(stage.getCoordinateList().get(i).getStart().x,
							stage.getCoordinateList().get(i).getStart().y,
							stage.getCoordinateList().get(i).getEnd().x,
							stage.getCoordinateList().get(i).getEnd().y
					);
					// Source and destination are the same rectangle, so the edit image's pixels
					// land exactly where the region lies in the original. Differences outside
					// findable regions are never shown.
					canvas.drawBitmap(faketemp,area,area, new Paint());
					View view = new View(this);
					final View view2 = new View(this);
					// The tag stores the region in image pixels as "left,top,right,bottom";
					// translateHandler and AddFindIcon parse it back.
					view.setTag(area.left + "," + area.top + "," + area.right + "," + area.bottom);
					view2.setTag(area.left + "," + area.top + "," + area.right + "," + area.bottom);

					// The views stay hidden until translateHandler has sized and placed them for
					// the displayed scale; until then, taps over a region reach the frame's miss
					// listener.
					view.setVisibility(View.GONE);
					view2.setVisibility(View.GONE);

					if(Common.DEBUG){
						view.setBackgroundResource(R.drawable.border_frame);
						view2.setBackgroundResource(R.drawable.border_frame2);
					}

					fl_origin.addView(view);
					fl_fake.addView(view2);

					final Coordinate coo = stage.getCoordinateList().get(i);
					View.OnClickListener click = new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							// The found flag makes each region score once. A second tap on it, on
							// either panel, is swallowed here and does not count as a miss either.
							if(!coo.isB_Finded()){
								coo.setB_Finded(true);
								AddFindIcon(v, coo);
								RemoveHint(coo);
								ComboCheck();
								int nonefind = 0;
								int findable = 0;
								// Recounts progress over findable regions only; with 5 findable
								// and 3 still hidden, the label reads 2/5.
								for(int i =0; i < stage.getCoordinateList().size();i++){
									if(stage.getCoordinateList().get(i).isFindAble()){
										findable++;
										if(!stage.getCoordinateList().get(i).isB_Finded())nonefind++;
									}
								}
								tv_current.setText((findable-nonefind) + "/" +findable);
								score++;
								tv_stage.setText(getString(R.string.str_score) + " " + score );
								// NextStep runs after a 500 ms delay; the found flags keep extra
								// taps from queuing it again.
								if (nonefind == 0) {
									new Handler(){
										@Override
										public void handleMessage(Message msg) {
											NextStep();
											super.handleMessage(msg);
										}
									}.sendEmptyMessageDelayed(0, 500);
								}
							}
						}
					};
					view.setOnClickListener(click);
					view2.setOnClickListener(click);

				}
			}
			canvas.setBitmap(fake);
			int nonefind = 0;
			int findable = 0;
			// Same count as in the click listener, shown before any find is made.
			for(int i =0; i < stage.getCoordinateList().size();i++){
				if(stage.getCoordinateList().get(i).isFindAble()){
					findable++;
					if(!stage.getCoordinateList().get(i).isB_Finded())nonefind++;
				}
			}
			tv_current.setText((findable-nonefind) + "/" +findable);

			iv_origin.setImageBitmap(origin);
			iv_fake.setImageBitmap(fake);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes at most one hint marker per panel, the one tagged for this coordinate; if there is
	 * no hint, nothing changes.
	 */
	void RemoveHint(Coordinate coo){
		for(int i=0; i<fl_origin.getChildCount(); i++){
			if(fl_origin.getChildAt(i).getTag() != null){
				String tag = (String)fl_origin.getChildAt(i).getTag();
				if(tag.equals("hint" + coo.getIdx())){
					fl_origin.removeView(fl_origin.getChildAt(i));
					break;
				}
			}
		}
		for(int i=0; i<fl_fake.getChildCount(); i++){
			if(fl_fake.getChildAt(i).getTag() != null){
				String tag = (String)fl_fake.getChildAt(i).getTag();
				if(tag.equals("hint" + coo.getIdx())){
					fl_fake.removeView(fl_fake.getChildAt(i));
					return;
				}
			}
		}
	}

	/**
	 * Moves on to the next stage with a slide. Snapshots of the finished pictures are added at
	 * index 0 of each grandparent, beneath the panels, and the next stage is loaded into the real
	 * panels. Then the snapshots play left_out while the panels play left_in, and when the origin
	 * panel's animation ends both snapshots are removed. The clock, score and combo carry over.
	 */
	public void NextStep(){
		final ResizeImageView iv_oriyet = new ResizeImageView(this);
		final ResizeImageView iv_fakeyet = new ResizeImageView(this);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(iv_origin.getWidth(), iv_origin.getHeight());
		ActionBar.LayoutParams params2 = new ActionBar.LayoutParams(iv_origin.getWidth(), iv_origin.getHeight());
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		params2.gravity = Gravity.BOTTOM | Gravity.LEFT;
		iv_oriyet.setLayoutParams(params);
		iv_fakeyet.setLayoutParams(params2);
		Bitmap oriyet = ((BitmapDrawable) iv_origin.getDrawable()).getBitmap();
		Bitmap fakeyet = ((BitmapDrawable) iv_fake.getDrawable()).getBitmap();
		iv_oriyet.setImageBitmap(oriyet);
		iv_fakeyet.setImageBitmap(fakeyet);
		fl_origin_grandparent.addView(iv_oriyet,0);
		fl_fake_grandparent.addView(iv_fakeyet, 0);

		// An empty queue triggers initStage, which queries the indexes again, so play never runs
		// out of stages.
		if(idxList.size() > 0)setStage();
		else initStage();

		int outid = getResources().getIdentifier("left_out", "anim", getPackageName());
		int inid = getResources().getIdentifier("left_in", "anim", getPackageName());
		final Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), outid);
		Animation anim2 = AnimationUtils.loadAnimation(getApplicationContext(), inid);
		Animation anim3 = AnimationUtils.loadAnimation(getApplicationContext(), outid);
		Animation anim4 = AnimationUtils.loadAnimation(getApplicationContext(), inid);
		// Only anim2 has a listener, so its end alone decides when the snapshots go; with
		// fill-after off, the panel keeps no transform once the slide ends.
		anim2.setFillAfter(false);
		anim2.setDuration(500);
		anim2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						try{
							if(iv_oriyet!=null){
								iv_oriyet.setVisibility(View.GONE);
								fl_origin_grandparent.removeView(iv_oriyet);
							}
							if(iv_fakeyet!=null){
								iv_fakeyet.setVisibility(View.GONE);
								fl_fake_grandparent.removeView(iv_fakeyet);
							}
						}catch(Exception e){
						}
						super.handleMessage(msg);
					}
				}.sendEmptyMessage(0);
			}
		});
		iv_oriyet.startAnimation(anim1);
		fl_origin_parent.startAnimation(anim2);
		iv_fakeyet.startAnimation(anim3);
		fl_fake_parent.startAnimation(anim4);
	}
	/**
	 * Receives the scale factor mul from iv_origin, the factor that maps image pixels to view
	 * pixels. It sizes and places every pair of tagged views in both panels from the rectangle in
	 * the tag. Children are paired by position, which depends on both panels having received their
	 * children in the same order.
	 */
	Handler translateHandler = new Handler() {
		public void handleMessage(Message msg) {
			float mul = msg.getData().getFloat("mul");
			for(int i=0;i < fl_fake.getChildCount();i++){
				View v =fl_origin.getChildAt(i);
				View v2 = fl_fake.getChildAt(i);
				RectF r1,r2;
				if((v.getTag() != null) && (v2.getTag() != null)){
					String[] arr1 = ((String)v.getTag()).split(",");
					String[] arr2 = ((String)v2.getTag()).split(",");

					r1= new RectF(Float.parseFloat(arr1[0]),Float.parseFloat(arr1[1]),Float.parseFloat(arr1[2]),Float.parseFloat(arr1[3]));
					r2= new RectF(Float.parseFloat(arr2[0]),Float.parseFloat(arr2[1]),Float.parseFloat(arr2[2]),Float.parseFloat(arr2[3]));
					// A tag of "100,40,160,80" with mul 1.5 gives a view 90 by 60 pixels,
					// translated to (150, 60).
					FrameLayout.LayoutParams params1 =new FrameLayout.LayoutParams( (int)(r1.right * mul - r1.left * mul) , (int)(r1.bottom * mul - r1.top * mul));
					FrameLayout.LayoutParams params2 =new FrameLayout.LayoutParams( (int)(r2.right * mul - r2.left * mul) , (int)(r2.bottom * mul - r2.top * mul));
					v.setLayoutParams(params1);
					v2.setLayoutParams(params2);
					v.setTranslationX((int)(r1.left * mul));
					v2.setTranslationX((int)(r2.left * mul));
					v.setTranslationY((int)(r1.top *mul));
					v2.setTranslationY((int)(r2.top * mul) );

					// Region views become visible and clickable only here.
					v.setVisibility(View.VISIBLE);
					v2.setVisibility(View.VISIBLE);
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Applies the time reward for a find and tracks combos. A find with no chain running takes 8
	 * seconds off. Any later find in the chain takes 18 off; it raises and shows the combo when
	 * Common.operation reports a gap under 3 since the previous find, and otherwise resets the
	 * combo to 0. Each find restarts the gap from now.
	 */
	void ComboCheck(){
		f_time -= time_correct;

		if(cal_combo == null){//처음
			f_combo = 0;
			cal_combo = Calendar.getInstance();
			playSound(R.raw.sounds_6,new Handler());
		}else{
			f_time -= time_combo;
			Calendar cu = Calendar.getInstance();
			long gap = Common.operation(cal_combo,cu);
			if(gap < 3){
				f_combo ++ ;
				ShowCombo();
				playSound(R.raw.sounds_7,new Handler());
			}else{
				f_combo = 0;
				playSound(R.raw.sounds_6,new Handler());
			}
			cal_combo= Calendar.getInstance();
		}
		// Clamping keeps remaining time at most maxtime: with f_time 12, a chained find leaves 0,
		// not -6.
		if(f_time < 0) f_time = 0;
	}

	/**
	 * Shows the combo count during one 500 ms slide_up_out animation and hides the text when it
	 * ends.
	 */
	void ShowCombo(){
		tv_combo.setText(f_combo+" combo");
		tv_combo.setVisibility(View.VISIBLE);
		Animation anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_out);
		anim2.setFillAfter(false);
		anim2.setDuration(500);
		anim2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				tv_combo.setVisibility(View.GONE);
			}
		});
		tv_combo.startAnimation(anim2);
	}

	/**
	 * Places a check mark on both panels at the centre of the found region, in view pixels. With
	 * tag "100,40,160,80" and mul 1.5, x = 150 + (240 - 150) / 2 = 195 and y = 60 + (120 - 60) / 2
	 * = 90. Half the icon size is then subtracted so the icon is centred there.
	 */
	void AddFindIcon(View v, Coordinate coordi){
		float mul = iv_origin.getMul();
		String[] arr1 = ((String)v.getTag()).split(",");

		RectF r1 = new RectF(Float.parseFloat(arr1[0]),Float.parseFloat(arr1[1]),Float.parseFloat(arr1[2]),Float.parseFloat(arr1[3]));

		int x = (int)((r1.left * mul) + (((r1.right *mul) - (r1.left * mul))/2));
		int y = (int)((r1.top * mul) + (((r1.bottom * mul) - (r1.top * mul))/2));

		final ImageView iv_find = new ImageView(this);

		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		iv_find.setImageResource(R.drawable.img_play_check_o);
		iv_find.setLayoutParams(params1);
		final ImageView iv_find2 = new ImageView(this);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		iv_find2.setImageResource(R.drawable.img_play_check_o);
		iv_find2.setLayoutParams(params2);

		int addx=0;
		int addy=0;
		Drawable drawable = iv_find.getDrawable();
		// If the drawable is not a bitmap, the offsets stay 0 and the icon's corner, not its
		// centre, sits on the point.
		if(drawable instanceof BitmapDrawable){
			BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			addx = -(bitmap.getWidth()/2);
			addy = -(bitmap.getHeight()/2);
		}
		// The marks stay until setStage clears the panels.
		fl_origin.addView(iv_find);
		fl_fake.addView(iv_find2);
		iv_find.setTranslationX(x + addx);
		iv_find2.setTranslationX(x+addx);
		iv_find.setTranslationY(y+addy);
		iv_find2.setTranslationY(y+addy);
	}

	/**
	 * Shows a cross at the tap point on both panels, using the same frame-local position in each.
	 * Each cross is removed by its own handler once its useitem_out animation ends.
	 */
	void failFindIcon(PointF point){

		final ImageView iv_fail = new ImageView(this);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		iv_fail.setImageResource(R.drawable.img_play_check_x);
		iv_fail.setLayoutParams(params1);
		final ImageView iv_fail2 = new ImageView(this);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		iv_fail2.setImageResource(R.drawable.img_play_check_x);
		iv_fail2.setLayoutParams(params2);

		int addx=0;
		int addy=0;
		Drawable drawable = iv_fail.getDrawable();
		if(drawable instanceof BitmapDrawable){
			BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			addx = -(bitmap.getWidth()/2);
			addy = -(bitmap.getHeight()/2);
		}
		fl_origin.addView(iv_fail);
		fl_fake.addView(iv_fail2);
		iv_fail.setTranslationX(point.x + addx);
		iv_fail2.setTranslationX(point.x + addx);
		iv_fail.setTranslationY(point.y + addy);
		iv_fail2.setTranslationY(point.y + addy);

		Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.useitem_out);
		anim1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						try{
							if(iv_fail!=null){
								iv_fail.setVisibility(View.GONE);
								fl_origin.removeView(iv_fail);
							}
						}catch(Exception e){

						}
						super.handleMessage(msg);
					}
				}.sendEmptyMessage(0);
			}
		});
		// setAnimation lets the animation begin when the cross is first drawn.
		iv_fail.setAnimation(anim1);

		Animation anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.useitem_out);
		anim2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						try {
							if(iv_fail2!=null){
								iv_fail2.setVisibility(View.GONE);
								fl_fake.removeView(iv_fail2);
							}
						}catch(Exception e){

						}
						super.handleMessage(msg);
					}
				}.sendEmptyMessage(0);
			}
		});
		iv_fail2.setAnimation(anim2);
	}

	/**
	 * Shakes both panels with a 50 ms bounce_down to signal a miss.
	 */
	void WrongAnimaion(){
		Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_down);
		anim1.setFillAfter(false);
		anim1.setDuration(50);
		Animation anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_down);
		anim2.setFillAfter(false);
		anim2.setDuration(50);
		fl_origin_parent.startAnimation(anim1);
		fl_fake_parent.startAnimation(anim2);
	}

	/**
	 * Shared by both picture frames. It returns true for every event, so the frame keeps receiving
	 * the gesture and gets the ACTION_UP that follows its ACTION_DOWN.
	 */
	View.OnTouchListener touch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				pointd = new PointF(event.getX(),event.getY());
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				pointu = new PointF(event.getX(),event.getY());

				double dis = Math.sqrt(((pointu.x - pointd.x) * (pointu.x - pointd.x)) + ((pointu.y - pointd.y) * (pointu.y - pointd.y)));

				// Only a near-stationary tap counts as a miss; a drag of width/20 or more is
				// ignored. This is integer division, so on a 600 px wide frame the limit is 30 px.
				// Taps on a visible difference region are consumed by that region's click listener
				// and never reach this listener, so a short tap that gets here missed. Find and
				// miss marks are not clickable, so taps on them still arrive here. A tap outside
				// play, such as during the countdown, costs nothing.
				if (dis < v.getWidth() / 20 && b_Playing) {
					failFindIcon(pointu);
					// Clearing cal_combo makes the next find start a new chain that earns only the
					// 8 second reward.
					cal_combo = null;
					playSound(R.raw.sounds_5,new Handler());
					f_time += time_wrong;
					WrongAnimaion();
				}
			}

			return true;
		}
	};

	/*Thread*/
	volatile boolean b_Thread = false;
	/**
	 * Generation number of the latest worker. A worker exits when a newer one has started, so a
	 * quick release and restart never leaves two workers posting.
	 */
	volatile int tickThreads = 0;
	/**
	 * Tick period in milliseconds; add_time converts it to the 0.1 seconds each tick adds to
	 * f_time.
	 */
	int sleep_time = 100;
	float add_time = sleep_time / 1000f;
	/**
	 * Whole seconds left when the last warning played, so each second of the final ten warns once.
	 */
	int yetCnt = 0;
	/**
	 * Runs on the main thread for each worker tick, about every 100 ms of play.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			f_time += add_time;
			// The bar shows remaining time in tenths: at f_time 45.3 with maxtime 180, progress is
			// (180 - 45.3) * 10 = 1347 of 1800.
			pb_time.setProgress((int) ((maxtime - f_time) * 10));
			// b_Playing is cleared before TimeOver, so a tick queued just after cannot end the run
			// twice.
			if(f_time >= maxtime && b_Playing){
				b_Playing = false;
				TimeOver();
			}

			// Star thresholds use integer division, maxtime / 10 = 18, so stars 3, 2 and 1 turn on
			// at 36, 90 and 144 elapsed seconds. The else-if chain turns on at most one star per
			// tick, and stars stay on when finds lower f_time.
			if(f_time >= ((maxtime/10 * 2))&&!iv_timestar[2].isSelected()) {
				iv_timestar[2].setSelected(true);
			}else if(f_time >= ((maxtime/10 * 5)) && !iv_timestar[1].isSelected()){
				iv_timestar[1].setSelected(true);
			}else if(f_time >= ((maxtime/10 * 8)) && !iv_timestar[0].isSelected()){
				iv_timestar[0].setSelected(true);
			}
			// Warns once per whole second when 10 or fewer remain. Remaining 9.95 truncates to 9,
			// which differs from yetCnt, so the sound and caution flash play and yetCnt becomes 9.
			if((int)(maxtime - f_time) <= 10 && (int)(maxtime - f_time) != yetCnt ){
				playSound(R.raw.sounds_14,new Handler());
				yetCnt =(int)(maxtime - f_time);
				setCautionView();
			}

			// f_bosstime rises by one per tick, so 100 and 300 come about 10 and 30 seconds of
			// play after the stage was loaded. The comparison is exact, so if a boss is still
			// active at that tick, the effect is skipped then and stays at the list head for the
			// next trigger.
			f_bosstime ++ ;
			if(!b_boss && (f_bosstime == 100 || f_bosstime == 300) //보스등장
					&& bosslist.size() > 0){
				BossEffect(bosslist.get(0));
				bosslist.remove(0);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Restarts the worker after any pause; it posts nothing until b_Playing is true. If a
	 * full-screen ad has just been shown and ad.b_ablegetItem is set, the run continues: f_time
	 * becomes maxtime - 90 = 90, leaving 90 seconds, the result dialog closes and the countdown
	 * replays. If the ad was shown without that flag, a message popup appears instead.
	 */
	@Override
	protected void onResume() {
		ad.initFullAdView(this,this,false,false);
		initThread();
		if(ad!=null && ad.b_showed){
			ad.b_showed = false;
			if(ad.b_ablegetItem) {
				f_time  = (maxtime-90);
				dialogPopup.dismiss();
				playBgm(R.raw.bgms_3);
				ReadyAnim();
			}else{
				PopupMessage1btn(getString(R.string.str_admessage_continue));
			}

		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		setPause();
	}
	/**
	 * Starts the worker unless one is flagged running. releaseThread only clears b_Thread, and the
	 * worker notices on its next wake-up.
	 */
	void initThread(){
		if(!b_Thread){
			b_Thread = true;
			// Taking a new generation number here retires any older worker still sleeping after a
			// recent release.
			final int self = ++tickThreads;
			// The worker only sleeps and posts; all game state changes on the main thread in
			// handler. It stops once b_Thread is cleared or a newer worker has started, after its
			// current sleep. It posts nothing while b_Playing is false.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (b_Thread && self == tickThreads) {
						try {
							Thread.sleep(sleep_time);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (b_Thread && self == tickThreads && b_Playing) {
							handler.sendEmptyMessage(0);
						}
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Flashes the caution overlay with anim_caution and hides it again when the animation ends.
	 */
	void setCautionView(){
		Animation anim1= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_caution);
		anim1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v_caution.setVisibility(View.GONE);
			}
		});
		v_caution.setVisibility(View.VISIBLE);
		v_caution.startAnimation(anim1);
	}

	void releaseThread(){
		b_Thread = false;
	}

	/**
	 * Back opens the pause dialog and is consumed; every other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean b_key = false;
		switch(keycode) {
		case KeyEvent.KEYCODE_MENU:
			break;

		case KeyEvent.KEYCODE_BACK:
			onClickPause(null);
			b_key = true;
			break;

		}
		return b_key;
	}

	public void onClickPause(View v){
		setPause();
	}
	/**
	 * Always stops music and the worker. The dialog is built only when play is running and no
	 * dialog is showing, so pausing during the countdown, after time over or with the result
	 * dialog open shows nothing new.
	 */
	public void setPause(){
		ReleaseBgm();
		releaseThread();
		if(b_Playing == true && (dialogPopup == null || !dialogPopup.isShowing())) {
			b_Playing = false;
			dialogPopup = new Dialog(this, R.style.Theme_Translucent);
			LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflate.inflate(R.layout.layout_popup_playpause, null);
			Common.setFontView(this,view);
			// An empty click listener makes the dialog's root view absorb taps on its background.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialogPopup.setCancelable(false);
			dialogPopup.setContentView(view);
			ImageView iv_bgm = (ImageView) view.findViewById(R.id.iv_pause_bgm);
			ImageView iv_sound = (ImageView) view.findViewById(R.id.iv_pause_sound);
			Button btn_continue = (Button) view.findViewById(R.id.btn_pause_continue);
			Button btn_retry = (Button) view.findViewById(R.id.btn_pause_retry);
			Button btn_finish = (Button) view.findViewById(R.id.btn_pause_finish);
			FrameLayout fl_ad = (FrameLayout) view.findViewById(R.id.fl_ad);

			ad.initMediumView(this,fl_ad);

			// The toggles show and flip the stored BGM and SOUND flags, which default to true.
			iv_bgm.setSelected(settings_prefs.getBoolean("BGM", true));
			iv_sound.setSelected(settings_prefs.getBoolean("SOUND", true));

			iv_bgm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editor.putBoolean("BGM", !settings_prefs.getBoolean("BGM", true));
					editor.commit();
					v.setSelected(settings_prefs.getBoolean("BGM", true));

				}
			});
			iv_sound.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editor.putBoolean("SOUND", !settings_prefs.getBoolean("SOUND", true));
					editor.commit();
					v.setSelected(settings_prefs.getBoolean("SOUND", true));
				}
			});

			// Continue restarts the worker and play; the timer resumes from the same f_time.
			btn_continue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initThread();
					b_Playing = true;
					dialogPopup.dismiss();
					playBgm(R.raw.bgms_3);
				}
			});
			btn_retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Like retry on the result screen, this starts a new challenge itself.
					Intent intent = new Intent(HiddenCatch_Challenge.this, HiddenCatch_Challenge.class);
					finish();
					startActivity(intent);
				}
			});
			// Finish ends the run as if time had run out, with the reward and the result dialog.
			btn_finish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogPopup.dismiss();
					TimeOver();
				}
			});
			dialogPopup.show();
		}
	}

	private Interpolator accelerator = new AccelerateInterpolator();
	private Interpolator decelerator = new DecelerateInterpolator();

	/**
	 * True while a boss effect is on screen; it blocks new boss effects at the trigger ticks until
	 * the effect clears it.
	 */
	boolean b_boss= false;

	/**
	 * Starts a boss effect by selector. -1 splashes ink on the animation layer for 10 seconds, 0
	 * mirrors the fake panel for about 5 seconds, and 1 adds an overlay to the animation layer
	 * that needs 5 taps. Each first shows its title image with the boss animation, and b_boss is
	 * set at once and cleared by the effect's own end step.
	 */
	void BossEffect(int sel){
		playSound(R.raw.sounds_8,new Handler());
		b_boss = true;
		if(sel == -1){ //잉크
			final ImageView iv_hand = new ImageView(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			iv_hand.setLayoutParams(params);
			iv_hand.setImageResource(R.drawable.img_boss_ink_start);
			fl_anim.addView(iv_hand);

			//텍스트(선언) 애니메이션
			final Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.boss);
			anim1.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					iv_hand.setVisibility(View.GONE);

					// Five splashes start 500 ms apart, at offsets 0 to 2000 ms.
					for(int i=0; i< 5;i++){
						final Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_ink);
						anim1.setStartOffset(500*i);
						final ImageView view = new ImageView(HiddenCatch_Challenge.this);
						// Picks one of img_boss_ink_water_1 to img_boss_ink_water_4.
						int ran = (int)(Math.random()* 4 + 1);
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("img_boss_ink_water_" + ran, "drawable", getPackageName()));
						int wid  = bitmap.getWidth();
						int hei = bitmap.getHeight();
						// Random offsets range from 0 to the layer size minus the splash size, so
						// a splash that fits stays inside the layer.
						int ranw = (int)(Math.random()*(fl_anim.getWidth() - wid) );
						int ranh = (int)(Math.random()*(fl_anim.getHeight()- hei));

						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						view.setImageBitmap(bitmap);
						view.setLayoutParams(params);
						view.setTranslationX(ranw);
						view.setTranslationY(ranh);
						fl_anim.addView(view);
						view.startAnimation(anim1);
					}
					// Ten seconds after the splashes are added, the layer is cleared and the next
					// boss may appear.
					new Handler(){
						@Override
						public void handleMessage(Message msg) {
							fl_anim.removeAllViews();
							b_boss=false;
							super.handleMessage(msg);
						}
					}.sendEmptyMessageDelayed(0,10000);
				}
			});
			iv_hand.startAnimation(anim1);
		}else if(sel == 0){ //터틀
			final ImageView iv_hand = new ImageView(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			iv_hand.setLayoutParams(params);
			iv_hand.setImageResource(R.drawable.img_boss_turn_start);
			fl_anim.addView(iv_hand);

			//텍스트(선언) 애니메이션
			final Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.boss);
			anim1.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					iv_hand.setVisibility(View.GONE);
				}
			});
			iv_hand.startAnimation(anim1);

			// The mirror flip runs alongside the title animation; flipin waits 500 ms before it
			// starts turning.
			flipin();
		}else if(sel == 1){
			final ImageView iv_hand = new ImageView(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			iv_hand.setLayoutParams(params);
			iv_hand.setImageResource(R.drawable.img_boss_tamago_start);
			fl_anim.addView(iv_hand);

			//텍스트(선언) 애니메이션
			final Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.boss);
			anim1.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					iv_hand.setVisibility(View.GONE);

					View view = ((LayoutInflater) HiddenCatch_Challenge.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_row_tamago, null);
					final TextView tv_tamago = (TextView)view.findViewById(R.id.tv_tamago);
					fl_anim.addView(view);

					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View s) {
							final Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_down);
							anim1.setFillAfter(false);
							anim1.setRepeatCount(1);
							anim1.setDuration(50);
							tv_tamago.startAnimation(anim1);
							// Counts taps in the text's tag. The first tap sets 1 and shows 4, and
							// later taps show 5 minus the count. The fifth tap, count 5, removes
							// the overlay and ends the boss.
							if(tv_tamago.getTag()==null){
								tv_tamago.setTag(1);
								tv_tamago.setText("4");
							}else{
								int click = (Integer)tv_tamago.getTag();
								click ++;
								if(click == 5){
									fl_anim.removeAllViews();
									b_boss = false;
								}else {
									tv_tamago.setTag(click);
								}
								tv_tamago.setText((5-click) + "");
							}
						}
					});
				}
			});
			iv_hand.startAnimation(anim1);
		}

	}

	/**
	 * Turns the fake panel edge-on over 500 ms after a 500 ms delay, mirrors it with scaleX -1,
	 * then turns it back over 500 ms. flipout is scheduled 5 seconds after that.
	 */
	private void flipin(){
		final ObjectAnimator visToInvis = ObjectAnimator.ofFloat(fl_fake_parent, "rotationY", 0f, 90f);
		visToInvis.setStartDelay(500);
		visToInvis.setDuration(500);
		visToInvis.setInterpolator(accelerator);
		final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(fl_fake_parent, "rotationY", -90f, 0f);
		invisToVis.setDuration(500);
		invisToVis.setInterpolator(decelerator);
		visToInvis.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator anim) {
				// The switch happens at 90 degrees, while the panel is edge-on and so cannot be
				// seen.
				fl_fake_parent.setScaleX(-1);
				invisToVis.start();
			}
		});
		invisToVis.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator anim) {
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						flipout();
						super.handleMessage(msg);
					}
				}.sendEmptyMessageDelayed(0,5000);
			}
		});
		visToInvis.start();
	}

	/**
	 * Reverses flipin: turns the panel edge-on the other way, restores scaleX to 1, turns it back,
	 * and clears b_boss at the midpoint.
	 */
	private void flipout(){
		final ObjectAnimator visToInvis = ObjectAnimator.ofFloat(fl_fake_parent, "rotationY", 0f, -90f);
		visToInvis.setDuration(500);
		visToInvis.setInterpolator(accelerator);
		final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(fl_fake_parent, "rotationY", 90f, 0f);
		invisToVis.setDuration(500);
		invisToVis.setInterpolator(decelerator);
		visToInvis.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator anim) {
				fl_fake_parent.setScaleX(1);
				invisToVis.start();
				b_boss = false;
			}
		});
		visToInvis.start();
	}

	/**
	 * Debug only: toggles whether tagged children of both panels, the region views and hint
	 * markers, show their border frames; selected means borders off.
	 */
	public void onClickDebug(View v) {
		switch (v.getId()) {
			case R.id.btn_play_debug1:
				if(v.isSelected()){
					v.setSelected(false);
					for(int i=0; i< fl_origin.getChildCount();i++){
						if(fl_origin.getChildAt(i).getTag()!=null)
							fl_origin.getChildAt(i).setBackgroundResource(R.drawable.border_frame);
					}
					for(int i=0; i < fl_fake.getChildCount();i++){
						if(fl_fake.getChildAt(i).getTag()!=null)
							fl_fake.getChildAt(i).setBackgroundResource(R.drawable.border_frame2);
					}
				}else{
					v.setSelected(true);
					for(int i=0; i< fl_origin.getChildCount();i++){
						if(fl_origin.getChildAt(i).getTag()!=null)
							fl_origin.getChildAt(i).setBackgroundResource(0);
					}
					for(int i=0; i < fl_fake.getChildCount();i++){
						if(fl_fake.getChildAt(i).getTag()!=null)
							fl_fake.getChildAt(i).setBackgroundResource(0);
					}
				}
				break;
		}
	}

	//클리어
	public void ClearStage(int star){
		// Ends play with a stage-clear banner, and GameResult(true) shows the result 1.5 seconds
		// after the zoom. It also calls ClearHistory.Clear(), adds 5 of item 3, saves locally and
		// updates the leaderboard.
		playSound(R.raw.sounds_10,new Handler());
		b_Playing = false;
		fl_sys_anim.setVisibility(View.VISIBLE);
		final ImageView iv_hand = new ImageView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
		iv_hand.setLayoutParams(params);
		iv_hand.setImageResource(R.drawable.img_play_end_text_stage_clear);
		fl_sys_anim.addView(iv_hand);

		//텍스트(선언) 애니메이션
		final Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
		anim1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						fl_sys_anim.setVisibility(View.GONE);
						fl_sys_anim.removeAllViews();
						GameResult(true);
						super.handleMessage(msg);
					}
				}.sendEmptyMessageDelayed(0, 1500);
			}
		});
		iv_hand.startAnimation(anim1);
		PlayerHistory.getInstance(this).getClearHistory().Clear();
		PlayerHistory.getInstance(this).getClearHistory().addItems(3,5);
		SaveToLocal();
		UpdateLeaderBoard();
	}

	/**
	 * Ends the run: play stops, the timeover banner zooms in, and GameResult shows the result 3
	 * seconds after the zoom. UpdateChallenge records the score, and its return value decides
	 * whether the result shows the best mark. The reward is two of item 3 per find, so 12 finds
	 * give 24, announced by a toast.
	 */
	public void TimeOver(){
		playSound(R.raw.sounds_9,new Handler());
		b_Playing = false;
		fl_sys_anim.setVisibility(View.VISIBLE);
		final ImageView iv_hand = new ImageView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
		iv_hand.setLayoutParams(params);
		iv_hand.setImageResource(R.drawable.img_play_end_text_timeover);
		fl_sys_anim.addView(iv_hand);
		final boolean best = PlayerHistory.getInstance(this).getClearHistory().UpdateChallenge(score);

		PlayerHistory.getInstance(this).getClearHistory().addItems(3,score * 2);
		iconToast(getResources().getIdentifier("icon_play_item_3","drawable",getPackageName()),"+" +(score*2));
		//텍스트(선언) 애니메이션
		final Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
		anim1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						fl_sys_anim.setVisibility(View.GONE);
						fl_sys_anim.removeAllViews();
						GameResult(best);
						super.handleMessage(msg);
					}
				}.sendEmptyMessageDelayed(0, 3000);
			}
		});
		iv_hand.startAnimation(anim1);
		SaveToLocal();
		UpdateLeaderBoard();
	}

	/**
	 * Builds the result dialog, replacing any open one; clear controls the best mark and the
	 * sound. The continue button gets a listener only when ad.b_ablegetItem is false at this
	 * point. The ad flags are reset after the dialog is shown, and onResume reads them after a
	 * full-screen ad to decide whether to continue the run.
	 */
	public void GameResult(boolean clear){
		ReleaseBgm();
		if(dialogPopup != null ){
			dialogPopup.dismiss();
			dialogPopup = null;
		}
		if(clear){
			playSound(R.raw.sounds_12,new Handler());
		}else{
			playSound(R.raw.sounds_13,new Handler());
		}

		dialogPopup = new Dialog(this, R.style.Theme_Translucent);
		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.layout_popup_challenge_result, null);
		Common.setFontView(this,view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialogPopup.setCancelable(false);
		dialogPopup.setContentView(view);
		Button btn_selectstage = (Button) view.findViewById(R.id.btn_result_stageselect);
		Button btn_continu = (Button) view.findViewById(R.id.btn_result_continue);
		Button btn_next = (Button) view.findViewById(R.id.btn_result_next);
		FrameLayout fl_ad = (FrameLayout)view.findViewById(R.id.fl_ad);
		TextView tv_next = (TextView)view.findViewById(R.id.tv_result_nextstage);
		ImageView iv_best = (ImageView)view.findViewById(R.id.iv_result_best);
		if(clear){
			iv_best.setVisibility(View.VISIBLE);
		}else{
			iv_best.setVisibility(View.GONE);
		}
		tv_next.setText(score + "");

		ad.initMediumView(this,fl_ad);

		btn_selectstage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// The next button is relabelled retry and restarts the activity with a fresh challenge.
		btn_next.setText(getString(R.string.str_retry));
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HiddenCatch_Challenge.this, HiddenCatch_Challenge.class);
				finish();
				startActivity(intent);
			}
		});
		if(!ad.b_ablegetItem) {
			btn_continu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.ShowFullAd(10000);
				}
			});
		}
		dialogPopup.show();
		ad.ShowFullAd(-1);
		ad.b_showed = false;
		ad.b_ablegetItem = false;
	}

	/**
	 * Returns true when the stage query for world and stage index yields at least one row that
	 * builds a Stage_Info; rows that throw are skipped.
	 */
	boolean CheckNextAble(int world,int stageidx){
		DataBaseHelper2 smartSQLAdapter = DataBaseHelper2.getInstance(this, Common.DBFILENAME);
		SQLiteDatabase smartDB = smartSQLAdapter.getDatabase();
		Cursor cursor = smartDB.rawQuery(Stage_Info.getQuery(), new String[]{world + "", stageidx + ""});
		cursor.moveToFirst();
		ArrayList<Stage_Info> stageList = new ArrayList<Stage_Info>();
		while (cursor.isAfterLast() == false) {
			try{
				Stage_Info stage = new Stage_Info(cursor,this);
				stageList.add(stage);
			}catch(Exception e){}
			cursor.moveToNext();
		}
		cursor.close();

		return stageList.size() > 0;
	}

	/**
	 * Ad helper, created in onCreate and used by onResume, the pause dialog and the result dialog.
	 */
	AdViewUtil ad;
	/**
	 * Built with the application context. It also sets up the full-screen ad, which onResume sets
	 * up again each time the screen returns.
	 */
	private void initAdView() {
		ad = new AdViewUtil(getApplicationContext());
		ad.initAdView(null,this,this);
		ad.initFullAdView(this,this,false,false);
	}

	private void DestroyAdView(){
		if(ad != null) ad.DestroyAdView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DestroyAdView();
	}

}
