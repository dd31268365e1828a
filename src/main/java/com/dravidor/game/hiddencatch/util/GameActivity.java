/*
 * Base Activity for game screens that handles Google Play Games sign-in, cloud save through
 * Snapshots, leaderboard and achievement sync, shared popups, sound and music playback, and a
 * global font. The API client is built in onCreate, connected in onStart and disconnected in
 * onStop. A save or load from the settings popup first reads the server snapshot on a background
 * thread and passes it through syncHandler to SavePopup or LoadPopup. Confirming a save runs
 * SaveToServer, which stores the local history in SharedPreferences and then writes it to the
 * snapshot. Confirming a load overwrites the local "history" preference with the server copy. The
 * "history", "BGM" and "SOUND" keys all live in the SharedPreferences file named after the
 * package.
 */
package com.dravidor.game.hiddencatch.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravidor.game.hiddencatch.R;
import com.dravidor.game.hiddencatch.object.PlayerHistory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

/**
 * Screens extend this class to inherit the Google client lifecycle, popups and audio. It
 * implements both client callback interfaces because onCreate registers this instance as the
 * connection and failure listener.
 */
public class GameActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

	// Request code to use when launching the resolution activity
	public static final int RC_RESOLVE = 5000;
	public static final int RC_UNUSED = 5001;
	// Request code used to invoke sign in user interactions.
	public static final int RC_SIGN_IN = 9001;
	// Request code for prologue
	public static final int RC_PROLOGUE = 9051;
	// Request code for signing out
	public static final int RC_SIGN_OUT = 10001;
	
	// Client used to interact with Google APIs.
	private GoogleApiClient mGoogleApiClient;
	// Are we currently resolving a connection failure?
	private boolean mResolvingConnectionFailure = false;
	// Should the sign-in flow start automatically?
	private boolean mAutoStartSignInFlow = false;
	// Has the user clicked the sign-in button?
	private boolean mSignInClicked = false;
	
	/**
	 * Set to true by SignIn and exposed through its accessor pair; nothing else in this class
	 * reads it.
	 */
	private boolean mLoginTry = false;
	
	/**
	 * Holds the save/load confirmation dialog so SaveLoadPopup can dismiss a showing one before it
	 * builds the next.
	 */
	Dialog saveloadDialog;
	/**
	 * Shared by PopupMessage1btn, PopupSync, PopupGacha and PopupSetting, so opening any of them
	 * dismisses whichever is still showing.
	 */
	Dialog dialogPopup;
	
	/**
	 * One player for looping music and one for a single effect; each is released and replaced on
	 * every new play call.
	 */
	MediaPlayer mMediaBgm;
	MediaPlayer mMediaSound;
	/**
	 * Both toasts are created on first use and reused, so a new message replaces the text of the
	 * one on screen instead of stacking another toast.
	 */
	CommonToast cToast;
	Toast mToast;
	
	/**
	 * Limit compared with retryCount in loadFromSnapshot. processSnapshotOpenResult keeps its own
	 * limit of 3 on a parameter of the same name.
	 */
	int MAX_SNAPSHOT_RESOLVE_RETRIES = 2;
	/**
	 * Counts load attempts across the recursive calls of loadFromSnapshot and is reset to 0 at
	 * every outcome except a retry.
	 */
	int retryCount = 0;
	
	/**
	 * Receives the snapshot data that loadFromSnapshot reads on its background thread, so the
	 * popups are built on the thread that created this Handler. The bundle carries "saveload" (0
	 * save, 1 load), the server string and the local "history" string.
	 */
	Handler syncHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String mSaveGameData = msg.getData().getString("mSaveGameData");
			String history = msg.getData().getString("history");
			int saveload = msg.getData().getInt("saveload");
			
			// Both copies are parsed, but only the server copy reaches the popups: SavePopup shows
			// when it was last saved, and LoadPopup offers to load it.
			PlayerHistory server = new PlayerHistory(mSaveGameData);
			PlayerHistory local = new PlayerHistory(history);
			
			server.getClearHistory().getUpdate_time();
			local.getClearHistory().getUpdate_time();
			
			if(saveload == 0){
				//save
				SavePopup(server);
			}
			else{
				//load
				LoadPopup(server);
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Applies the custom font to the inflated layout right after it is attached, so every subclass
	 * gets it by calling setContentView.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The typeface is created once from assets and kept in the shared Common field, so later
		// screens reuse it.
		if(Common.mTypeface == null) Common.mTypeface = Typeface.createFromAsset(getAssets(), "font2.otf");
		String lan = getResources().getConfiguration().locale.getDisplayLanguage().toLowerCase();
		// The font is applied only when the lowercased display-language name contains one of these
		// substrings.
		if(lan.contains("한국") || lan.contains("KOR") || lan.contains("Kor") || lan.contains("kor")
				|| lan.contains("en") || lan.contains("eng") || lan.contains("English")
				|| lan.contains("us") || lan.contains("usa")){
			setGlobalFont(getWindow().getDecorView());
		}
	}
	
	/**
	 * Walks the view tree depth first and sets the typeface on every TextView it finds, Buttons
	 * included since they extend TextView. A view that is not a ViewGroup ends the recursion.
	 */
	private void setGlobalFont(View view) {
		if (view != null)
		{
			if (view instanceof ViewGroup)
			{
				ViewGroup vg = (ViewGroup) view;
				int vgCnt = vg.getChildCount();
				
				for (int i = 0 ; i < vgCnt ; i++){
					View v = vg.getChildAt(i);
					if(v instanceof TextView){
						((TextView) v).setTypeface(Common.mTypeface);
					}
					// Recursing into every child, TextView or not, reaches text views nested
					// inside any number of layouts.
					setGlobalFont(v);
				}
			}
		}
	}
	
	/**
	 * Plus, Games and Drive scopes are requested together. The app-folder scope lets Snapshots
	 * store saved games for this app.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Create the Google API Client with access to Plus, Games and Drive
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addApi(Games.API)
				.addScope(Games.SCOPE_GAMES)
				.addApi(Drive.API)
				.addScope(Drive.SCOPE_APPFOLDER)							// App Folder에 대한 접근 요청
				.build();
	}

	/**
	 * Connecting on every start and disconnecting in onStop ties the client's connection to the
	 * time the Activity is visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		android.util.Log.d("google", "onStart(): connecting");
		mGoogleApiClient.connect();
	}

	/**
	 * The isConnected check avoids disconnecting a client that never connected or already dropped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		android.util.Log.d("google", "onStop(): disconnecting");
		 if (mGoogleApiClient.isConnected()) {
			 mGoogleApiClient.disconnect();
    	 }
	}
	
	/**************************************
	 * Callback For GoogleAPI
	 *************************************/
	@Override
	public void onConnected(Bundle bundle) {
		// Only logs; the save and load paths check isSignedIn at use time instead of reacting
		// here.
		android.util.Log.d("google", "connect!!");
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Reconnects straight away after a suspension, so callers only have to wait for the client
		// to become connected again.
		android.util.Log.d("google", "onConnectionSuspended(): attempting to connect");
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		android.util.Log.d("google", "fail!!");
	}
	
	public GoogleApiClient getmGoogleApiClient() {
		return mGoogleApiClient;
	}
	
	public void setmGoogleApiClient(GoogleApiClient mGoogleApiClient) {
		this.mGoogleApiClient = mGoogleApiClient;
	}
	
	/**
	 * These accessor pairs expose the sign-in flags; the connection callbacks in this class only
	 * log and never change them.
	 */
	public boolean ismResolvingConnectionFailure() {
		return mResolvingConnectionFailure;
	}
	
	public void setmResolvingConnectionFailure(
			boolean mResolvingConnectionFailure) {
		this.mResolvingConnectionFailure = mResolvingConnectionFailure;
	}
	
	public boolean ismLoginTry() {
		return mLoginTry;
	}

	public void setmLoginTry(boolean mLoginTry) {
		this.mLoginTry = mLoginTry;
	}

	public boolean ismAutoStartSignInFlow() {
		return mAutoStartSignInFlow;
	}
	
	public void setmAutoStartSignInFlow(boolean mAutoStartSignInFlow) {
		this.mAutoStartSignInFlow = mAutoStartSignInFlow;
	}
	
	public boolean ismSignInClicked() {
		return mSignInClicked;
	}
	
	public void setmSignInClicked(boolean mSignInClicked) {
		this.mSignInClicked = mSignInClicked;
	}
	
	/**********************************************************************************
	 * Google Play Game API
	 **********************************************************************************/

	/** 로그인 상태를 알 수 있습니다. */
	public boolean isSignedIn() {
        // Being signed in is treated as equal to the client being connected, so a connection that
        // is still pending counts as signed out.
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }
	
	/** 로그인 버튼 구현시 로그인요청을 할 수 있습니다. */
	public void SignIn() {
		// The setup check only logs a warning; the connection is attempted whatever the result.
		if (!BaseGameUtils.verifySampleSetup(this, R.string.app_id,
        		R.string.achievement__10, R.string.leaderboard_challenge)) {
        	android.util.Log.w("google", "*** Warning: setup problems detected. Sign in may not work!");
        }
		setmLoginTry(true);
		// google api client object 를 이용해 연결합니다.
        getmGoogleApiClient().connect();
	}
	
	/** 로그아웃 버튼 구현시 로그아웃 요청을 할 수 있습니다. */
	public void SignOut() {
		// Signs out of Games first, while the client can still send the request, and only then
		// disconnects it.
		Games.signOut(mGoogleApiClient);
		if(mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}
	
	/*************************************************************************************
	 * Server Save and Load
	 ************************************************************************************/
	
	/** 핸드폰 내부에 화면 데이터 저장 */
	public void SaveToLocal(){
		// 세이브 시 저장 시간을 기록함
		PlayerHistory.getInstance(this).getClearHistory().setUpdate_time(Calendar.getInstance().getTimeInMillis());
		// The update time is stamped before serialization, so the stored string carries the save
		// moment. A time of 0 is read elsewhere as never saved. commit writes to disk
		// synchronously before returning.
		SharedPreferences settings_prefs = getSharedPreferences(getPackageName() , MODE_PRIVATE);
		SharedPreferences.Editor editor = settings_prefs.edit();
		editor.putString("history", PlayerHistory.getInstance(this).getClearHistory().toString());
		editor.commit();
	}
	
	/** 서버로 화면 데이터 저장 시 */
	public void SaveToServer(){
		// The local save always happens. The server write runs only when signed in and a network
		// is reported; otherwise it stops silently after saving locally.
		SaveToLocal();
		if(isSignedIn() && isNetworkStat(this)){
			// Started on the UI thread before the task. It is ended inside
			// processSnapshotOpenResult when the open succeeds, which onPostExecute detects
			// through b_loading.
			LoadingStart();
			AsyncTask<Void, Void, Snapshot> task = new AsyncTask<Void, Void, Snapshot>() {
	            @Override
	            protected Snapshot doInBackground(
	                    Void... params) {
	                // Open the saved game using the player id as its name.
	            	Player player = Games.Players.getCurrentPlayer(getmGoogleApiClient());
	    			// The snapshot is named by the player id, and create=true makes the first save
	    			// create it. await blocks, which is allowed only because this runs in
	    			// doInBackground.
	    			Snapshots.OpenSnapshotResult result = Games.Snapshots.open(getmGoogleApiClient(), player.getPlayerId(), true).await();
	                // Resolving a conflict waits on the server too, so it is done here as well.
	                return processSnapshotOpenResult(result, 0);
	            }

	            @Override
	            protected void onPostExecute(
	                    com.google.android.gms.games.snapshot.Snapshot toWrite) {
	                // b_loading is still true only when processSnapshotOpenResult never reached
	                // LoadingEnd, meaning the open neither succeeded nor returned unavailable
	                // contents, or conflicts were not resolved. That case is reported as a failed
	                // save, and writeSnapshot then receives null and writes nothing. A write that
	                // fails is reported as a failed save too.
	                String written = writeSnapshot(toWrite);
	                if(b_loading || written.length() == 0) {
	                	LoadingEnd();
	                	ShowToast(getString(R.string.str_save_fail));
	                } else ShowToast(getString(R.string.str_save_complete));
	            }
	        };
	        task.execute();
		}
	}
	
	/**
	 * Turns an open or resolve result into a writable snapshot, or null. OK and
	 * contents-unavailable both yield the opened snapshot. A conflict is resolved by keeping the
	 * newer copy, and the resolve result is fed back in recursively.
	 */
	com.google.android.gms.games.snapshot.Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount) {


        // The parameter shadows the field. Called first with 0, the passes count 1, 2 and 3, and
        // only counts below 3 may recurse, so at most two conflicts are resolved and a third
        // returns null.
        retryCount++;

        int status = result.getStatus().getStatusCode();

        Log.i("google", "Save Result status: " + status);

        Snapshot snapshot = null;

		if (status == GamesStatusCodes.STATUS_OK) {
			LoadingEnd();
			snapshot = result.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
        	LoadingEnd();
        	snapshot = result.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
            Snapshot mResolvedSnapshot;
            Snapshot localSnapshot = result.getSnapshot();


            // if there is a conflict
            Snapshot mSnapshot = result.getConflictingSnapshot();
            // Resolve between conflicts by selecting the newest of the conflicting snapshots.
            mResolvedSnapshot = localSnapshot;

            // Only a strictly newer conflicting copy wins; on equal timestamps the locally opened
            // copy is kept. For example, local 1000 and conflicting 2000 picks the conflicting
            // copy.
            if (localSnapshot.getMetadata().getLastModifiedTimestamp() < mSnapshot.getMetadata().getLastModifiedTimestamp()) {
                mResolvedSnapshot = mSnapshot;
            }

            // Resolving returns a fresh open result that may conflict again, which is why it goes
            // back through this method.
            Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(getmGoogleApiClient(), result.getConflictId(), mResolvedSnapshot).await();

            if (retryCount < 3) {
                return processSnapshotOpenResult(resolveResult, retryCount);
            }
            else
            {
                String message = "Could not resolve snapshot conflicts";
                Log.e("google", message);
            }
        }

        // Null here means the status was neither OK nor unavailable contents, or the conflict
        // retries ran out.
        return snapshot;
    }
	
	/** 서버로 화면 데이터 저장 시 */
	private String writeSnapshot(com.google.android.gms.games.snapshot.Snapshot snapshot){
    	// Writes the current clear history into the snapshot and commits it. It returns a
    	// non-empty string on success and "" on a null snapshot or any exception, which
    	// SaveToServer reads as a failed save.
    	if (snapshot != null){
            try {
            	
				String history = PlayerHistory.getInstance(this).getClearHistory().toString();
				Log.e("google", "Write OK!!" + history);
				// The same toString form that SaveToLocal stores is uploaded, so both copies can
				// be parsed by PlayerHistory.
				snapshot.getSnapshotContents().writeBytes(history.getBytes());

				SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
				                                          .setDescription("Modified data at: " + Calendar.getInstance().getTime())
				                                          .build();

				// The commit result is not awaited here, so a non-empty return means the bytes
				// were written and the commit was issued.
				Games.Snapshots.commitAndClose(getmGoogleApiClient(), snapshot, metadataChange);

				return snapshot.toString();
				
	        } catch(Exception ex) {
	        }
        }
		// An empty string is the failure signal because the snapshot's toString is expected to be
		// non-empty.
		return "";
    }
	
	/** 웹서버로부터 가져오기
	 *  웹서버 가져오기 시, save data (0) / load data (1) 타입 */
	public void loadFromSnapshot(final int saveload) {
		// The retryCount field limits conflict retries for loads. Each call adds one, and every
		// end but a retry (success, giving up, an error, no network) resets it to 0. With
		// MAX_SNAPSHOT_RESOLVE_RETRIES at 2, the first call (count 1) may reopen once, and a second
		// conflict (count 2) gives up.
		retryCount++;
		// Without a network nothing is opened; the counter is reset in the else branch so the next
		// call starts fresh.
		if(isNetworkStat(this)){
	        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
	            @Override
	            protected Integer doInBackground(
	                    Void... params) {
	                // Open the saved game using the player id as its name.
	            	Player player = Games.Players.getCurrentPlayer(getmGoogleApiClient());
	    			// create=true means a player with no save yet gets an empty snapshot, which is
	    			// read as an empty string and then parsed.
	    			Snapshots.OpenSnapshotResult result = Games.Snapshots.open(getmGoogleApiClient(), player.getPlayerId(), true).await();
                    
	    			// The conflict status is not a success, so conflicts fall through to the next
	    			// branch rather than this one.
	    			if (result.getStatus().isSuccess()) {
	                	retryCount = 0;
	                    // Read the byte content of the saved game.
	        			com.google.android.gms.games.snapshot.Snapshot snapshot = result.getSnapshot();
	        			try {
	                        String mSaveGameData = new String(snapshot.getSnapshotContents().readFully());
	                        Log.e("google", "Read OK!!" + mSaveGameData);
	                        
	                        SharedPreferences settings_prefs = getSharedPreferences(getPackageName() , MODE_PRIVATE);
	                        String history = settings_prefs.getString("history", "");
	                        // 동기화 작업
	                		Message msg = new Message();
	                		Bundle bundle = new Bundle();
	                		
	                		bundle.putInt("saveload", saveload);
	                		bundle.putString("mSaveGameData", mSaveGameData);
	                		bundle.putString("history", history);
	                		
	                		msg.setData(bundle);
	                		// A new Message is sent so the popup code runs on syncHandler's
	                		// thread, not this worker.
	                		syncHandler.sendMessage(msg);
	                    } catch (IOException e) {
	                        Log.e("google", "Error while reading Snapshot.", e);
	                    }
	                    // Only read, so it is closed unchanged before a save opens it again.
	                    Games.Snapshots.discardAndClose(getmGoogleApiClient(), snapshot);
	                } else if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
	                	// Same newest-wins rule as for saves: the opened copy is kept unless the
	                	// conflicting one has a later timestamp.
	                	com.google.android.gms.games.snapshot.Snapshot snapshot = result.getSnapshot();

	                    // if there is a conflict
	                    Snapshot mSnapshot = result.getConflictingSnapshot();
	                    // Resolve between conflicts by selecting the newest of the conflicting snapshots.

	                    if (snapshot.getMetadata().getLastModifiedTimestamp() < mSnapshot.getMetadata().getLastModifiedTimestamp()) {
	                        snapshot = mSnapshot;
	                    }

	                    // The resolve result itself is not read; the retry below reopens the
	                    // snapshot from scratch.
	                    Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(mGoogleApiClient, result.getConflictId(), snapshot).await();

	                    // Retrying calls loadFromSnapshot again, which raises retryCount and
	                    // starts another task. With the limit at 2, the second conflict ends here
	                    // with a toast.
	                    if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
	                        loadFromSnapshot(saveload);
	                    }
	                    else
	                    {
	                        final String message = "Could not resolve snapshot conflicts";
	                        retryCount = 0;
	                        // A toast needs the UI thread.
	                        runOnUiThread(new Runnable() {
	                            @Override
	                            public void run() {
	                                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
	                            }
	                        });
	                    }
	                }
	    			else {
	                    // Any other status ends the attempt with a log only; the user sees no
	                    // message.
	                    retryCount = 0;
	                    Log.e("google", "Error while loading: " + result.getStatus().getStatusCode());
	                }
	                // The status is returned, but onPostExecute does nothing with it.
	                return result.getStatus().getStatusCode();
	            }

	            @Override
	            protected void onPostExecute(
	                    Integer status) {
	            }
	        };
	        task.execute();
		} else {
			retryCount = 0;
		}
	}
	
	/** 서버저장하기 정보창 */
	public void SavePopup(PlayerHistory userinfo){
		String msg;
		// An update time of 0 means the server copy was never saved, so no date is shown.
		// Otherwise the time in ms is formatted with the pattern string and placed where the
		// literal text "date" appears in the message.
		if(userinfo.getClearHistory().getUpdate_time() == 0){
			msg = getString(R.string.str_save_message_none);
		} else { // 저장한 시간이 있을 경우
			String date = (String) DateFormat.format(getString(R.string.str_save_date),userinfo.getClearHistory().getUpdate_time());
			msg = getString(R.string.str_save_message_have).replace("date", date);
		}
		
		// Created on the UI thread, so the confirm button's message runs SaveToServer there, which
		// LoadingStart requires.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				SaveToServer();
				super.handleMessage(msg);
			}
		};
		SaveLoadPopup(getString(R.string.str_save_title), msg, getString(R.string.str_cancel), getString(R.string.str_save), handler);
	}
	
	/** 불러오기 메시지창 */
	public void LoadPopup(final PlayerHistory userinfo){
		// With no server save there is nothing to load, so only a toast is shown, naming the
		// signed-in account in place of the literal "id".
		if(userinfo.getClearHistory().getUpdate_time() == 0){
			ShowToast(
				getString(R.string.str_load_message_none).replace("id", Plus.AccountApi.getAccountName(getmGoogleApiClient()))
			);
		} else {
			String date = (String) DateFormat.format(getString(R.string.str_load_date),userinfo.getClearHistory().getUpdate_time());
			String msg = getString(R.string.str_load_message_have).replace("date", date);
			
			Handler handler = new Handler(){
				@Override
				public void handleMessage(android.os.Message msg) {
					LoadFromServer(userinfo);
					super.handleMessage(msg);
				}
			};
			SaveLoadPopup(getString(R.string.str_load_title), msg, getString(R.string.str_cancel), getString(R.string.str_load), handler);
		}
		
	}

	/**
	 * The dialog cannot be cancelled and the root view consumes taps, so only the two buttons
	 * close it. The left button just dismisses; the right one sends message 0 to the caller's
	 * handler, then dismisses.
	 */
	private void SaveLoadPopup(String title, String message, String left, String right, final Handler handler){
		if(saveloadDialog != null && saveloadDialog.isShowing()){
			saveloadDialog.dismiss();
			saveloadDialog = null;
		}
		
		saveloadDialog = new Dialog(this, R.style.Theme_Translucent );
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_saveload, null);
		Common.setFontView(this, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog 이외의 배경 클릭시 dialog 제거를 막음
			}
		});

		saveloadDialog.setCancelable(false);	// 절대로 popup을 벗어나서 다른 영역 터치로는 닫개지 않는다.
		saveloadDialog.setContentView(view);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_popup_title);
		tv_title.setText(title);
		TextView tv_msg = (TextView) view.findViewById(R.id.tv_popup_message);
		tv_msg.setText(message);
		
		Button btn_left = (Button) view.findViewById(R.id.btn_popup_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveloadDialog.dismiss();
			}
		});
		
		Button btn_right = (Button) view.findViewById(R.id.btn_popup_right);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message is queued on the handler, so the action runs after this click
				// returns and the dialog is dismissed first.
				handler.sendEmptyMessage(0);
				saveloadDialog.dismiss();
			}
		});

		saveloadDialog.show();
	}
	
	/** 서버로 부터 가져오기 */
	public void LoadFromServer(PlayerHistory userinfo){
		// The server copy is committed under the same "history" key that SaveToLocal uses before
		// the shared PlayerHistory instance is destroyed. UpdateUI is empty in this class, so a
		// subclass can override it to redraw.
		SharedPreferences settings_prefs = getSharedPreferences(getPackageName() , MODE_PRIVATE);
		SharedPreferences.Editor editor = settings_prefs.edit();
		editor.putString("history", userinfo.getClearHistory().toString());
		editor.commit();
		
		PlayerHistory.getInstance(this).Destroy();

		UpdateUI();
		// Toast를 띄워주자
		ShowToast(getString(R.string.str_load_complete));
	}
	
	/** 로컬에 저장되어 있는 정보를 최신화 */
	public void UpdateUI(){
	}
	
	/** 리더보드 점수 및 업적 갱신 */
	public void UpdateLeaderBoard(){
		// Does nothing when not signed in. The score callback is asynchronous, while the
		// achievement loop below runs at once.
		if(isSignedIn()) {
			Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getmGoogleApiClient(), 
					getString(R.string.leaderboard_challenge), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).
			setResultCallback(
				new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
			    @Override
			    public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
			    	// A missing or failed score counts as 0, so any positive local best is
			    	// submitted.
			    	long boardscore = 0;
			    	if (isScoreResultValid(scoreResult)) {
			    		boardscore = scoreResult.getScore().getRawScore();
			    	}
			    	// Submits only when the local best is higher: board 120 with local 150 submits
			    	// 150, and local 100 submits nothing.
			    	if(PlayerHistory.getInstance(GameActivity.this).getClearHistory().getBest_score() > boardscore){
			    		Games.Leaderboards.submitScore(getmGoogleApiClient(), getString(R.string.leaderboard_challenge), 
			    	    		PlayerHistory.getInstance(GameActivity.this).getClearHistory().getBest_score());
			    	}
			    }
			});
			
			final Iterator<Map.Entry<String, Integer>> iter = PlayerHistory.getInstance(this).getClearHistory().getAchievement().entrySet().iterator();        
		    while (iter.hasNext()){            
		       final Map.Entry<String, Integer> entry = iter.next();
		       final String id = entry.getKey();
		       // A value of -2 marks an achievement earned but not yet sent. It is set to -1 and
		       // unlocked, so later passes do not unlock it again unless it returns to -2.
		       if(entry.getValue() == -2){
		    	   PlayerHistory.getInstance(GameActivity.this).getClearHistory().setAchieve(id, -1);
		    	   Games.Achievements.unlock(getmGoogleApiClient(), id);
		       }
		    }       
		}
	}
	
	/* Is the result we got back ok to use?  (Was it successful and was something there?) */
    public boolean isScoreResultValid(Leaderboards.LoadPlayerScoreResult scoreResult) {
        // The checks short-circuit in order, so getStatus is never called on null and getScore is
        // read only after an OK status.
        return scoreResult != null
        		&& scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK
                && scoreResult.getScore() != null;
    }
	
	
	/** 버튼 1개짜리 메시지 팝업 */
	public void PopupMessage1btn(String msg){
		// One-button notice; the right button only dismisses it.
		if(dialogPopup != null && dialogPopup.isShowing()){
			dialogPopup.dismiss();
			dialogPopup = null;
		}
		
		dialogPopup = new Dialog(this, R.style.Theme_Translucent );
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_message_1btn, null);
		Common.setFontView(this, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog 이외의 배경 클릭시 dialog 제거를 막음
			}
		});

		dialogPopup.setCancelable(false);	// 절대로 popup을 벗어나서 다른 영역 터치로는 닫개지 않는다.
		dialogPopup.setContentView(view);

		TextView tv_msg = (TextView) view.findViewById(R.id.tv_popup_message);
		tv_msg.setText(msg);
		
		Button btn_finish = (Button) view.findViewById(R.id.btn_popup_right);
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPopup.dismiss();
			}
		});

		dialogPopup.show();
	}
	
	/** data sync 에서 불러오기를 선택하거나  */
	public void PopupSync(String msg, final Handler handler, String left, String right){
		// Two-choice popup: the left button sends 0 and the right sends 1 to the caller's handler,
		// each after dismissing. An empty label keeps the layout's own text.
		if(dialogPopup != null && dialogPopup.isShowing()){
			dialogPopup.dismiss();
			dialogPopup = null;
		}
		
		dialogPopup = new Dialog(this, R.style.Theme_Translucent );
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_datasync1, null);
		Common.setFontView(this, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog 이외의 배경 클릭시 dialog 제거를 막음
			}
		});


		dialogPopup.setCancelable(false);	// 절대로 popup을 벗어나서 다른 영역 터치로는 닫개지 않는다.
		dialogPopup.setContentView(view);
		// 팝업 Default Setting

		TextView tv_msg = (TextView) view.findViewById(R.id.tv_popup_message);
		tv_msg.setText(msg);
		
		Button btn_left = (Button) view.findViewById(R.id.btn_popup_left);
		if(left.length() > 0) btn_left.setText(left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogPopup.dismiss();
				handler.sendEmptyMessage(0);
			}
		});

		Button btn_right = (Button) view.findViewById(R.id.btn_popup_right);
		if(right.length() > 0) btn_right.setText(right);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPopup.dismiss();
				handler.sendEmptyMessage(1);
			}
		});

		dialogPopup.show();
	}
	
	/** 가챠 팝업 (코인 50개로 아이템 뽑기) */
	public void PopupGacha(final Handler handler){
		// The counter shows item 3's count. Each draw costs 50 of it and adds a random amount of
		// item 1, 2 or 3, then saves locally and sends message 0 so the caller can refresh.
		if(dialogPopup != null && dialogPopup.isShowing()){
			dialogPopup.dismiss();
			dialogPopup = null;
		}
		
		dialogPopup = new Dialog(this, R.style.Theme_Translucent );
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_gacha, null);
		Common.setFontView(this, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog 이외의 배경 클릭시 dialog 제거를 막음
			}
		});

		dialogPopup.setCancelable(false);	// 절대로 popup을 벗어나서 다른 영역 터치로는 닫개지 않는다.
		dialogPopup.setContentView(view);
		
		ImageView iv_finish = (ImageView) view.findViewById(R.id.iv_stagepopup_close);
		iv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPopup.dismiss();
			}
		});
		
		final TextView tv_gacha = (TextView) view.findViewById(R.id.tv_gacha_have);
		tv_gacha.setText("" + PlayerHistory.getInstance(this).getClearHistory().getItems(3));
		
		Button btn_gacha = (Button) view.findViewById(R.id.btn_gacha_go);
		btn_gacha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With fewer than 50 only a toast is shown and nothing changes.
				if(PlayerHistory.getInstance(GameActivity.this).getClearHistory().getItems(3) >= 50){
					playSound(R.raw.sounds_16, new Handler());
					// item ranges over 0..99: below 10 gives item 3 +20, 10..29 +50, 30..37 +75;
					// 38..62 item 2 +1, 63..66 +3, 67..68 +5; 69..93 item 1 +1, 94..97 +3, 98..99
					// +5. For example, 35 gives item 3 +75, a net +25 after the cost.
					int item = (int)(Math.random() * 100);
					int get = 0 , add = 0;
					if(item < 10) { get = 3; add = 20;}
					else if(item < 30) { get = 3; add = 50;}
					else if(item < 38) { get = 3; add = 75;}
					else if(item < 63) { get = 2; add = 1;}
					else if(item < 67) { get = 2; add = 3;}
					else if(item < 69) { get = 2; add = 5;}
					else if(item < 94) { get = 1; add = 1;}
					else if(item < 98) { get = 1; add = 3;}
					else  { get = 1; add = 5;}
					
					// The cost is taken before the prize is added, so a prize of item 3 nets add
					// minus 50.
					PlayerHistory.getInstance(GameActivity.this).getClearHistory().addItems(3, -50);
					PlayerHistory.getInstance(GameActivity.this).getClearHistory().addItems(get, add);
					// The icon is looked up by name, so a drawable named icon_play_item_1, _2 or
					// _3 must exist for each prize type.
					iconToast(
						getResources().getIdentifier("icon_play_item_" + get , "drawable",  getPackageName()), 
						"+" + add
					);
					// Saved at once so the draw is kept even if the app is closed before the next
					// save.
					SaveToLocal();
					tv_gacha.setText("" + PlayerHistory.getInstance(GameActivity.this).getClearHistory().getItems(3));
					
					handler.sendEmptyMessage(0);
				} else {
					ShowToast(getString(R.string.str_notenoughtcoin));
				}
			}
		});
		
		dialogPopup.show();
	}
	

	/**
	 * Reusing one Toast makes quick successive messages replace each other.
	 */
	public void ShowToast(String msg){
		if(mToast == null) mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mToast.setText(msg);
		mToast.show();
	}
	
	public void iconToast(int icon, String text) {
		if(cToast == null) cToast = new CommonToast(this);
		cToast.showToast(icon, text, 0);
	}
	
	public void PopupSetting(){
		// The click sound's completion message goes to a fresh Handler with no override, so it is
		// ignored.
		playSound(R.raw.sounds_2, new Handler());
		if(dialogPopup != null && dialogPopup.isShowing()){
			dialogPopup.dismiss();
			dialogPopup = null;
		}
		
		// 세팅 불러오기
		final SharedPreferences settings_prefs = getSharedPreferences(getPackageName() , MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings_prefs.edit();
		
		dialogPopup = new Dialog(this, R.style.Theme_Translucent );
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_setting, null);
		Common.setFontView(this, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog 이외의 배경 클릭시 dialog 제거를 막음
			}
		});

		dialogPopup.setCancelable(false);	// 절대로 popup을 벗어나서 다른 영역 터치로는 닫개지 않는다.
		dialogPopup.setContentView(view);
		// 팝업 Default Setting
		
		final ImageView iv_bgm = (ImageView) view.findViewById(R.id.iv_pause_bgm);
		final ImageView iv_sound = (ImageView) view.findViewById(R.id.iv_pause_sound);
		TextView tv_version = (TextView) view.findViewById(R.id.tv_setting_version);
		String verSion;
		// If the package lookup fails, the version label keeps its layout text.
		try {
			verSion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_version.setText("ver : " + verSion);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		
		
		ImageView btn_finish = (ImageView) view.findViewById(R.id.iv_settingpopup_close);

		// Both settings default to on when no value is stored.
		iv_bgm.setSelected(settings_prefs.getBoolean("BGM", true));
		iv_sound.setSelected(settings_prefs.getBoolean("SOUND", true));
		
		iv_bgm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the stored flag and reads it back to set the icon state, so the icon
				// always matches what was committed.
				editor.putBoolean("BGM", !settings_prefs.getBoolean("BGM", true));
				editor.commit();
				v.setSelected(settings_prefs.getBoolean("BGM", true));
				// Turning music off releases the player. Turning it on restarts the last track
				// given to playBgm, if there was one.
				if(!settings_prefs.getBoolean("BGM", true)) ReleaseBgm();
				else if(bgmid != -1) playBgm(bgmid);
			}
		});
		
		iv_sound.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only future playSound calls check this flag; a sound already playing is not
				// stopped.
				editor.putBoolean("SOUND", !settings_prefs.getBoolean("SOUND", true));
				editor.commit();
				v.setSelected(settings_prefs.getBoolean("SOUND", true));
			}
		});
		
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPopup.dismiss();
			}
		});

		Button btn_rate = (Button) view.findViewById(R.id.btn_setting_rate);
		Button btn_share = (Button) view.findViewById(R.id.btn_setting_share);
		btn_rate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Share.market(GameActivity.this);
			}
		});
		btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Share.share(GameActivity.this);
			}
		});
		
		Button btn_save = (Button) view.findViewById(R.id.btn_setting_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Save and Load both begin by reading the server copy through loadFromSnapshot.
				// When signed out they only start sign-in, and the user has to press again once
				// connected.
				if(isSignedIn()) {
					loadFromSnapshot(0);
				} else SignIn();
			}
		});
		
		Button btn_load = (Button) view.findViewById(R.id.btn_setting_load);
		btn_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isSignedIn()) {
					loadFromSnapshot(1);
				} else SignIn();
			}
		});
		
		
		View google = view.findViewById(R.id.ll_setting_googleonly);
		// Hides the section holding the Google-only controls when this flag is set.
		if(Common.Mobango){
			google.setVisibility(View.GONE);
		}

		dialogPopup.show();
	}
	
	/**
	 * The last track passed to playBgm, kept even when music is off so the setting toggle can
	 * start it later; -1 means none yet.
	 */
	int bgmid = -1;

	/**
	 * Plays one effect from a raw resource and sends message 0 to handler when it finishes, or at
	 * once when sound is off, so callers can chain steps after the sound.
	 */
	public void playSound(int rawid, final Handler handler){
		SharedPreferences settings_prefs = getSharedPreferences(getPackageName() , MODE_PRIVATE);
		if(settings_prefs.getBoolean("SOUND", true)){
			// Only one effect plays at a time; a new call cuts off the previous one.
			if(mMediaSound != null){
				mMediaSound.release();
				mMediaSound = null;
			}
			mMediaSound = new MediaPlayer();
			mMediaSound.setLooping(false);
			Uri uri = Uri.parse("android.resource://"+ getPackageName() +"/"+rawid);
		    try {
		    	mMediaSound.setDataSource(this, uri);
				mMediaSound.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    mMediaSound.start();
		    // The player is released before the message is sent, so a chained sound started by the
		    // handler gets a clean slot.
		    mMediaSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					ReleaseSound();
					handler.sendEmptyMessage(0);
				}
			});
		} else {
			handler.sendEmptyMessage(0);
		}
	}
	
	public void ReleaseSound(){
		if(mMediaSound != null){
			mMediaSound.release();
			mMediaSound = null;
		}
	}
	
	public void playBgm(int rawid){
		// bgmid is recorded before the setting check, so a track requested while music is off can
		// still be started from the settings toggle.
		bgmid = rawid;
		SharedPreferences settings_prefs = getSharedPreferences(getPackageName() , MODE_PRIVATE);
		if(settings_prefs.getBoolean("BGM", true)){
			if(mMediaBgm != null){
				mMediaBgm.release();
				mMediaBgm = null;
			}
			mMediaBgm = new MediaPlayer();
			// Music loops until ReleaseBgm, unlike effects, which release themselves on
			// completion.
			mMediaBgm.setLooping(true);
			Uri uri = Uri.parse("android.resource://"+ getPackageName() +"/"+rawid);
		    try {
		    	mMediaBgm.setDataSource(this, uri);
				mMediaBgm.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    mMediaBgm.start();
		}
	}
	public void ReleaseBgm(){
		if(mMediaBgm != null){
			mMediaBgm.release();
			mMediaBgm = null;
		}
	}
	@Override
	protected void onPause() {
		// Both players are released whenever the screen pauses; bgmid stays set, but this class
		// does not restart the music on its own.
		ReleaseBgm();
		ReleaseSound();
		super.onPause();
	}
	
	/**
	 * True from LoadingStart until LoadingEnd. SaveToServer reads it after its task to tell
	 * whether the snapshot open succeeded.
	 */
	public boolean b_loading = false;
	Dialog dialogLoading;
	
	/**
	 * Shows a non-cancellable spinner dialog and replaces any loading dialog already showing.
	 */
	public void LoadingStart(){
		b_loading = true;
		if(dialogLoading != null && dialogLoading.isShowing()){
			dialogLoading.dismiss();
			dialogLoading = null;
		}

		dialogLoading = new Dialog(this, R.style.Theme_Translucent );
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_loading, null);
		Common.setFontView(this, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog 이외의 배경 클릭시 dialog 제거를 막음
			}
		});
		
		dialogLoading.setCancelable(false);	// 절대로 popup을 벗어나서 다른 영역 터치로는 닫개지 않는다.
		dialogLoading.setContentView(view);
		
		ImageView iv_anim = (ImageView) view.findViewById(R.id.iv_loading_anim);
		// The image's background must be an AnimationDrawable in the layout, or this cast throws.
		AnimationDrawable anim = (AnimationDrawable)iv_anim.getBackground();
		anim.start();
		
		dialogLoading.show();
	}
	/**
	 * Safe to call when no loading dialog is showing; it still clears b_loading.
	 */
	public void LoadingEnd(){
		b_loading = false;
		if(dialogLoading != null && dialogLoading.isShowing()){
			dialogLoading.dismiss();
			dialogLoading = null;
		}
	}
	
	
	
	/**
	 * Reports a connection if mobile, Wi-Fi or WiMAX is connected.
	 */
	boolean isNetworkStat (Context context) {

		boolean result = true;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo mobile	 	= cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi 		= cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo lte_4g 		= cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		
		boolean blte_4g = false;
		// A device without WiMAX returns null here, which counts as not connected.
		if(lte_4g != null) blte_4g = lte_4g.isConnected();
		
		// Mobile info may be null on devices without a mobile radio, so that case checks only
		// Wi-Fi and WiMAX.
		if(mobile != null){
			result = mobile.isConnected() || wifi.isConnected() || blte_4g;
		} else {
			result = wifi.isConnected() || blte_4g;
		}
		
		return result;
	}
	
}
