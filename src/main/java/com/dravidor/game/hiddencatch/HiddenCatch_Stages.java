/*
 * Shows the stage-select screen, where worlds and their stages are read from the local SQLite
 * database into worldList and ReadyAdapter draws one row per world with up to five stage slots.
 * Each slot is locked or unlocked by comparing its stage number with the player's current_idx.
 * Thumbnails of unlocked stages are built on demand in getView and by a background preload thread,
 * and both share the synchronized bmp_list cache that onDestroy recycles. onResume refreshes item
 * counts, starts a one-second ticker for the item cooldown label and scrolls near the current
 * stage, and onPause stops that ticker through b_resume. Tapping an unlocked stage opens a
 * stage-info dialog whose start button checks storage permission and launches the play screen with
 * request code 5143; a RESULT_PLAY result from it reopens that dialog.
 */
package com.dravidor.game.hiddencatch;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravidor.game.hiddencatch.object.PlayerHistory;
import com.dravidor.game.hiddencatch.object.Stage_Info;
import com.dravidor.game.hiddencatch.object.World_Info;
import com.dravidor.game.hiddencatch.util.Common;
import com.dravidor.game.hiddencatch.util.DataBaseHelper2;
import com.dravidor.game.hiddencatch.util.GameActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HiddenCatch_Stages extends GameActivity {
	
	/**
	 * Shared with ReadyAdapter as the same list object, so setWorld must fill it before initWidget
	 * builds the adapter and starts the preload thread that walks it.
	 */
	ArrayList<World_Info> worldList = new ArrayList<World_Info>();
	ReadyAdapter stage_adapter;
	
	AdViewUtil ad;
	
	TextView tv_item1,tv_item2,tv_item3,tv_itemtime;
	TextView  tv_allstars;
	
	/**
	 * Compared with the result code returned by the play screen under request code 5143 in
	 * onActivityResult.
	 */
	final int RESULT_PLAY = 1111;
	final int RESULT_HOME = 2222;
	final int RESULT_ALLCLEAR = 3333;
	/**
	 * Written on the main thread and read by the ticker thread; volatile makes the clear in
	 * onPause visible to that thread.
	 */
	volatile boolean b_resume;
	/**
	 * Generation counter for the ticker threads, incremented only in initTimeThread on the main
	 * thread; a ticker exits once its own number no longer matches.
	 */
	volatile int timeThreads = 0;
	ListView lv_list;

	// Filled by both the list and the preload thread.
	Map<String,Bitmap> bmp_list = Collections.synchronizedMap(new HashMap<String,Bitmap>());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.dravidor.game.hiddencatch.R.layout.layout_activity_stages);
		// With auto-start off, onConnectionFailed attempts a resolution only when sign-in was
		// clicked or a login try is flagged.
		setmAutoStartSignInFlow(false);

		// Order matters: the adapter and the preload thread in initWidget read worldList, which
		// setWorld fills.
		setWorld();
		initWidget();
		initAdView();
		
	}

	private static final int MULTIPLE_PERMISSIONS = 101;

	private String[] permissions= new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Collects every listed permission not yet granted. If any are missing it requests them under
	 * MULTIPLE_PERMISSIONS and returns false, so the caller does not go on; the answer arrives in
	 * onRequestPermissionsResult. It returns true only when all are already granted.
	 */
	private boolean checkPermissions() {
		int result;
		List<String> permissionList = new ArrayList<>();
		for (String pm : permissions) {
			result = ContextCompat.checkSelfPermission(this, pm);
			if (result != PackageManager.PERMISSION_GRANTED) { //사용자가 해당 권한을 가지고 있지 않을 경우 리스트에 해당 권한명 추가
				permissionList.add(pm);
			}
		}
		if (!permissionList.isEmpty()) { //권한이 추가되었으면 해당 리스트가 empty가 아니므로 request 즉 권한을 요청합니다.
			ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), MULTIPLE_PERMISSIONS);
			return false;
		}
		return true;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The parameter shadows the field, so this.permissions is used to reach the requested
		// list. An empty grantResults array is treated as a denial, and any denied entry closes
		// the screen.
		switch (requestCode) {
			case MULTIPLE_PERMISSIONS: {
				if (grantResults.length > 0) {
					for (int i=0; i<permissions.length;i++) {
						if( permissions[i].equals(this.permissions[0])){
							if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
								showNoPermissionToastAndFinish();

							}
						}else if(permissions[i].equals(this.permissions[1])){
							if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
								showNoPermissionToastAndFinish();

							}

						}else if(permissions[i].equals(this.permissions[2])){
							if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
								showNoPermissionToastAndFinish();

							}
						}

					}
				} else {
					showNoPermissionToastAndFinish();
				}
				return;
			}
		}
	}

	private void showNoPermissionToastAndFinish() {
		Toast.makeText(this, "권한 요청에 동의 해주셔야 플레이가 가능합니다. 설정에서 권한 허용 하시기 바랍니다.", Toast.LENGTH_SHORT).show();
		// Closing the activity means no stage can be started without the permission.
		finish();
	}
	/**
	 * Loads every world row, skipping rows whose World_Info constructor throws. It then attaches
	 * each world's stages with one makeStages query per world.
	 */
	void setWorld(){
		DataBaseHelper2 smartSQLAdapter = DataBaseHelper2.getInstance(this, Common.DBFILENAME);
		SQLiteDatabase smartDB = smartSQLAdapter.getDatabase();
		Cursor cursor = smartDB.rawQuery(World_Info.getQuery(), null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and the list stays empty.
		cursor.moveToFirst();
		// Cleared first so a repeat call does not duplicate worlds.
		worldList.clear();
		while (!cursor.isAfterLast()){
			try{
				World_Info world = new World_Info(cursor);
				worldList.add(world);
			}catch(Exception e){
				
			}
			cursor.moveToNext();
		}
		cursor.close();
		
		for(int i=0;i<worldList.size();i++){
			worldList.get(i).setStage_list(makeStages(worldList.get(i).getIdx()));
			
		}
	}
	/**
	 * Binds the world index as the single query argument, as a string, and returns its stages in
	 * cursor order; rows that fail to parse are dropped.
	 */
	ArrayList<Stage_Info> makeStages(int world){
		DataBaseHelper2 smartSQLAdapter = DataBaseHelper2.getInstance(this, Common.DBFILENAME);
		SQLiteDatabase smartDB = smartSQLAdapter.getDatabase();
		Cursor cursor = smartDB.rawQuery(Stage_Info.getStagesQuery(), new String[]{"" + world});
		cursor.moveToFirst();
		ArrayList<Stage_Info> stagesList = new ArrayList<Stage_Info>();
		while (!cursor.isAfterLast()){
			try{
				Stage_Info stage = new Stage_Info(cursor);
				stagesList.add(stage);
			}catch(Exception e){
				
			}
			cursor.moveToNext();
		}
		cursor.close();
		return stagesList;
	}

	void initWidget(){
		lv_list = (ListView)findViewById(com.dravidor.game.hiddencatch.R.id.lv_list);

		tv_item1 = (TextView)findViewById(com.dravidor.game.hiddencatch.R.id.tv_main_item1);
		tv_item2 = (TextView)findViewById(com.dravidor.game.hiddencatch.R.id.tv_main_item2);
		tv_item3 = (TextView)findViewById(com.dravidor.game.hiddencatch.R.id.tv_main_item3);
		
		tv_itemtime = (TextView)findViewById(com.dravidor.game.hiddencatch.R.id.tv_main_itemtime);
		
		stage_adapter = new ReadyAdapter(HiddenCatch_Stages.this,com.dravidor.game.hiddencatch.R.layout.layout_row_stage, worldList);
		lv_list.setAdapter(stage_adapter);
		
		
		// Created on the main thread, so handleMessage runs there; notifyDataSetChanged must be
		// called on that thread, not on the preload thread.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				Log.d("tests", "stage update " + msg.what);
				stage_adapter.notifyDataSetChanged();
				super.handleMessage(msg);
			}
		}; 
		// Preload thumbnails of unlocked stages in the background
		new Thread(new Runnable() {
			public void run() {
				try {
					// The preload begins about one second after the list is set up.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				for(int i=0;i<worldList.size();i++){
					for(int z=0;z<worldList.get(i).getStage_list().size();z++){
						// Only stages up to current_idx get a thumbnail, matching the unlocked
						// rule in getView. Each newly built thumbnail triggers one list refresh.
						// A closing screen gets no more.
						if(!isFinishing() && worldList.get(i).getStage_list().get(z).getStage() <= PlayerHistory.getInstance(HiddenCatch_Stages.this).getClearHistory().getCurrent_idx()){
							// Thumbnails are keyed by getImg_origin, so a key already cached by
							// getView or an earlier loop pass is not rebuilt, and stages sharing
							// an image share one bitmap.
							if(bmp_list.get(worldList.get(i).getStage_list().get(z).getImg_origin())==null){
								bmp_list.put(worldList.get(i).getStage_list().get(z).getImg_origin(), Common.MakeThumb(HiddenCatch_Stages.this, worldList.get(i).getStage_list().get(z).getImg_origin()));
								handler.sendEmptyMessage(0);
							}
						}
					}
				}
			}
		}).start();
		
		
	}
	/**
	 * Item 3 is shown in units of 50: a count of 130 shows "2", while 40 gives 0 and hides the
	 * label.
	 */
	void setTextView(){
		tv_item1.setText(PlayerHistory.getInstance(HiddenCatch_Stages.this).getClearHistory().getItems(1)+"");	
		tv_item2.setText(PlayerHistory.getInstance(HiddenCatch_Stages.this).getClearHistory().getItems(2)+"");
		if((PlayerHistory.getInstance(HiddenCatch_Stages.this).getClearHistory().getItems(3)/50)>0){
			tv_item3.setVisibility(View.VISIBLE);
			tv_item3.setText(PlayerHistory.getInstance(HiddenCatch_Stages.this).getClearHistory().getItems(3)/50+"");	
		}else{
			tv_item3.setVisibility(View.INVISIBLE);
			tv_item3.setText("");
		}
			
	}
	@Override
	protected void onResume() {
		ad.initFullAdView(HiddenCatch_Stages.this,this, false, false);
		// Both flags are reset here so the reward or the message happens once per return from the
		// ad. The reward is granted only when b_ablegetItem was set; otherwise a one-button
		// message is shown.
		if(ad != null && ad.b_showed){
			ad.b_showed = false;
			if(ad.b_ablegetItem){
				ad.b_ablegetItem = false;
				getAdItem();
			}else{
				PopupMessage1btn(getString(com.dravidor.game.hiddencatch.R.string.str_admessage_item));
			}
		}	
		
		super.onResume();
		playBgm(com.dravidor.game.hiddencatch.R.raw.bgms_2);
		setTextView();
		b_resume = true;
		// Must follow setting b_resume to true, because the ticker loop exits at once while that
		// flag is false.
		initTimeThread();
		
		// Rows hold five stages, so this is the ceiling of current_idx / 5, minus 2. For
		// current_idx 12: 12/5 = 2, the remainder 2 makes it 3, minus 2 gives row 1. Any
		// current_idx up to 10 yields 0 and leaves the list unscrolled.
		int selection = PlayerHistory.getInstance(HiddenCatch_Stages.this).getClearHistory().getCurrent_idx()/5;
		if(PlayerHistory.getInstance(HiddenCatch_Stages.this).getClearHistory().getCurrent_idx()%5>0){
			selection++;
		}
		selection -=2;
		if(selection < 0){
			selection = 0;
		}
		if(selection!=0){
			lv_list.setSelection(selection);
		}
	}
	/**
	 * Starts a background thread that posts once a second to a main-thread handler, which shows a
	 * 120-second countdown measured from the stored item time. Incrementing timeThreads retires
	 * any older ticker.
	 */
	void initTimeThread(){
		final int self = ++timeThreads;
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				long cu = Calendar.getInstance().getTimeInMillis();
				
				// Seconds elapsed since setItem_time, which getAdItem sets to the time a reward is
				// granted.
				long diff = (cu - PlayerHistory.getInstance(HiddenCatch_Stages.this).getClearHistory().getItem_time())/1000;
				
				if(diff >= 120){
					if(tv_itemtime.getVisibility() == View.VISIBLE){
						tv_itemtime.setVisibility(View.INVISIBLE);
					}
				}else{
					if(tv_itemtime.getVisibility() == View.INVISIBLE){
						tv_itemtime.setVisibility(View.VISIBLE);
					}
					// Remaining time, formatted as mm:ss: 45 seconds elapsed leaves 75, shown as
					// "01:15".
					diff = 120 - diff;
					String str = String.format("%02d:%02d", (diff/60), (diff%60));
					tv_itemtime.setText(str);
				}
				
				super.handleMessage(msg);
			}
		};
		new Thread(new Runnable() {
			public void run() {
				// This loop ends within about a second after onPause clears b_resume, or once a
				// later onResume has started a fresh thread.
				while(b_resume && self == timeThreads){
					handler.sendEmptyMessage(0);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}).start();
	}
	@Override
	protected void onPause() {
		// Cleared before super so the ticker stops within about one sleep interval.
		b_resume = false;
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Recycles every cached thumbnail. Iterating a synchronizedMap's entry set requires
		// holding the map itself as the lock, and any exception during cleanup is swallowed.
		super.onDestroy();
		try{
			synchronized (bmp_list) {
				Iterator<Map.Entry<String, Bitmap>> iter = bmp_list.entrySet().iterator();
				while (iter.hasNext()) { 
					Map.Entry<String, Bitmap> entry = iter.next();
					Bitmap bmp = entry.getValue();
					if(bmp != null) bmp.recycle();
				}
			}
		}catch(Exception e){}
		
		DestroyAdView();
	}
	/**
	 * Returns early when a resolution is already in progress. Otherwise it acts only when the user
	 * clicked sign-in, auto-start is on, or a login try is flagged. All three flags are reset so
	 * one failure triggers one resolution attempt, and the resolving flag is cleared again when
	 * resolveConnectionFailure returns false. Its result arrives in onActivityResult under
	 * RC_SIGN_IN.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		super.onConnectionFailed(connectionResult);
		Log.d("google", "onConnectionFailed(): attempting to resolve");
		if (ismResolvingConnectionFailure()) {
			Log.d("google", "onConnectionFailed(): already resolving");
			return;
		}

		if (ismSignInClicked() || ismAutoStartSignInFlow() || ismLoginTry()) {
			setmAutoStartSignInFlow(false);
			setmSignInClicked(false);
			setmLoginTry(false);
			if (!BaseGameUtils.resolveConnectionFailure(this,
					getmGoogleApiClient(), connectionResult,
					RC_SIGN_IN, getString(com.dravidor.game.hiddencatch.R.string.signin_other_error))) {
				setmResolvingConnectionFailure(false);
			}
		} 
	}
	@Override
	public void onConnected(Bundle bundle) {
		super.onConnected(bundle);
	}

	@Override
	public void UpdateUI() {
		super.UpdateUI();
		// The handler runs on the main looper but its handleMessage adds nothing beyond the
		// default, so the posted message has no visible effect here.
		Handler handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		Log.d("tests", "updateParent2");
		handler.sendEmptyMessage(0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RC_SIGN_IN is the request code passed to resolveConnectionFailure in onConnectionFailed.
		if (requestCode == RC_SIGN_IN) {
			setmResolvingConnectionFailure(false);
			// On success the client reconnects, which can reach onConnected or onConnectionFailed
			// again.
			if (resultCode == RESULT_OK) {
				getmGoogleApiClient().connect();
			}else{
				BaseGameUtils.showActivityResultError(this,requestCode,resultCode, com.dravidor.game.hiddencatch.R.string.signin_other_error);
			}	
		}else if(requestCode == RC_UNUSED){
			if(resultCode==RC_SIGN_OUT){
				if(getmGoogleApiClient().isConnected()){
					getmGoogleApiClient().disconnect();
				}
			}
			
		}else if(requestCode == 5143){
			if(resultCode==RESULT_PLAY){
				stage_adapter.findpopup(data.getIntExtra("world", 1), data.getIntExtra("stage", 1));
			}	
		}
		// Runs after every result, so lock states, lines and thumbnails are redrawn from the
		// current clear history.
		if(stage_adapter!=null){
			stage_adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	public void onClickTitle(View v){
		switch (v.getId()){
		case com.dravidor.game.hiddencatch.R.id.btn_title_back:
			finish();
			break;
		case com.dravidor.game.hiddencatch.R.id.btn_title_ranking:
			ShowToast(getString(com.dravidor.game.hiddencatch.R.string.str_waitplz));
			break;
		case com.dravidor.game.hiddencatch.R.id.btn_title_archive:
			ShowToast(getString(com.dravidor.game.hiddencatch.R.string.str_waitplz));
			break;
		case com.dravidor.game.hiddencatch.R.id.btn_title_setting:
			
			PopupSetting();
			
			break;

		}
		// The click sound plays for every view passed in, including ids that match no case.
		playSound(com.dravidor.game.hiddencatch.R.raw.sounds_1, new Handler());
	}
	public void onClickAdItem(View v){
		Intent intent = new Intent(this, HiddenCatch_Reward.class);
		startActivity(intent);
	}
	/**
	 * Draws an integer from 0 to 9: values 0–1 give item 1 +1, values 2–3 give item 2 +1, and
	 * values 4–9 give item 3 +30, a 20/20/60 split. It then restarts the 120-second countdown,
	 * shows an icon toast, saves and refreshes the counts.
	 */
	public void getAdItem(){
		int item = 0;
		int get = 0;
		int add = 0;
		item = (int) (Math.random() * 10);
		if(item < 2){
			get = 1;
			add = 1;
		}else if(item < 4){
			get = 2;
			add = 1;
		}else{
			get = 3;
			add = 30;
		}
		PlayerHistory.getInstance(HiddenCatch_Stages.this).getClearHistory().setItem_time(Calendar.getInstance().getTimeInMillis());
		PlayerHistory.getInstance(HiddenCatch_Stages.this).getClearHistory().addItems(get, add);
		// The icon is looked up by drawable name, for example icon_play_item_3 for the third item.
		iconToast(getResources().getIdentifier("icon_play_item_"+(get), "drawable", getPackageName()), "+"+add);
		SaveToLocal();
		setTextView();
	}
	private void initAdView() {
		// Built with the application context rather than the activity.
		ad = new AdViewUtil(getApplicationContext());
		ad.initAdView(null,this, this);
	}

	private void DestroyAdView() {
		if (ad != null) {
			ad.DestroyAdView();
		}
	}
	public void onClickGacha(View v){
		playSound(com.dravidor.game.hiddencatch.R.raw.sounds_1, new Handler());
		// Created on the main thread, so the gacha popup can trigger setTextView on the UI thread
		// after counts change.
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				setTextView();
				super.handleMessage(msg);
			}
		};
		PopupGacha(handler);
		
	}
	/**
	 * Views of one row cached in the row's tag: five stage slots with overlay and number, four
	 * lines between slots and the boss icon.
	 */
	class Ready_Holder{
		ImageView[] iv_stage;
		ImageView[] iv_stage_top;
		TextView[] tv_stage;
		View[] v_line;
		ImageView iv_boss;
	}
	private class ReadyAdapter extends BaseAdapter{

		private Context mContext;
		private int mCellLayout;
		private ArrayList<World_Info> lists;
		private LayoutInflater mLiInflater;
		
		int textsize = 0;
		public ReadyAdapter(Context c, int cellLayout, ArrayList<World_Info> arrayList){
			this.mContext = c;
			this.mCellLayout = cellLayout;
			this.lists = arrayList;
			this.mLiInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Finds the world by getIdx and the stage by number, then opens its popup. If no world
		 * matches, index 0 is used for both; if the world matches but not the stage, that world's
		 * first stage is used.
		 */
		public void findpopup(int world, int stage){
			int find = 0;
			int findz = 0;
			for(int i=0;i<lists.size();i++){
				if(lists.get(i).getIdx() == world){
					find = i;
					for(int z=0;z<lists.get(i).getStage_list().size();z++){
						if(lists.get(i).getStage_list().get(z).getStage() == stage){
							findz = z;
							break;
						}
					}
				}
			}
			StageInfoPopup(lists.get(find).getStage_list().get(findz));
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Views are inflated and looked up only for a new row; recycled rows reuse the holder.
			// Ids are resolved by name, such as iv_stage_stage1 to iv_stage_stage5.
			if(convertView==null){
				convertView = mLiInflater.inflate(mCellLayout, parent, false);
				Common.setFontView(HiddenCatch_Stages.this, convertView);
				Ready_Holder holder = new Ready_Holder();
				holder.iv_stage = new ImageView[5];
				holder.iv_stage_top = new ImageView[5];
				holder.tv_stage = new TextView[5];
				holder.v_line = new View[4];
				holder.iv_boss = (ImageView) convertView.findViewById(com.dravidor.game.hiddencatch.R.id.iv_stage_boss);
				for(int i=0;i<5;i++){
					holder.iv_stage[i] = (ImageView) convertView.findViewById(getResources().getIdentifier("iv_stage_stage"+(i+1), "id", getPackageName()));
					holder.iv_stage_top[i] = (ImageView) convertView.findViewById(getResources().getIdentifier("iv_stage_stage"+(i+1)+"_top", "id", getPackageName()));
					holder.tv_stage[i] = (TextView) convertView.findViewById(getResources().getIdentifier("tv_stage_stage"+(i+1), "id", getPackageName()));
					// The typeface is loaded from assets once and kept in Common.mTypeface for
					// later rows.
					if(Common.mTypeface == null) Common.mTypeface = Typeface.createFromAsset(getAssets(), "font2.otf");
					if(i<4)holder.v_line[i] = convertView.findViewById(getResources().getIdentifier("tv_stage_line"+(i+1), "id", getPackageName()));
				}
				// Setting a listener makes the row clickable, so a tap on the row outside a slot
				// does nothing.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				
				convertView.setTag( holder );
			}
			
			Ready_Holder holder = (Ready_Holder) convertView.getTag();
			for(int i=0;i<5;i++){
				// Slots beyond the world's stage count are made invisible.
				if(i<lists.get(position).getStage_list().size()){
					final int sel = i;
					// Re-set on every bind so the listener captures this row's position and slot.
					// A stage above current_idx shows the lock message with the current index,
					// unless Common.DEBUG is on.
					holder.iv_stage[i].setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int cu = PlayerHistory.getInstance(HiddenCatch_Stages.this).getClearHistory().getCurrent_idx();
							if(lists.get(position).getStage_list().get(sel).getStage() > cu && !Common.DEBUG){
								PopupMessage1btn(getString(com.dravidor.game.hiddencatch.R.string.str_stage_infomation).replace("idx", ""+cu));
							}else{
								StageInfoPopup(lists.get(position).getStage_list().get(sel));
							}
							playSound(com.dravidor.game.hiddencatch.R.raw.sounds_2, new Handler());
						}
					});
					
					holder.tv_stage[i].setText(lists.get(position).getStage_list().get(i).getStage()+"");
					holder.iv_stage[i].setVisibility(View.VISIBLE);
					
					// With cu = 7, for example, stages 1–6 get the selector overlay unselected,
					// stage 7 gets it selected and stages 8 onward get the plain top. Line i is
					// blue when slot i's stage is at most 7.
					int cu = PlayerHistory.getInstance(HiddenCatch_Stages.this).getClearHistory().getCurrent_idx();
					if(i<4){
						if(lists.get(position).getStage_list().get(i).getStage() <= cu){
							holder.v_line[i].setBackgroundColor(Color.parseColor("#0070C0"));
						}else{
							holder.v_line[i].setBackgroundColor(Color.parseColor("#000000"));
						}
					}
					if(lists.get(position).getStage_list().get(i).getStage() <= cu){
						// A missing thumbnail is built here on the UI thread and cached for the
						// preload thread to skip.
						if(bmp_list.get(lists.get(position).getStage_list().get(i).getImg_origin())==null){
							bmp_list.put(lists.get(position).getStage_list().get(i).getImg_origin(),Common.MakeThumb(HiddenCatch_Stages.this, lists.get(position).getStage_list().get(i).getImg_origin()));
							holder.iv_stage[i].setImageBitmap(bmp_list.get(lists.get(position).getStage_list().get(i).getImg_origin()));
						}else{
							holder.iv_stage[i].setImageBitmap(bmp_list.get(lists.get(position).getStage_list().get(i).getImg_origin()));
						}
					}else{
						// Locked slots are cleared so a recycled row cannot show another stage's
						// image.
						holder.iv_stage[i].setImageBitmap(null);
					}
					if(lists.get(position).getStage_list().get(i).getStage() < cu){
						holder.iv_stage_top[i].setBackgroundResource(com.dravidor.game.hiddencatch.R.drawable.img_game_stage_selector);
						holder.iv_stage_top[i].setSelected(false);
						
					}else if(lists.get(position).getStage_list().get(i).getStage() == cu){
						holder.iv_stage_top[i].setBackgroundResource(com.dravidor.game.hiddencatch.R.drawable.img_game_stage_selector);
						
						holder.iv_stage_top[i].setSelected(true);
					}else{
						holder.iv_stage_top[i].setBackgroundResource(com.dravidor.game.hiddencatch.R.drawable.img_game_stage_top);
						holder.iv_stage_top[i].setSelected(false);
					}
					
					// The boss icon belongs to the fifth slot only and shows once that stage is
					// unlocked.
					if(i==4){
						if(lists.get(position).getStage_list().get(i).getStage() <= cu){
							holder.iv_boss.setVisibility(View.VISIBLE);
						}else{
							holder.iv_boss.setVisibility(View.INVISIBLE);
						}
					}
					
				}else{
					holder.iv_stage[i].setVisibility(View.INVISIBLE);
					// A reused row may still show another world's slot.
					holder.tv_stage[i].setText("");
					holder.iv_stage_top[i].setBackgroundResource(0);
					if(i<4)holder.v_line[i].setBackgroundColor(Color.TRANSPARENT);
					if(i==4)holder.iv_boss.setVisibility(View.INVISIBLE);
				}
			}
			
			return convertView;
		}
		/**
		 * Popup views shared by StageInfoPopup and setPopupContents; StageInfoPopup must assign
		 * them before setPopupContents uses them.
		 */
		Dialog dialogPopup;
		Button ibtn_start;
		ImageView iv_close,iv_contents,iv_left,iv_right;
		TextView tv_stage,tv_name,tv_paint;
		/**
		 * Dismisses any showing popup so only one is open, then inflates a fresh, non-cancelable
		 * one, so back does not close it; the close icon or the start button does.
		 */
		void StageInfoPopup(final Stage_Info sel){
			playSound(com.dravidor.game.hiddencatch.R.raw.sounds_2, new Handler());
			if(dialogPopup!=null && dialogPopup.isShowing()){
				dialogPopup.dismiss();
			}
			dialogPopup = new Dialog(HiddenCatch_Stages.this,  com.dravidor.game.hiddencatch.R.style.Theme_Translucent);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(com.dravidor.game.hiddencatch.R.layout.layout_popup_stageinfo, null);
			Common.setFontView(HiddenCatch_Stages.this, view);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			dialogPopup.setCancelable(false);
			dialogPopup.setContentView(view);
			ibtn_start = (Button) view.findViewById(com.dravidor.game.hiddencatch.R.id.btn_stagepopup_start);
			iv_close = (ImageView) view.findViewById(com.dravidor.game.hiddencatch.R.id.iv_stagepopup_close);
			iv_contents = (ImageView) view.findViewById(com.dravidor.game.hiddencatch.R.id.iv_stagepopup_contents);
			tv_stage = (TextView) view.findViewById(com.dravidor.game.hiddencatch.R.id.tv_stagepopup_stage);
			tv_name = (TextView) view.findViewById(com.dravidor.game.hiddencatch.R.id.tv_stagepopup_name);
			tv_paint = (TextView) view.findViewById(com.dravidor.game.hiddencatch.R.id.tv_stagepopup_paint);
			iv_left = (ImageView) view.findViewById(com.dravidor.game.hiddencatch.R.id.iv_stagepopup_left);
			iv_right = (ImageView) view.findViewById(com.dravidor.game.hiddencatch.R.id.iv_stagepopup_right);
			
			
			setPopupContents(sel);
			dialogPopup.show();
		}
		/**
		 * Queries every step row for the selected world and stage and locates the current step; if
		 * none matches, index 0 is used. The arrows rebind the same dialog to the neighbouring
		 * step.
		 */
		void setPopupContents(final Stage_Info sel){
			DataBaseHelper2 smartSQLAdapter = DataBaseHelper2.getInstance(HiddenCatch_Stages.this, Common.DBFILENAME);
			SQLiteDatabase smartDB = smartSQLAdapter.getDatabase();
			Cursor cursor = smartDB.rawQuery(Stage_Info.getQuery(), new String[]{""+sel.getWorld(), ""+sel.getStage()});
			cursor.moveToFirst();
			ArrayList<Stage_Info> stepList = new ArrayList<Stage_Info>();
			while (!cursor.isAfterLast()){
				try{
					Stage_Info stage = new Stage_Info(cursor,HiddenCatch_Stages.this);
					stepList.add(stage);
				}catch(Exception e){
					
				}
				cursor.moveToNext();
			}
			cursor.close();
			if(stepList.size() >1){
				int cu=0;
				for(int i=0;i<stepList.size();i++){
					if(stepList.get(i).getStep() == sel.getStep()){
						cu = i;
						break;
					}
				}
				
				// Wrap around at both ends when browsing steps
				int p = (cu-1);
				// With three steps and the current one at index 0, p becomes 2 and n becomes 1.
				int n = (cu+1);
				if(p<0) p = stepList.size() - 1;
				if(n>=stepList.size()) n = 0;
				final Stage_Info prev = stepList.get(p);
				final Stage_Info next = stepList.get(n);
				iv_left.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setPopupContents(prev);
					}
				});
				iv_right.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setPopupContents(next);
					}
				});
			}else{
				// With zero or one step there is nothing to browse, so both arrows are hidden.
				iv_left.setVisibility(View.INVISIBLE);
				iv_right.setVisibility(View.INVISIBLE);
			}
			int cu = PlayerHistory.getInstance(HiddenCatch_Stages.this).getClearHistory().getCurrent_idx();
			// Start is shown only for unlocked stages; unlike the slot click, this check does not
			// consult Common.DEBUG.
			if(cu >= sel.getStage()){
				ibtn_start.setVisibility(View.VISIBLE);
			}else{
				ibtn_start.setVisibility(View.INVISIBLE);
			}
			ibtn_start.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When permission is missing a request is made and the popup still closes, so
					// the stage must be opened again after granting.
					boolean result = checkPermissions();
					if(result){
						Intent intent = new Intent(HiddenCatch_Stages.this, HiddenCatch_Play.class);
						intent.putExtra("world", sel.getWorld());
						intent.putExtra("stage", sel.getStage());
						startActivityForResult(intent,5143);
					}
					dialogPopup.dismiss();
				}
			});
			iv_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogPopup.dismiss();
				}
			});
			Common.setImages(HiddenCatch_Stages.this, iv_contents, sel.getImg_origin(), 0);
			tv_stage.setText(getString(com.dravidor.game.hiddencatch.R.string.str_stage)+" "+sel.getStage());
			// Chooses the Korean artist and title when the locale's display language name contains
			// one of these markers, and the English fields otherwise.
			String lan = getResources().getConfiguration().locale.getDisplayLanguage();
			if(lan.contains("한국")||lan.contains("KOR") || lan.contains("Kor") || lan.contains("kor")){
				tv_name.setText(sel.getArtist_kor());
				tv_paint.setText(sel.getTitle_kor());
			}else{
				tv_name.setText(sel.getArtist_eng());
				tv_paint.setText(sel.getTitle_eng());
			}
			
		}
		
	}
	
	
}
