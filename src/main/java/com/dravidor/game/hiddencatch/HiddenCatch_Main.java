/*
 * Main menu screen. On create it loads preferences, binds the counter labels, sets up ads and asks
 * for storage write permission; when no "history" preference exists it starts the prologue for a
 * result. Each onResume handles a rewarded ad that finished while away, refreshes the counters
 * from PlayerHistory's clear history, and starts a background ticker that posts once a second to a
 * handler, which draws a two-minute countdown until the next ad item. onPause stops that ticker
 * through b_resume. Buttons open the stage and challenge screens, a gacha popup, and Google Play
 * Games achievements and leaderboards; sign-in failures are resolved through onConnectionFailed
 * and onActivityResult.
 */
package com.dravidor.game.hiddencatch;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravidor.game.hiddencatch.object.PlayerHistory;
import com.dravidor.game.hiddencatch.util.Common;
import com.dravidor.game.hiddencatch.util.GameActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HiddenCatch_Main extends GameActivity{
    TextView tv_stage, tv_best,tv_item1,tv_item2,tv_item3,tv_itemtime;
    AdViewUtil ad;
    /**
     * True only between onResume and onPause. It is read by the ticker thread and by UpdateUI's
     * handler, and volatile so the background thread sees each change.
     */
    volatile boolean b_resume;
    /**
     * Generation counter for ticker threads. initTimeThread increments it and each thread keeps
     * its own number, so after two resumes thread 1 sees 1 != 2 and leaves its loop while thread 2
     * keeps running.
     */
    volatile int timeThreads = 0;

    SharedPreferences settings_prefs;
    SharedPreferences.Editor editor;

    Dialog finishDialog;
    private final static int MULTIPLE_PERMISSIONS = 101; //권한 요청 결과 콜백에서 쓰이는 요청 코드
    /**
     * Holds a single entry. checkPermissions requests only the entries not yet granted.
     */
    private String[] permissions = {  //권한설정 배열 변수
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_selectmode);

        // The preferences file is named after the package and is private to the app. The editor is
        // created once and kept for the activity's life.
        settings_prefs = getSharedPreferences(getPackageName(), Activity.MODE_PRIVATE);
        editor = settings_prefs.edit();
        // With automatic sign-in off, onConnectionFailed resolves a failure only after a sign-in
        // was clicked or asked for through setmLoginTry.
        setmAutoStartSignInFlow(false);

        initWidget();
        initAdView();
        checkPermissions();
        // The prologue plays on a first start, before any progress has been saved.
        if (!settings_prefs.contains("history")) {
            startActivityForResult(new Intent(this, HiddenCatch_Prologue.class), RC_PROLOGUE);
        }

    }

    /**
     * Requests every missing permission in one call under MULTIPLE_PERMISSIONS. It returns true
     * only when all are already granted; false means a request is pending and its answer arrives
     * in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        List<String> permissionList = new ArrayList<>();
        for(String pm : permissions) {
            int result = ContextCompat.checkSelfPermission(this, pm);
            if(result != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(pm);
            }
        }
        if(!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                // An empty result array comes back when the request was interrupted, and it is
                // treated as a denial that ends the activity.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        // A denial of the first entry, WRITE_EXTERNAL_STORAGE, shows the toast and
                        // finishes the screen.
                        if (permissions[i].equals(this.permissions[0])) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                showNoPermissionToastAndFinish();
                            }
                        } else if (permissions[i].equals(this.permissions[1])) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                showNoPermissionToastAndFinish();
                            }
                        } else if (permissions[i].equals(this.permissions[2])) {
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
        finish();
    }

    void initWidget(){
        tv_stage = (TextView) findViewById(R.id.tv_main_stage);
        tv_best = (TextView) findViewById(R.id.tv_main_best);
        tv_item1 = (TextView) findViewById(R.id.tv_main_item1);
        tv_item2 = (TextView) findViewById(R.id.tv_main_item2);
        tv_item3 = (TextView) findViewById(R.id.tv_main_item3);
        tv_itemtime = (TextView) findViewById(R.id.tv_main_itemtime);

        // When Common.Mobango is set, the achievements and ranking buttons are removed from the
        // layout, so their Games calls can't be reached.
        if (Common.Mobango){
            findViewById(R.id.btn_title_archive).setVisibility(View.GONE);
            findViewById(R.id.btn_title_ranking).setVisibility(View.GONE);
        }
    }

    /**
     * Each label is read fresh from the PlayerHistory singleton on every call. Item 3 is shown as
     * its count divided by 50, so a stored 100 shows 2, and the label is hidden when that quotient
     * is not above zero.
     */
    void setTextView(){
        tv_stage.setText(getString(R.string.str_stage)+ " " + (PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().getCurrent_idx()));

        tv_best.setText(getString(R.string.str_best) + " " + PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().getBest_score());

        tv_item1.setText(""+PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().getItems(1));
        tv_item2.setText(""+PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().getItems(2));
        if (PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().getItems(3)/50 > 0){
            tv_item3.setVisibility(View.VISIBLE);
            tv_item3.setText(""+PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().getItems(3)/50);
        }else{
            tv_item3.setVisibility(View.INVISIBLE);
            tv_item3.setText("");
        }
    }

    @Override
    protected void onResume() {
        ad.initFullAdView(this, this,false, false);

        // The ad's flags are consumed once per shown ad. If the ad earned an item, getAdItem
        // grants one; otherwise a one-button popup shows the item message instead.
        if (ad !=null){
            if (ad.b_showed){
                ad.b_showed = false;
                if (ad.b_ablegetItem){
                    ad.b_ablegetItem = false;
                    getAdItem();
                }else{
                    PopupMessage1btn(getString(R.string.str_admessage_item));
                }
            }
        }

        setTextView();
        // b_resume must be true before the thread starts, because its loop exits the moment it
        // reads false. onPause clears it, and each onResume starts a fresh thread that ends the
        // one before.
        b_resume = true;
        initTimeThread();
        super.onResume();
        // The background music starts after super.onResume, so it restarts on every return to this
        // screen.
        playBgm(R.raw.bgms_2);
    }

    /**
     * A dialog still on screen is dismissed first, so only one finish popup exists at a time. It
     * can't be cancelled, so only its two buttons close it: the left one keeps the app open and
     * the right one finishes the activity.
     */
    public void FinishPopup(){
        playSound(R.raw.sounds_2, new Handler());

        if(finishDialog!=null&&finishDialog.isShowing()) {
            finishDialog.dismiss();
            finishDialog = null;
        }

        finishDialog = new Dialog(HiddenCatch_Main.this, R.style.Theme_Translucent);

        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_popup_finish, null);
        Common.setFontView(this, view);
        // The empty listener makes the root view clickable, so taps on its background are consumed
        // and do nothing.
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

            }
        });

        finishDialog.setCancelable(false);
        finishDialog.setContentView(view);

        FrameLayout fl_ad = (FrameLayout) view.findViewById(R.id.fl_ad);
        ad.initMediumView(this, fl_ad);

        Button btn_cancel = (Button)view.findViewById(R.id.btn_popup_left);
        btn_cancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                finishDialog.dismiss();
            }});

        Button btn_finish = (Button)view.findViewById(R.id.btn_popup_right);
        btn_finish.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                finishDialog.dismiss();
                HiddenCatch_Main.this.finish();
            }});

        finishDialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b_return = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                FinishPopup();

                b_return = true;
                break;
            default:
                b_return = false;
                break;
        }

        return b_return;
    }

    void initTimeThread(){
        final int self = ++timeThreads;
        // The handler is created on the thread calling initTimeThread, from onResume, so
        // handleMessage runs on the UI thread while the worker thread only sends empty messages.
        final Handler handler = new Handler(){

            public void handleMessage(Message msg) {
                long cu = Calendar.getInstance().getTimeInMillis();
                // Seconds since the last ad item, measured against a two-minute window. For an
                // item taken 45 s ago, diff is 45 and the remaining 75 s show as "01:15"; at 120 s
                // or more the label hides.
                long diff= (cu-PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().getItem_time())/1000;
                if(diff >= 60*2){
                    if (tv_itemtime.getVisibility() == View.VISIBLE) {
                        tv_itemtime.setVisibility(View.INVISIBLE);
                    }
                }else {
                    if (tv_itemtime.getVisibility() == View.INVISIBLE){
                        tv_itemtime.setVisibility(View.VISIBLE);
                    }
                    diff = 60*2 - diff;
                    String str = String.format("%02d:%02d",((diff)/60), (diff%60));
                    tv_itemtime.setText(str);
                }

                super.handleMessage(msg);

            }

        };
        Thread thread = new Thread(new Runnable(){

            public void run() {
                // The loop ends on the next check once onPause clears b_resume or a newer thread
                // has bumped timeThreads, so a worker lingers at most about one second.
                while(b_resume && self == timeThreads){
                    handler.sendEmptyMessage(0);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        thread.start();
    }

    @Override
    protected void onPause() {
        // Clearing the flag also makes UpdateUI skip its refresh while the screen is not in front.
        b_resume = false;
        super.onPause();
    }

    public void onClickClassic(View v){
        playSound(R.raw.sounds_1, new Handler());
        // Classic mode opens without a permission check.
        Intent intent = new Intent(this, HiddenCatch_Stages.class);
        startActivity(intent);
    }

    public void onClickChallenge(View v){
        // Challenge opens only when permissions are already granted. Otherwise checkPermissions
        // starts a request and this click does nothing more.
        if (checkPermissions()){
            playSound(R.raw.sounds_1, new Handler());
            Intent intent = new Intent(this, HiddenCatch_Challenge.class);
            startActivity(intent);
        }
    }

    public void onClickRandomItem(View v){

    }

    public void onClickGacha(View v){
        playSound(R.raw.sounds_1, new Handler());
        // PopupGacha receives this handler, and any message that reaches it refreshes the counters
        // on the main thread.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                setTextView();
                super.handleMessage(msg);
            }
        };
        PopupGacha(handler);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        super.onConnectionFailed(connectionResult);
        Log.d("google", "onConnectionFailed(): attempting to resolve");
        // While a resolution is already in progress, no second one is started.
        if (ismResolvingConnectionFailure()) {
            Log.d("google", "onConnectionFailed(): already resolving");
            return;
        }

        // A failure is resolved only after a sign-in was asked for. The flags are cleared first,
        // so one failure leads to at most one resolution attempt. Its answer comes back to
        // onActivityResult under RC_SIGN_IN.
        if (ismSignInClicked() || ismAutoStartSignInFlow()||ismLoginTry()) {
            setmAutoStartSignInFlow(false);
            setmSignInClicked(false);
            setmLoginTry(false);
            if (!BaseGameUtils.resolveConnectionFailure(this, getmGoogleApiClient(),
                    connectionResult, RC_SIGN_IN, getString(R.string.signin_other_error))) {
                // A false return means no resolution screen was started, so the resolving flag is
                // cleared to allow a later attempt.
                setmResolvingConnectionFailure( false);
            }
        }
    }


    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
    }

    public void UpdateUI(){
        super.UpdateUI();
        // The handler is tied to the main looper, so UpdateUI can be called from any thread, such
        // as a Games result callback, and the views are still touched on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()) {

            public void handleMessage(Message msg) {

                if (b_resume){
                    setTextView();
                }

                super.handleMessage(msg);
            }
        };
        Log.d("tests","updateParent2");
        handler.sendEmptyMessage(0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RC_SIGN_IN is the sign-in resolution request. Reconnect only when it succeeded.
        if (requestCode == RC_SIGN_IN) {
            setmResolvingConnectionFailure( false);

            if (resultCode == RESULT_OK) {
                getmGoogleApiClient().connect();
            } else {
                BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.signin_other_error);
            }
        } else if(requestCode == RC_UNUSED) {
            if(resultCode == RC_SIGN_OUT) {
                if(getmGoogleApiClient().isConnected()){
                    getmGoogleApiClient().disconnect();

                }
            }
        }
        // The base class sees every result after the sign-in handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Achievements and ranking need a signed-in player. Without one, setmLoginTry(true) plus
     * connect lets onConnectionFailed resolve the failure and show sign-in. The click sound plays
     * after every branch, back included.
     */
    public void onClickTitle(View v){
        switch(v.getId()){
            case R.id.btn_title_archive:
                if (isSignedIn()) {
                    Iterator<Map.Entry<String, Integer>> iter = PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().getAchievement().entrySet().iterator();

                    while (iter.hasNext()) {
                        Map.Entry<String, Integer> entry = iter.next();
                        String id = entry.getKey();
                        // An entry valued -2 is set to -1 and then unlocked on the Games service,
                        // so each such entry is sent once from here.
                        if (entry.getValue() == -2){
                            PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().setAchieve(id,-1);
                            Games.Achievements.unlock(getmGoogleApiClient(), id);
                        }
                    }

                    startActivityForResult(Games.Achievements.getAchievementsIntent(getmGoogleApiClient()),
                            RC_UNUSED);
                } else {
                    setmLoginTry(true);
                    getmGoogleApiClient().connect();
                }
                break;
            case R.id.btn_title_back:
                HiddenCatch_Main.this.finish();
                break;

            case R.id.btn_title_ranking:
                if (isSignedIn()) {
                    // Syncs the all-time public score both ways. With a local best of 500 and a
                    // board score of 300, the 500 is submitted; with a local 200 and a board 300,
                    // the local best becomes 300. An invalid result counts as 0, so any positive
                    // local best is submitted.
                    Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getmGoogleApiClient(), getString(R.string.leaderboard_challenge),
                            LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                            .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

                                @Override
                                public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
                                    long boardscore = 0;
                                    if (isScoreResultValid(scoreResult)) {
                                        boardscore = scoreResult.getScore().getRawScore();
                                    }
                                    if (PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().getBest_score() > boardscore) {
                                        Games.Leaderboards.submitScore(getmGoogleApiClient(),
                                                getString(R.string.leaderboard_challenge),
                                                PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().getBest_score());
                                    } else {
                                        // UpdateUI is used because it posts the refresh through a
                                        // main-looper handler and only redraws while resumed.
                                        PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().setBest_score(boardscore);
                                        UpdateUI();

                                    }
                                }
                            });
                    // show leaderboard UI
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getmGoogleApiClient(),
                            getString(R.string.leaderboard_challenge)), RC_UNUSED);
                } else {
                    setmLoginTry(true);
                    getmGoogleApiClient().connect();
                }
                break;
            case R.id.btn_title_setting:
                PopupSetting();
                break;
        }
        playSound(R.raw.sounds_1, new Handler());
    }

    public void onClickAdItem(View v){
        startActivity(new Intent(this, HiddenCatch_Reward.class));
    }
    /**
     * Draws num in 0..9: 0 to 1 gives item 1 +1 (20%), 2 to 3 gives item 2 +1 (20%), and 4 to 9
     * gives item 3 +30 (60%). Resetting item_time to now restarts the two-minute countdown that
     * the ticker draws. The toast icon is looked up by the name "icon_play_item_" plus the item
     * number, and the progress is saved before the labels are refreshed.
     */
    public void getAdItem(){
        int get;
        int add;
        int num = (int) (Math.random() *10);
        if (num < 2){
            get = 1;
            add = 1;
        }else if (num < 4){
            get = 2;
            add = 1;
        }else{
            get = 3;
            add = 30;
        }

        PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().setItem_time(Calendar.getInstance().getTimeInMillis());
        PlayerHistory.getInstance(HiddenCatch_Main.this).getClearHistory().addItems(get,add);

        iconToast(getResources().getIdentifier("icon_play_item_" + get, "drawable", getPackageName()), "+"+add);
        SaveToLocal();
        setTextView();
    }
    private void initAdView() {
        // The ad helper gets the application context, so it holds no reference to this activity's
        // context.
        ad = new AdViewUtil(this.getApplicationContext());
        ad.initAdView(null,this, this);
    }

    private void DestroyAdView(){
        if (ad!=null){
            ad.DestroyAdView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad views are destroyed after the activity's own teardown.
        DestroyAdView();
    }
}
