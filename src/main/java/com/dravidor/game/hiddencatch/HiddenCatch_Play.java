/*
 * Runs one play session of a spot-the-difference stage. initStage reads every step row for the
 * world and stage from SQLite, and setStage turns each step into two pictures: a copy of the
 * original, and a "fake" built by pasting rectangles of an edit image onto it. Hidden tap targets
 * sit over both pictures, and translateHandler later sizes and shows them. A background thread
 * ticks every 100 ms into handler, which raises the elapsed time f_time toward maxtime and drives
 * the progress bar, stars, boss effects and final-seconds warning; finds lower f_time and misses
 * raise it. b_Playing gates the ticks and miss penalties: it turns true only after the ready/go
 * intro or the pause popup's continue button, and false on pause, time-over and clear. Finding
 * every target moves to the next step or clears the stage, and the result popup ends the activity
 * with RESULT_PLAY, RESULT_ALLCLEAR or no result code.
 */
package com.dravidor.game.hiddencatch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Dialog;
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
import com.google.android.gms.games.Games;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class HiddenCatch_Play extends GameActivity {
    /**
     * step is the 1-based position of the shown picture in stageList, so the current Stage_Info is
     * read as stageList.get(step - 1).
     */
    int world, stage, step;
    /**
     * Holds one entry per step of the current stage, in query order; more than one entry makes the
     * stage a boss stage.
     */
    ArrayList<Stage_Info> stageList;
    /**
     * True only while the clock runs and misses count; the tick handler, the ticker thread and the
     * touch listener all check it.
     */
    boolean b_Playing;
    AdViewUtil ad;
    ResizeImageView iv_fake, iv_origin;
    /**
     * The *_parent frames are what the step-change, wrong-tap and flip animations move. fl_origin
     * and fl_fake inside them hold the tap targets, hint markers and O/X icons. The grandparents
     * briefly hold the outgoing picture during a step change. fl_anim hosts boss effects, and
     * fl_sys_anim the ready, go, clear and game-over banners.
     */
    FrameLayout fl_fake, fl_origin, fl_origin_parent, fl_fake_parent, fl_origin_grandparent, fl_fake_grandparent, fl_anim, fl_sys_anim;
    ProgressBar pb_time;
    ImageView[] iv_timestar;
    TextView tv_current, tv_stage, tv_combo;
    TextView btn_item1, btn_item2;
    /**
     * Filled in initWidget from the drawables img_play_combo_1 to img_play_combo_14, looked up by
     * name.
     */
    Bitmap[] bmp_combo;
    Dialog dialogPopup;
    View v_caution;

    /**
     * Result codes handed back through setResult: RESULT_PLAY carries the world and stage to open,
     * and RESULT_ALLCLEAR is used when no row exists for the next stage.
     */
    final int RESULT_PLAY = 1111;
    final int RESULT_HOME = 2222;
    final int RESULT_ALLCLEAR = 3333;

    /**
     * Set by initStage when the stage has more than one step; it enables boss effects in handler
     * and the full-screen ad after the result popup.
     */
    boolean b_bossStage;

    /**
     * Amounts on the f_time scale, where one 100 ms tick adds 0.1. A find subtracts time_correct,
     * every find after the first since the last miss also subtracts time_combo, and a miss adds
     * time_wrong.
     */
    int time_correct, time_combo, time_wrong;

    /**
     * Count of consecutive finds that each came with a gap below 3 after the previous one;
     * ComboCheck resets it and ShowCombo displays it.
     */
    int f_combo;

    SharedPreferences settings_prefs;
    SharedPreferences.Editor editor;

    LinearLayout ll_debug;

    /**
     * Starts at world 1, stage 1, step 1; onCreate then overrides world and stage from the
     * launching intent, and step stays at 1.
     */
    public HiddenCatch_Play() {
        this.world = 1;
        this.stage = 1;
        this.step = 1;
        this.stageList = new ArrayList<>();
        b_Playing = false;
        bmp_combo = new Bitmap[14];
        b_bossStage = false;
        time_correct = 5; // 정답클릭하면 빠지는 시간
        time_combo = 10; // 콤보 안끊길시에 추가로 빠지는 시간
        time_wrong = 5; // 오답클릭하면 빠지는 시간
        f_combo = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while the timer runs without touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_activity_play);
        settings_prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        editor = settings_prefs.edit();
        this.world = getIntent().getIntExtra("world", 1);
        this.stage = getIntent().getIntExtra("stage", 1);
        // initWidget must run first, because initStage ends in setTime, setHint and setStage,
        // which all write to the widgets it looks up.
        initWidget();
        initStage();

        ReadyAnim();
        playBgm(R.raw.bgms_3);

    }

    /**
     * Looks up the views, tags the two frames, wires the touch listener, the two item buttons and
     * the origin view's scale handler, and decodes the fourteen combo bitmaps by resource name.
     */
    void initWidget() {
        fl_origin = (FrameLayout) findViewById(R.id.fl_play_origin);
        fl_fake = (FrameLayout) findViewById(R.id.fl_play_fake);
        fl_origin_parent = (FrameLayout) findViewById(R.id.fl_play_origin_parent);
        fl_fake_parent = (FrameLayout) findViewById(R.id.fl_play_fake_parent);
        fl_origin_grandparent = (FrameLayout) findViewById(R.id.fl_play_origin_grandparent);
        fl_fake_grandparent = (FrameLayout) findViewById(R.id.fl_play_fake_grandparent);
        iv_origin = (ResizeImageView) findViewById(R.id.iv_play_origin);
        iv_fake = (ResizeImageView) findViewById(R.id.iv_play_fake);
        // Only the original image view reports its scale; translateHandler applies that one factor
        // to the targets in both frames.
        iv_origin.setHandler(translateHandler);
        fl_origin.setTag("original");
        fl_fake.setTag("fake");
        // Both frames share one listener, so a stray tap on either picture counts as a miss. Taps
        // on a visible target view are taken by that clickable child and do not reach this
        // listener.
        fl_origin.setOnTouchListener(touch);
        fl_fake.setOnTouchListener(touch);

        pb_time = (ProgressBar) findViewById(R.id.pb_playtime);

        iv_timestar = new ImageView[3];
        iv_timestar[0] = (ImageView) findViewById(R.id.iv_play_timestar1);
        iv_timestar[1] = (ImageView) findViewById(R.id.iv_play_timestar2);
        iv_timestar[2] = (ImageView) findViewById(R.id.iv_play_timestar3);

        tv_current = (TextView) findViewById(R.id.tv_play_current);
        tv_stage = (TextView) findViewById(R.id.tv_play_stage);
        tv_combo = (TextView) findViewById(R.id.tv_play_combo);

        for (int i = 0; i < bmp_combo.length; i++) {
            bmp_combo[i] = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("img_play_combo_" + (i + 1), "drawable", getPackageName()));
        }

        btn_item1 = (TextView) findViewById(R.id.tv_main_item1);
        btn_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // useHint(1) is only reached from here when the player owns at least one of item
                // 1.
                if (PlayerHistory.getInstance(HiddenCatch_Play.this).getClearHistory().getItems(1) > 0) {
                    useHint(1);
                }
            }
        });
        btn_item2 = (TextView) findViewById(R.id.tv_main_item2);
        btn_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerHistory.getInstance(HiddenCatch_Play.this).getClearHistory().getItems(2) > 0) {
                    useHint(2);
                }
            }
        });

        fl_anim = (FrameLayout) findViewById(R.id.fl_play_animation);
        fl_sys_anim = (FrameLayout) findViewById(R.id.fl_play_sys_animation);

        // The debug panel is shown only when Common.DEBUG is set.
        if (Common.DEBUG) {
            ll_debug = (LinearLayout) findViewById(R.id.ll_play_debug);
            ll_debug.setVisibility(View.VISIBLE);
        }

        v_caution = findViewById(R.id.v_play_caution);
    }

    /**
     * Plays the intro. 100 ms after posting, a centered "ready" image zooms in with a sound. When
     * that ends and 500 ms pass, the same view switches to "go" and zooms again with another
     * sound. 500 ms after that, the overlay is cleared, initThread runs and b_Playing turns true.
     * The timer cannot advance during the intro because ticks are only posted while b_Playing is
     * set.
     */
    void ReadyAnim() {
        fl_sys_anim.setVisibility(View.VISIBLE);
        final Handler haldner = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                final ImageView iv_hand = new ImageView(HiddenCatch_Play.this);
                android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                iv_hand.setLayoutParams(params);
                iv_hand.setImageResource(R.drawable.img_play_start_text_ready);
                fl_sys_anim.addView(iv_hand);
                Animation anim1 = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.zoomin);
                anim1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                Animation anim1 = AnimationUtils.loadAnimation(
                                        getApplicationContext(), R.anim.zoomin);
                                anim1.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {


                                        new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                fl_sys_anim.setVisibility(View.GONE);
                                                fl_sys_anim.removeAllViews();
                                                // onResume has normally started the ticker already,
                                                // so this call does nothing unless setPause stopped
                                                // it in between.
                                                initThread();
                                                b_Playing = true;
                                                super.handleMessage(msg);
                                            }
                                        }.sendEmptyMessageDelayed(0, 500);
                                    }
                                });

                                iv_hand.setImageResource(R.drawable.img_play_start_text_go);
                                iv_hand.startAnimation(anim1);
                                playSound(R.raw.sounds_4, new Handler());


                                super.handleMessage(msg);
                            }
                        }.sendEmptyMessageDelayed(0, 500);


                    }
                });

                iv_hand.startAnimation(anim1);
                playSound(R.raw.sounds_3, new Handler());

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
     * Loads every step of the current world and stage into stageList and shows the first step.
     * Returns 1 when at least one row parsed and 0 otherwise; on 0 the timer, hints and pictures
     * are left untouched, which is why the prev/next debug handlers put stage back on 0. A row
     * that throws while parsing ends the read, keeping only the rows before it. step is not reset
     * here; callers that change stage set it to 1 first.
     */
    int initStage() {
        int result = 0;

        DataBaseHelper2 smartSQLAdapter = DataBaseHelper2.getInstance(this, Common.DBFILENAME);
        SQLiteDatabase smartDB = smartSQLAdapter.getDatabase();

        // The query string comes from Stage_Info and takes world, then stage, as its two bound
        // arguments.
        Cursor cursor = smartDB.rawQuery(Stage_Info.getQuery(), new String[]{"" + world, "" + stage});
        cursor.moveToFirst();
        boolean hasData = !cursor.isAfterLast();

        stageList.clear();
        while (hasData) {

            try {
                // This local Stage_Info shadows the int field stage inside the loop; the query
                // above has already used the field.
                Stage_Info stage = new Stage_Info(cursor, this);
                stageList.add(stage);
            } catch (Exception e) {
                hasData = false;
            }

            cursor.moveToNext();

            hasData = !cursor.isAfterLast();
        }
        cursor.close();
        if (stageList.size() > 0) {
            result = 1;
            setTime();
            setHint();
            setStage(stageList.get(0));
            if (stageList.size() > 1) {
                b_bossStage = true;
            }
        }
        return result;
    }


    /**
     * Elapsed play time, starting at 0 and rising 0.1 per tick. Finds and the clock item lower it,
     * clamped at 0, and misses raise it; the game is over once it reaches maxtime.
     */
    float f_time;
    /**
     * Sum of the time of every step in stageList, so a multi-step stage shares one budget across
     * all its pictures.
     */
    int maxtime;


    /**
     * Resets the clock for a freshly loaded stage. The bar counts tenths: with steps of 30 and 40,
     * maxtime is 70, the bar's max is 700 and progress starts at (70 - 0) * 10 = 700, a full bar.
     * Clearing every star's selected state gives all three stars back.
     */
    void setTime() {
        maxtime = 0;
        for (int i = 0; i < stageList.size(); i++) {
            maxtime += stageList.get(i).getTime();
        }
        f_time = 0.0f;
        pb_time.setMax(maxtime * 10);
        pb_time.setProgress((int) ((maxtime - f_time) * 10));
        for (int i = 0; i < iv_timestar.length; i++) {
            iv_timestar[i].setSelected(false);
        }
    }

    /**
     * Shows the owned counts of item 1 (hint marker) and item 2 (clock) on the two buttons;
     * useHint calls it after each use, so the labels follow the stored counts.
     */
    void setHint() {
        btn_item1.setText("" + (PlayerHistory.getInstance(this).getClearHistory().getItems(1)));
        btn_item2.setText("" + (PlayerHistory.getInstance(this).getClearHistory().getItems(2)));
    }

    /**
     * idx 1 marks one hidden difference. It picks the first coordinate that is findable, not yet
     * found and not yet hinted, charges one item 1, and puts a pulsing marker at that spot in both
     * frames; if no coordinate qualifies, nothing is charged. idx 2 charges one item 2 and takes
     * 10 off the elapsed time, clamped at 0. For example, f_time 7 drops to 0 and the bar refills
     * to full.
     */
    void useHint(int idx) {

        if (idx == 1) {
            Stage_Info stage = stageList.get(step - 1);

            for (int i = 0; i < stage.getCoordinateList().size(); i++) {
                if (stage.getCoordinateList().get(i).isFindAble() && !stage.getCoordinateList().get(i).isB_Finded() && !stage.getCoordinateList().get(i).isB_Hinted()) {
                    stage.getCoordinateList().get(i).setB_Hinted(true);
                    PlayerHistory.getInstance(this).getClearHistory().addItems(1, -1);
                    float mul = iv_origin.getMul();
                    // Finds the target's center in view pixels by scaling the image-pixel corners
                    // by the origin view's factor mul and averaging them. Example: start (100,
                    // 40), end (140, 80) and mul 1.5 give (180, 90).
                    float x = ((stage.getCoordinateList().get(i).getStart().x * mul) + (stage.getCoordinateList().get(i).getEnd().x * mul)) / 2;
                    float y = ((stage.getCoordinateList().get(i).getStart().y * mul) + (stage.getCoordinateList().get(i).getEnd().y * mul)) / 2;
                    PointF center = new PointF(x, y);

                    final FrameLayout parent = new FrameLayout(HiddenCatch_Play.this);
                    final FrameLayout parent2 = new FrameLayout(HiddenCatch_Play.this);

                    ImageView image = new ImageView(HiddenCatch_Play.this);
                    ImageView image2 = new ImageView(HiddenCatch_Play.this);

                    parent.addView(image);
                    parent2.addView(image2);

                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_play_check_hint);
                    int wid2 = bitmap.getWidth() / 2;
                    int hei2 = bitmap.getHeight() / 2;
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, height);
                    int width2 = bitmap.getWidth();
                    int height2 = bitmap.getHeight();
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width2, height2);
                    parent2.setLayoutParams(params2);
                    parent.setLayoutParams(params1);
                    image.setImageBitmap(bitmap);
                    image2.setImageBitmap(bitmap);
                    // Both markers carry the tag "hint" plus the coordinate index, so RemoveHint
                    // can find and drop them once the difference is found.
                    parent.setTag("hint" + stage.getCoordinateList().get(i).getIdx());
                    parent2.setTag("hint" + stage.getCoordinateList().get(i).getIdx());
                    fl_origin.addView(parent);
                    fl_fake.addView(parent2);
                    // Subtracting half the marker bitmap's size centers it on the target; a 60 by
                    // 60 marker at (180, 90) gets its top-left at (150, 60).
                    parent.setX(center.x - wid2);
                    parent2.setX(center.x - wid2);
                    parent.setY(center.y - hei2);
                    parent2.setY(center.y - hei2);

                    Animation animation1 = AnimationUtils.loadAnimation(HiddenCatch_Play.this, R.anim.ddoing);
                    image.setAnimation(animation1);
                    Animation animation2 = AnimationUtils.loadAnimation(HiddenCatch_Play.this, R.anim.ddoing);
                    image2.setAnimation(animation2);

                    break;
                }
            }
        } else if (idx == 2) { // 시계
            PlayerHistory.getInstance(this).getClearHistory().addItems(2, -1);
            f_time = f_time - 10;
            if (f_time < 0) {
                f_time = 0;
            }
        }
        // The labels are refreshed even when nothing was used.
        setHint();
    }

    /**
     * Builds one step. Both overlay frames are emptied first, which drops the previous step's
     * targets, hint markers and O/X icons. The origin asset is decoded and copied into a new ARGB
     * bitmap. The fake starts as a copy of that, and for each findable coordinate the same
     * rectangle from the edit asset is drawn over it at the same place, so the pictures differ
     * only inside those rectangles. Each findable coordinate also gets a pair of hidden views, one
     * per frame, that translateHandler sizes and shows later.
     */
    void setStage(final Stage_Info stage) {

        tv_stage.setText(getString(R.string.str_stage) + " " + stage.getStage());

        getResources().getAssets();
        try {
            fl_origin.removeAllViews();
            fl_fake.removeAllViews();
            Bitmap origin = null;
            Drawable d = null;
            Bitmap faketemp = null;
            AssetFileDescriptor originAssetFileDescriptor = Common.getAssetFileDescripor(this, stage.getImg_origin());

            if (originAssetFileDescriptor != null) {
                d = Drawable.createFromStream(originAssetFileDescriptor.createInputStream(), null);
                originAssetFileDescriptor.close();
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) d);
                Bitmap oritemp = bitmapDrawable.getBitmap();
                // DENSITY_NONE stops the canvas from rescaling the decoded image by screen
                // density, so the copy keeps the asset's pixel size and the coordinate rectangles
                // stay in image pixels.
                oritemp.setDensity(Bitmap.DENSITY_NONE);
                origin = Bitmap.createBitmap(oritemp.getWidth(), oritemp.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvasori = new Canvas(origin);
                canvasori.drawBitmap(oritemp, 0, 0, null);

                canvasori.setBitmap(origin);

                AssetFileDescriptor editAssetFileDescriptor = Common.getAssetFileDescripor(this, stage.getImg_edit());
                d = Drawable.createFromStream(editAssetFileDescriptor.createInputStream(), null);
                editAssetFileDescriptor.close();
                bitmapDrawable = ((BitmapDrawable) d);
                faketemp = bitmapDrawable.getBitmap();
                faketemp.setDensity(Bitmap.DENSITY_NONE);

            }
            Bitmap fake = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fake);
            canvas.drawBitmap(origin, 0, 0, null);

            for (int i = 0; i < stage.getCoordinateList().size(); i++) {
                if (stage.getCoordinateList().get(i).isFindAble()) {
                    // The rectangle serves as both source and destination, so the patch from the
                    // edit image lands on exactly the same pixels of the fake.
                    Rect area = new Rect(stage.getCoordinateList().get(i).getStart().x, stage.getCoordinateList().get(i).getStart().y, stage.getCoordinateList().get(i).getEnd().x, stage.getCoordinateList().get(i).getEnd().y);
                    canvas.drawBitmap(faketemp, area, area, new Paint());

                    final View view = new View(this);
                    final View view2 = new View(this);
                    // The tag stores the rectangle in image pixels as "left,top,right,bottom", for
                    // example "100,40,140,80". translateHandler and AddFindIcon parse it back, so
                    // it must stay four comma-separated numbers.
                    view.setTag(area.left + "," + area.top + "," + area.right + "," + area.bottom);
                    view2.setTag(area.left + "," + area.top + "," + area.right + "," + area.bottom);
                    // Targets stay hidden until translateHandler knows the display scale and
                    // positions them.
                    view.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);

                    if (Common.DEBUG) {
                        view.setBackgroundResource(R.drawable.border_frame);
                        view2.setBackgroundResource(R.drawable.border_frame2);
                    }
                    fl_origin.addView(view);
                    fl_fake.addView(view2);
                    final Coordinate coo = stage.getCoordinateList().get(i);

                    // One listener serves both views of a pair, so finding the difference in
                    // either picture marks it in both. A second tap on a target that is already
                    // found changes nothing, and because the clickable target still takes the
                    // touch, it does not count as a miss either.
                    View.OnClickListener click = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The coordinate is marked found before the count below runs. The O
                            // icon is placed from the tapped view's rectangle, any hint marker is
                            // removed, and ComboCheck applies the time reward.
                            if (!coo.isB_Finded()) {
                                coo.setB_Finded(true);
                                AddFindIcon(v, coo);
                                RemoveHint(coo);
                                ComboCheck();

                                // Counts findable coordinates and those still unfound to update
                                // the "found/total" label; for example, 3 of 5 found shows "3/5".
                                int nonefind = 0;
                                int findable = 0;
                                for (int i = 0; i < stage.getCoordinateList().size(); i++) {
                                    if (stage.getCoordinateList().get(i).isFindAble()) {
                                        findable++;
                                        if (!stage.getCoordinateList().get(i).isB_Finded()) {
                                            nonefind++;
                                        }
                                    }
                                }
                                tv_current.setText((findable - nonefind) + "/" + findable);
                                if (nonefind == 0 // 다찾음!
                                        ) {
                                    // The 500 ms delay lets the last O icon show before the
                                    // picture changes or the clear banner appears.
                                    new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            step++;
                                            // step is 1-based, so after the increment the next
                                            // step exists while step is at most the list size.
                                            // With two steps, finishing step 1 gives step 2 and
                                            // NextStep(1); finishing step 2 gives step 3, which
                                            // exceeds 2, so the stage is cleared.
                                            if (stageList.size() < step) {

                                                // The star count is the number of time stars the
                                                // clock has not used up yet; in debug builds it is
                                                // forced to 1.
                                                int star = 0;
                                                for (int i = 0; i < iv_timestar.length; i++) {
                                                    if (!iv_timestar[i].isSelected()) {
                                                        star++;
                                                    }
                                                }
                                                if (Common.DEBUG) {
                                                    star = 1;
                                                }
                                                ClearStage(star);

                                            } else {
                                                NextStep(step - 1);
                                            }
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

            // Repeats the count done in the listener, so the label matches the step as it is
            // loaded.
            int nonefind = 0;
            int findable = 0;
            for (int i = 0; i < stage.getCoordinateList().size(); i++) {
                if (stage.getCoordinateList().get(i).isFindAble()) {
                    findable++;
                    if (!stage.getCoordinateList().get(i).isB_Finded()) {
                        nonefind++;
                    }
                }
            }
            tv_current.setText((findable - nonefind) + "/" + findable);

            iv_origin.setImageBitmap(origin);
            iv_fake.setImageBitmap(fake);

        } catch (IOException e) {
            // A failed asset read is only logged, and the frames have already been emptied by
            // then.
            e.printStackTrace();
        }
    }

    /**
     * Removes the first view tagged with this coordinate's hint tag from each frame, and does
     * nothing when the difference was never hinted. Untagged children such as the O/X icons are
     * skipped by the null check.
     */
    void RemoveHint(Coordinate coo) {
        for (int i = 0; i < fl_origin.getChildCount(); i++) {
            if (fl_origin.getChildAt(i).getTag() != null) {
                String tag = (String) fl_origin.getChildAt(i).getTag();
                if (tag.equals("hint" + coo.getIdx())) {
                    fl_origin.removeView(fl_origin.getChildAt(i));
                    break;
                }
            }
        }
        for (int i = 0; i < fl_fake.getChildCount(); i++) {
            if (fl_fake.getChildAt(i).getTag() != null) {
                String tag = (String) fl_fake.getChildAt(i).getTag();
                if (tag.equals("hint" + coo.getIdx())) {
                    fl_fake.removeView(fl_fake.getChildAt(i));
                    break;
                }
            }
        }
    }

    /**
     * Switches to step idx (0-based) with a slide. Snapshots of the current pictures go into new
     * image views at the back of the grandparent frames. setStage then loads the new step into the
     * live views, and the snapshots slide out while the parent frames slide in, in the direction
     * named by the step's img_direction. The snapshots are removed when the origin side's incoming
     * animation ends.
     */
    public void NextStep(int idx) {
        final ResizeImageView iv_oriyet = new ResizeImageView(this);
        final ResizeImageView iv_fakeyet = new ResizeImageView(this);
        // The snapshots take the current image view size, so the outgoing picture looks unchanged
        // until it moves.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(iv_origin.getWidth(), iv_origin.getHeight());
        ActionBar.LayoutParams params2 = new ActionBar.LayoutParams(iv_origin.getWidth(), iv_origin.getHeight());
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params2.gravity = Gravity.LEFT | Gravity.BOTTOM;
        iv_oriyet.setLayoutParams(params);
        iv_fakeyet.setLayoutParams(params2);
        Bitmap oriyet = ((BitmapDrawable) iv_origin.getDrawable()).getBitmap();
        Bitmap fakeyet = ((BitmapDrawable) iv_fake.getDrawable()).getBitmap();
        iv_oriyet.setImageBitmap(oriyet);
        iv_fakeyet.setImageBitmap(fakeyet);

        // Index 0 puts each snapshot behind the live parent frame in its grandparent.
        fl_origin_grandparent.addView(iv_oriyet, 0);
        fl_fake_grandparent.addView(iv_fakeyet, 0);

        // setStage must run after the snapshots have taken the old bitmaps from the views, since
        // it replaces those bitmaps.
        setStage(stageList.get(idx));

        int outid = 0;
        int inid = 0;

        // Each direction maps to a pair of anim resources named direction_out and direction_in,
        // looked up by name.
        if (stageList.get(idx).getImg_direction().equals("left")) {
            outid = getResources().getIdentifier("left_out", "anim", getPackageName());
            inid = getResources().getIdentifier("left_in", "anim", getPackageName());
        } else if (stageList.get(idx).getImg_direction().equals("right")) {
            outid = getResources().getIdentifier("right_out", "anim", getPackageName());
            inid = getResources().getIdentifier("right_in", "anim", getPackageName());

        } else if (stageList.get(idx).getImg_direction().equals("down")) {
            outid = getResources().getIdentifier("down_out", "anim", getPackageName());
            inid = getResources().getIdentifier("down_in", "anim", getPackageName());

        } else if (stageList.get(idx).getImg_direction().equals("up")) {
            outid = getResources().getIdentifier("up_out", "anim", getPackageName());
            inid = getResources().getIdentifier("up_in", "anim", getPackageName());

        }

        Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), outid);
        Animation anim2 = AnimationUtils.loadAnimation(getApplicationContext(), inid);

        Animation anim3 = AnimationUtils.loadAnimation(getApplicationContext(), outid);
        Animation anim4 = AnimationUtils.loadAnimation(getApplicationContext(), inid);

        // Only anim2 gets a fixed 500 ms and a listener, and its end clears both snapshots; the
        // other three animations keep their resource timings.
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

                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            if (iv_oriyet != null) {
                                iv_oriyet.setVisibility(View.GONE);
                                fl_origin_grandparent.removeView(iv_oriyet);
                            }
                            if (iv_fakeyet != null) {
                                iv_fakeyet.setVisibility(View.GONE);
                                fl_fake_grandparent.removeView(iv_fakeyet);
                            }
                        } catch (Exception e) {

                        }
                        super.handleMessage(msg);
                    }
                }.sendEmptyMessage(0);
            }
        });


        // On each side, the snapshot runs the outgoing animation and the live parent runs the
        // incoming one.
        iv_oriyet.startAnimation(anim1);
        fl_origin_parent.startAnimation(anim2);

        iv_fakeyet.startAnimation(anim3);
        fl_fake_parent.startAnimation(anim4);
    }

    /**
     * Time of the last find since the last miss; null means the next find starts a new chain. A
     * miss in the touch listener sets it back to null.
     */
    Calendar cal_combo;

    /**
     * Rewards a find by lowering f_time. The first find of a chain takes off time_correct (5);
     * every later find in the chain also takes off time_combo (10), 15 in all, whether or not it
     * counts as a combo. A gap below 3 since the previous find, as measured by Common.operation,
     * raises f_combo and shows it; a longer gap resets f_combo to 0. Example: f_time 20 drops to
     * 15 on the first find, then to 0 with 1 combo on a find with gap 2; the clamp keeps it from
     * going negative.
     */
    void ComboCheck() {


        f_time = f_time - time_correct;
        if (cal_combo == null) {
            f_combo = 0;
            cal_combo = Calendar.getInstance();
            playSound(R.raw.sounds_6, new Handler());
        } else {
            f_time = f_time - time_combo;

            Calendar cu = Calendar.getInstance();
            final long gap = Common.operation(cal_combo, cu);
            if (gap < 3) {
                f_combo++;


                ShowCombo();
                playSound(R.raw.sounds_7, new Handler());

            } else {
                f_combo = 0;
                playSound(R.raw.sounds_6, new Handler());
            }
            // Each find refreshes the chain's time, so the next gap is measured from this find.
            cal_combo = Calendar.getInstance();
        }
        if (f_time < 0) {
            f_time = 0;
        }
    }

    /**
     * Shows "N combo", slides it up and away over 500 ms, then hides it again.
     */
    void ShowCombo() {
        tv_combo.setText(f_combo + " combo");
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
     * Places an O icon over the found difference in both frames. The center comes from the view's
     * tag rectangle scaled by mul: with "100,40,140,80" and mul 2, x = 200 + (280 - 200) / 2 = 240
     * and y = 80 + (160 - 80) / 2 = 120, each truncated to int. The icon is then shifted up and
     * left by half its bitmap size, so a 40 by 40 icon lands at (220, 100). Icons are left
     * untagged, so RemoveHint, translateHandler and onClickDebug skip them.
     */
    void AddFindIcon(View v, Coordinate coordi) {
        float mul = iv_origin.getMul();
        String tag = (String) v.getTag();
        String[] arr1 = tag.split(",");
        RectF r1 = new RectF(Float.parseFloat(arr1[0]), Float.parseFloat(arr1[1]), Float.parseFloat(arr1[2]), Float.parseFloat(arr1[3]));
        int x = (int) (r1.left * mul + ((r1.right * mul) - (r1.left * mul)) / 2);
        int y = (int) (r1.top * mul + ((r1.bottom * mul) - (r1.top * mul)) / 2);

        ImageView iv_find = new ImageView(this);
        android.widget.FrameLayout.LayoutParams params1 = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        iv_find.setImageResource(R.drawable.img_play_check_o);
        iv_find.setLayoutParams(params1);

        ImageView iv_find2 = new ImageView(this);
        android.widget.FrameLayout.LayoutParams params2 = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        iv_find2.setImageResource(R.drawable.img_play_check_o);
        iv_find2.setLayoutParams(params2);

        Drawable drawable = iv_find.getDrawable();
        int addx = 0;
        int addy = 0;

        // The centering offset applies only when the drawable is a BitmapDrawable; otherwise the
        // icon's top-left corner sits on the center.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            addx = -(bitmap.getWidth() / 2);
            addy = -(bitmap.getHeight() / 2);
        }

        fl_origin.addView(iv_find);
        fl_fake.addView(iv_find2);

        iv_find.setTranslationX(x + addx);
        iv_find2.setTranslationX(x + addx);
        iv_find.setTranslationY(y + addy);
        iv_find2.setTranslationY(y + addy);
    }


    /**
     * Shows an X at the touch point in both frames and removes each X when its animation ends. The
     * point is in the coordinates of the frame that was touched and is reused as is for the other
     * frame.
     */
    void failFindIcon(PointF point) {

        final ImageView iv_fail = new ImageView(this);
        android.widget.FrameLayout.LayoutParams params1 = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        iv_fail.setImageResource(R.drawable.img_play_check_x);
        iv_fail.setLayoutParams(params1);

        final ImageView iv_fail2 = new ImageView(this);
        android.widget.FrameLayout.LayoutParams params2 = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        iv_fail2.setImageResource(R.drawable.img_play_check_x);
        iv_fail2.setLayoutParams(params2);

        Drawable drawable = iv_fail.getDrawable();
        int addx = 0;
        int addy = 0;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            addx = -(bitmap.getWidth() / 2);
            addy = -(bitmap.getHeight() / 2);
        }

        fl_origin.addView(iv_fail);
        fl_fake.addView(iv_fail2);

        iv_fail.setTranslationX(point.x + addx);
        iv_fail2.setTranslationX(point.x + addx);
        iv_fail.setTranslationY(point.y + addy);
        iv_fail2.setTranslationY(point.y + addy);

        // setAnimation attaches each animation so that it starts when the icon is next drawn; on
        // end, each copy removes only its own icon from its own frame.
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

                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            if (iv_fail != null) {
                                iv_fail.setVisibility(View.GONE);
                                fl_origin.removeView(iv_fail);
                            }

                        } catch (Exception e) {

                        }
                        super.handleMessage(msg);
                    }
                }.sendEmptyMessage(0);
            }
        });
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

                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            if (iv_fail2 != null) {
                                iv_fail2.setVisibility(View.GONE);
                                fl_fake.removeView(iv_fail2);
                            }
                        } catch (Exception e) {

                        }
                        super.handleMessage(msg);
                    }
                }.sendEmptyMessage(0);
            }
        });
        iv_fail2.setAnimation(anim2);
    }

    /**
     * Shakes both pictures with a 50 ms bounce after a miss.
     */
    void WrongAnimaion() {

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
     * Moves back one step. From step 1 it loads the previous stage at step 1 instead (stage 4,
     * step 1 tries stage 3, step 1) and puts stage back if that stage has no rows. Loading a stage
     * through initStage restarts its timer and stars.
     */
    public void onClickPrev(View v) {
        step--;
        if (step == 0) { // 아 이전 이미지 없는데용. 스테이지 마이너스 하자용
            stage--;
            step = 1;
            if (initStage() == 0) {
                stage++;
            }
        } else {
            setStage(stageList.get(step - 1));
        }
    }

    /**
     * Moves forward one step. Past the last step it loads the next stage at step 1, and puts stage
     * back if that stage has no rows. Neither direction runs the slide animation or counts as a
     * clear.
     */
    public void onClickNext(View v) {
        step++;
        if (stageList.size() < step) { // 이미지 없땅. 스테이지 플러스 하자고요
            stage++;
            step = 1;
            if (initStage() == 0) {
                stage--;
            }
        } else {
            setStage(stageList.get(step - 1));
        }
    }

    /**
     * Runs when the origin image view sends its display scale as "mul" in the message data. It
     * walks both frames child by child in parallel; for each pair whose tags are both set, it
     * parses the tag rectangles, sizes and moves each view to its scaled rectangle, and makes it
     * visible. Because children are paired by position, both frames must keep their tagged
     * children in the same order, which setStage does by adding each pair in lockstep. Example:
     * "100,40,140,80" with mul 1.5 gives a 60 by 60 view at (150, 60).
     */
    Handler translateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            float mul = msg.getData().getFloat("mul");
            for (int i = 0; i < fl_fake.getChildCount(); i++) {
                View v = fl_origin.getChildAt(i);
                View v2 = fl_fake.getChildAt(i);
                if (v.getTag() != null && v2.getTag() != null) {
                    String tag1 = (String) v.getTag();
                    String tag2 = (String) v2.getTag();
                    String[] arr1 = tag1.split(",");
                    String[] arr2 = tag2.split(",");
                    RectF r1 = new RectF(Float.parseFloat(arr1[0]), Float.parseFloat(arr1[1]), Float.parseFloat(arr1[2]), Float.parseFloat(arr1[3]));
                    RectF r2 = new RectF(Float.parseFloat(arr2[0]), Float.parseFloat(arr2[1]), Float.parseFloat(arr2[2]), Float.parseFloat(arr2[3]));

                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) (r1.right * mul - r1.left * mul), (int) (r1.bottom * mul - r1.top * mul));
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) (r2.right * mul - r2.left * mul), (int) (r2.bottom * mul - r2.top * mul));
                    v.setLayoutParams(params1);
                    v2.setLayoutParams(params2);

                    v.setTranslationX((int) (r1.left * mul));
                    v2.setTranslationX((int) (r2.left * mul));
                    v.setTranslationY((int) (r1.top * mul));
                    v2.setTranslationY((int) (r2.top * mul));

                    v.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                }

            }
            super.handleMessage(msg);
        }
    };


    /**
     * Touch-down and touch-up points in the touched frame's coordinates, used to tell a tap from a
     * drag.
     */
    PointF pointd;
    PointF pointu;

    /**
     * Treats a short tap on the frame background as a miss. A tap counts when down and up are
     * closer than a twentieth of the frame width, using integer division; an 800 px frame gives a
     * 40 px limit, so longer drags are ignored. A miss shows the X marks, breaks the find chain,
     * adds time_wrong to f_time and shakes the pictures. Returning true keeps the frame receiving
     * the gesture, so it sees the up event.
     */
    View.OnTouchListener touch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pointd = new PointF(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                pointu = new PointF(event.getX(), event.getY());
                double dis = Math.sqrt((pointu.x - pointd.x) * (pointu.x - pointd.x) + (pointu.y - pointd.y) * (pointu.y - pointd.y));
                if (dis < (v.getWidth() / 20) && b_Playing) {
                    failFindIcon(pointu);
                    cal_combo = null;
                    playSound(R.raw.sounds_5, new Handler());
                    f_time += time_wrong;
                    WrongAnimaion();
                }
            }
            return true;
        }
    };


    /**
     * The ticker thread starts on every resume, but it only posts ticks while b_Playing is set, so
     * after a pause the clock stays still until the popup's continue button is pressed. Ads are
     * also set up again on every resume.
     */
    @Override
    protected void onResume() {
        initThread();
        initAdView();
        super.onResume();
    }

    /**
     * setPause stops the music and the ticker and, if play was running, opens the pause popup.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setPause();

    }

    /**
     * Tells the ticker thread whether to keep running; it is volatile because the UI thread
     * changes it while the ticker reads it.
     */
    volatile boolean b_Thread = false;
    /**
     * Counts started tickers. Each ticker keeps its own number and stops once a newer one has been
     * started, so a ticker left over from a quick stop and restart drops out instead of doubling
     * the tick rate.
     */
    volatile int tickThreads = 0;
    /**
     * Each tick sleeps sleep_time ms and adds add_time to f_time, so ten ticks add about 1 to
     * f_time per second.
     */
    int sleep_time = 100;
    float add_time = 0.1f;
    /**
     * Whole remaining time at the last warning, so the sound and flash fire once per whole unit
     * during the final stretch.
     */
    int yetCnt = 0;

    /**
     * Starts a ticker only when none is flagged as running. The thread sleeps 100 ms at a time
     * and, if it is still the current ticker and play is on, posts an empty message to handler,
     * which makes all state changes on the UI thread. releaseThread makes it stop after its
     * current sleep.
     */
    void initThread() {
        if (!b_Thread) {
            b_Thread = true;
            final int self = ++tickThreads;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {


                    // A thread still asleep when a new one starts ends there.
                    while (b_Thread && self == tickThreads) {
                        // 대기 (단위 1000 = 1초단위)
                        try {
                            Thread.sleep(sleep_time);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Checked again after the sleep, since a stop or a restart can happen
                        // while the thread is asleep.
                        if (b_Thread && self == tickThreads) {
                            if (b_Playing) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }
                }
            });

            thread.start();
        }
    }

    /**
     * Flashes the caution overlay once and hides it when the animation ends.
     */
    void setCautionView() {
        Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_caution);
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

    /**
     * Only clears the flag; the running ticker notices after its current sleep and exits.
     */
    void releaseThread() {
        b_Thread = false;
    }

    /**
     * Handles one clock tick on the UI thread. f_time rises by add_time, and the bar shows the
     * remainder in tenths: with maxtime 60 and f_time 12.5, progress is 475 of 600. Reaching
     * maxtime ends the game once, since b_Playing is cleared before TimeOver runs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            f_time += add_time;

            pb_time.setProgress((int) ((maxtime - f_time) * 10));
            if (f_time >= maxtime) {
                if (b_Playing) {
                    b_Playing = false;
                    TimeOver();
                }
            }
            // Time stars are used up at 20%, 50% and 80% of maxtime, last star first; with maxtime
            // 60 they go at 12, 30 and 48. The else-if chain selects at most one star per tick. A
            // selected star stays selected even when finds lower f_time again; only setTime clears
            // them.
            if (f_time >= 2 * (maxtime / 10f)
                    && !iv_timestar[2].isSelected()) {
                iv_timestar[2].setSelected(true);
            } else if (f_time >= 5 * (maxtime / 10f)
                    && !iv_timestar[1].isSelected()) {
                iv_timestar[1].setSelected(true);
            } else if (f_time >= 8 * (maxtime / 10f)
                    && !iv_timestar[0].isSelected()) {
                iv_timestar[0].setSelected(true);
            }

            // On a boss stage, a boss effect starts when the whole part of f_time is 10, 30, 60,
            // 90, 120 or 150 and no effect is running. b_boss blocks repeats while an effect is
            // active, since each whole value lasts about ten ticks.
            if (((int) f_time == 10
                    || (int) f_time == 30
                    || (int) f_time == 60
                    || (int) f_time == 90
                    || (int) f_time == 120 || (int) f_time == 150)
                    && b_bossStage && !b_boss) {
                // ran is 0 or 1, which picks the flip effect or the tap panel in BossEffect.
                int ran = (int) (Math.random() * 2);

                BossEffect(ran);
            }

            // In the last 10 units, the warning sound and caution flash fire each time the whole
            // remaining time changes. With maxtime 60, the first warning comes once f_time passes
            // 49 (10.9 left truncates to 10), the next once it passes 50, and so on down to 0.
            if ((int) (maxtime - f_time) <= 10
                    && (int) (maxtime - f_time) != yetCnt) {
                playSound(R.raw.sounds_14, new Handler());
                yetCnt = (int) (maxtime - f_time);
                setCautionView();
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Only the back key is handled here; it opens the pause popup instead of leaving the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                onClickPause(null);
                return true;
            }
        }

        return false;
    }

    public void onClickPause(View v) {
        setPause();
    }

    /**
     * Always stops the music and the ticker. The popup is built only while play is running and no
     * popup is showing, and building it clears b_Playing, so a second call stops nothing more.
     * When play is not running, for example during the intro or the result popup, only the music
     * and ticker stop.
     */
    public void setPause() {
        ReleaseBgm();
        releaseThread();

        if (b_Playing) {
            if (dialogPopup == null
                    || (dialogPopup != null && !dialogPopup.isShowing())) {
                b_Playing = false;
                dialogPopup = new Dialog(this,
                        R.style.Theme_Translucent);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater
                        .inflate(
                                R.layout.layout_popup_playpause,
                                null);
                Common.setFontView(this, view);

                // An empty listener makes the popup's root clickable, so taps on its background
                // are absorbed.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // The back key cannot dismiss this popup; one of its buttons has to be used.
                dialogPopup.setCancelable(false);
                dialogPopup.setContentView(view);

                ImageView iv_bgm = (ImageView) view
                        .findViewById(R.id.iv_pause_bgm);
                ImageView iv_sound = (ImageView) view
                        .findViewById(R.id.iv_pause_sound);

                Button btn_continue = (Button) view
                        .findViewById(R.id.btn_pause_continue);
                Button btn_retry = (Button) view
                        .findViewById(R.id.btn_pause_retry);
                Button btn_finish = (Button) view
                        .findViewById(R.id.btn_pause_finish);
                final FrameLayout fl_ad = (FrameLayout) view
                        .findViewById(R.id.fl_ad);

                ad.initMediumView(this, fl_ad);

                iv_bgm.setSelected(settings_prefs.getBoolean("BGM", true));
                iv_sound.setSelected(settings_prefs.getBoolean("SOUND", true));

                iv_bgm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each toggle flips the stored flag, commits it at once, then shows the
                        // new value.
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
                btn_continue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Continue restarts the ticker, resumes play and restarts the music.
                        initThread();
                        b_Playing = true;
                        dialogPopup.dismiss();
                        playBgm(R.raw.bgms_3);
                    }
                });
                btn_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While b_loading, inherited from GameActivity, is set, the popup refuses
                        // to end the activity and shows a toast instead.
                        if (b_loading) {
                            ShowToast("저장중입니다. 잠시만 기다려주세요.");
                        } else {
                            Intent intent = new Intent(HiddenCatch_Play.this,
                                    HiddenCatch_Play.class);
                            intent.putExtra("world", world);
                            intent.putExtra("stage", stage);
                            // Hands back the same world and stage under RESULT_PLAY before
                            // finishing.
                            setResult(RESULT_PLAY, intent);
                            finish();
                        }
                    }
                });

                btn_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogPopup.dismiss();
                        // Finish counts as a loss: it runs the same game-over path as running out
                        // of time.
                        TimeOver();
                    }
                });
                dialogPopup.show();
            }
        }
    }

    /**
     * True while a boss effect is active; it stops handler from starting another.
     */
    boolean b_boss = false;

    /**
     * Plays a boss effect chosen by sel after a centered banner zooms in. For -1, five ink
     * splashes appear at random spots and are all cleared after 10 s. For 0, flipin mirrors the
     * fake picture and flipout restores it. For 1, a panel has to be tapped five times before it
     * is removed. Each branch clears b_boss when its effect ends.
     */
    void BossEffect(int sel) {
        playSound(R.raw.sounds_8, new Handler());
        b_boss = true;
        if (sel == -1) { // 오징어 먹물
            final ImageView iv_hand = new ImageView(this);
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            iv_hand.setLayoutParams(params);
            iv_hand.setImageResource(R.drawable.img_boss_ink_start);
            fl_anim.addView(iv_hand);
            Animation anim1 = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.boss);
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

                    for (int i = 0; i < 5; i++) {
                        Animation anim1 = AnimationUtils.loadAnimation(
                                getApplicationContext(), R.anim.anim_ink);
                        // Each splash starts 500 ms after the one before, so the fifth starts at 2
                        // s.
                        anim1.setStartOffset((i) * 500);

                        final ImageView view = new ImageView(HiddenCatch_Play.this);

                        int ran = (int) (Math.random() * 4) + 1;


                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("img_boss_ink_water_" + ran, "drawable", getPackageName()));
                        int wid = bitmap.getWidth();
                        int hei = bitmap.getHeight();


                        // Picks a random top-left inside fl_anim that keeps the whole splash
                        // inside; with a 1000 px wide frame and a 200 px splash, x falls between 0
                        // and 799.
                        int ranw = (int) (Math.random() * (fl_anim.getWidth() - wid));
                        int ranh = (int) (Math.random() * (fl_anim.getHeight() - hei));

                        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);

                        view.setImageBitmap(bitmap);
                        view.setLayoutParams(params);
                        view.setTranslationX(ranw);
                        view.setTranslationY(ranh);
                        fl_anim.addView(view);

                        view.startAnimation(anim1);
                    }


                    // The cleanup 10 s after the banner ends removes every view in fl_anim at
                    // once, the banner image included.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            fl_anim.removeAllViews();
                            b_boss = false;
                            super.handleMessage(msg);
                        }
                    }.sendEmptyMessageDelayed(0, 10000);
                }
            });
            iv_hand.startAnimation(anim1);

        } else if (sel == 0) {

            final ImageView iv_hand = new ImageView(this);
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            iv_hand.setLayoutParams(params);
            iv_hand.setImageResource(R.drawable.img_boss_turn_start);
            fl_anim.addView(iv_hand);
            Animation anim1 = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.boss);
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

            // The flip starts together with the banner, after the 500 ms delay set in flipin.
            flipin();

        } else if (sel == 1) { // 타마고

            final ImageView iv_hand = new ImageView(this);
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            iv_hand.setLayoutParams(params);
            iv_hand.setImageResource(R.drawable.img_boss_tamago_start);
            fl_anim.addView(iv_hand);
            Animation anim1 = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.boss);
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

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View view = inflater
                            .inflate(
                                    R.layout.layout_row_tamago,
                                    null);

                    final TextView tv_tamago = (TextView) view.findViewById(R.id.tv_tamago);

                    fl_anim.addView(view);


                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View s) {
                            Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_down);
                            anim1.setFillAfter(false);
                            anim1.setRepeatCount(1);
                            anim1.setDuration(50);
                            tv_tamago.startAnimation(anim1);
                            // The tag counts taps and the text shows how many are left. Tap 1 sets
                            // tag 1 and text 4, taps 2, 3 and 4 show 3, 2 and 1, and tap 5 removes
                            // the panel and clears b_boss.
                            if (tv_tamago.getTag() == null) {
                                tv_tamago.setTag(1);
                                tv_tamago.setText("4");
                            } else {
                                int click = (int) tv_tamago.getTag();
                                click++;
                                if (click == 5) {
                                    fl_anim.removeAllViews();
                                    b_boss = false;
                                } else {
                                    tv_tamago.setTag(click);
                                }
                                tv_tamago.setText("" + (5 - click));
                            }

                        }
                    });
                }
            });
            iv_hand.startAnimation(anim1);
        }
    }


    /**
     * Shared by both flips: each half accelerates into the edge-on position and decelerates out of
     * it.
     */
    private Interpolator accelerator = new AccelerateInterpolator();
    private Interpolator decelerator = new DecelerateInterpolator();

    /**
     * After a 500 ms delay, turns the fake picture edge-on over 500 ms, mirrors it with scaleX -1
     * while it is edge-on, then turns it back face-on over 500 ms, so the player sees it reversed.
     * Five seconds later, flipout undoes it.
     */
    private void flipin() {
        ObjectAnimator visToInvis = ObjectAnimator.ofFloat(fl_fake_parent, "rotationY", 0f, 90f);
        visToInvis.setStartDelay(500);
        visToInvis.setDuration(500);
        visToInvis.setInterpolator(accelerator);
        final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(fl_fake_parent, "rotationY", -90f, 0f);
        invisToVis.setDuration(500);
        invisToVis.setInterpolator(decelerator);
        visToInvis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                fl_fake_parent.setScaleX(-1);
                invisToVis.start();
            }
        });
        invisToVis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {

                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        flipout();
                        super.handleMessage(msg);
                    }
                }.sendEmptyMessageDelayed(0, 5000);

            }
        });
        visToInvis.start();
    }

    /**
     * Reverses flipin: the picture turns edge-on again, scaleX goes back to 1, then it turns
     * face-on. b_boss is cleared when the second half starts, about 7 s after flipin began (500 +
     * 500 + 500 + 5000 + 500 ms).
     */
    private void flipout() {
        ObjectAnimator visToInvis = ObjectAnimator.ofFloat(fl_fake_parent,
                "rotationY", 0f, -90f);
        visToInvis.setDuration(500);
        visToInvis.setInterpolator(accelerator);
        final ObjectAnimator invisToVis = ObjectAnimator
                .ofFloat(fl_fake_parent, "rotationY", 90f, 0f);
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
     * Debug switch for the target outlines. Selecting the button removes the border from every
     * tagged child of both frames, hint markers included; deselecting it puts the borders back.
     */
    public void onClickDebug(View v) {
        switch (v.getId()) {
            case R.id.btn_play_debug1:
                if (v.isSelected()) {
                    v.setSelected(false);
                    for (int i = 0; i < fl_origin.getChildCount(); i++) {
                        if (fl_origin.getChildAt(i).getTag() != null) {
                            fl_origin.getChildAt(i).setBackgroundResource(R.drawable.border_frame);
                        }
                    }
                    for (int i = 0; i < fl_fake.getChildCount(); i++) {
                        if (fl_fake.getChildAt(i).getTag() != null) {
                            fl_fake.getChildAt(i).setBackgroundResource(R.drawable.border_frame2);
                        }
                    }
                } else {
                    v.setSelected(true);
                    for (int i = 0; i < fl_origin.getChildCount(); i++) {
                        if (fl_origin.getChildAt(i).getTag() != null) {
                            fl_origin.getChildAt(i).setBackgroundResource(0);
                        }
                    }
                    for (int i = 0; i < fl_fake.getChildCount(); i++) {
                        if (fl_fake.getChildAt(i).getTag() != null) {
                            fl_fake.getChildAt(i).setBackgroundResource(0);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Ends the stage as won. Play stops at once, a clear banner zooms in, and 3 s after its
     * animation GameResult(true) opens the result popup. Rewards are saved right away:
     * ClearHistory's Clear runs only when this stage equals its current index, and item 3 gains 10
     * coins per step (30 for a three-step stage). Achievements are checked before SaveToLocal.
     */
    public void ClearStage(int star) {
        playSound(R.raw.sounds_10, new Handler());
        b_Playing = false;

        fl_sys_anim.setVisibility(View.VISIBLE);
        final ImageView iv_hand = new ImageView(this);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        iv_hand.setLayoutParams(params);
        iv_hand.setImageResource(R.drawable.img_play_end_text_stage_clear);
        fl_sys_anim.addView(iv_hand);
        Animation anim1 = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.zoomin);
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        fl_sys_anim.setVisibility(View.GONE);
                        fl_sys_anim.removeAllViews();
                        GameResult(true);
                        super.handleMessage(msg);
                    }
                }.sendEmptyMessageDelayed(0, 3000);

            }
        });
        iv_hand.startAnimation(anim1);

        if (PlayerHistory.getInstance(this).getClearHistory().getCurrent_idx() == stage) {
            PlayerHistory.getInstance(this).getClearHistory().Clear();
        }

        int addcoin = stageList.size() * 10;

        PlayerHistory.getInstance(this).getClearHistory().addItems(3, addcoin);

        CheckAchieve();

        SaveToLocal();
        iconToast(getResources().getIdentifier("icon_play_item_3", "drawable", getPackageName()), "+" + addcoin);


    }

    /**
     * Ends the stage as lost. Play stops, a game-over banner zooms in, GameOver is recorded and
     * saved at once, and GameResult(false) follows 3 s after the banner's animation.
     */
    public void TimeOver() {
        playSound(R.raw.sounds_9, new Handler());
        b_Playing = false;
        fl_sys_anim.setVisibility(View.VISIBLE);
        final ImageView iv_hand = new ImageView(this);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        iv_hand.setLayoutParams(params);
        iv_hand.setImageResource(R.drawable.img_play_end_text_gameover);
        fl_sys_anim.addView(iv_hand);
        Animation anim1 = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.zoomin);
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        fl_sys_anim.setVisibility(View.GONE);
                        fl_sys_anim.removeAllViews();
                        GameResult(false);
                        super.handleMessage(msg);
                    }
                }.sendEmptyMessageDelayed(0, 3000);


            }
        });
        iv_hand.startAnimation(anim1);

        PlayerHistory.getInstance(this).getClearHistory().GameOver();
        SaveToLocal();
    }


    /**
     * Builds the result popup after dismissing any popup still shown. A win shows the next stage
     * number and a continue button; a loss shows the same stage and a retry button. Stage select
     * only finishes the activity, and every button that ends the activity waits while b_loading is
     * set. A boss stage also shows a full-screen ad once the popup is up.
     */
    public void GameResult(boolean clear) {
        ReleaseBgm();
        if (dialogPopup != null) {
            dialogPopup.dismiss();
            dialogPopup = null;
        }

        if (clear) {
            playSound(R.raw.sounds_12, new Handler());
        } else {
            playSound(R.raw.sounds_13, new Handler());
        }

        dialogPopup = new Dialog(this,
                R.style.Theme_Translucent);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater
                .inflate(
                        R.layout.layout_popup_playresult,
                        null);
        Common.setFontView(this, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialogPopup.setCancelable(false);
        dialogPopup.setContentView(view);
        Button btn_selectstage = (Button) view
                .findViewById(R.id.btn_result_stageselect);
        Button btn_next = (Button) view
                .findViewById(R.id.btn_result_next);

        ImageView iv_clear = (ImageView) view
                .findViewById(R.id.iv_result_star);
        FrameLayout fl_ad = (FrameLayout) view
                .findViewById(R.id.fl_ad);

        TextView tv_info = (TextView) view
                .findViewById(R.id.tv_result_info);
        TextView tv_next = (TextView) view
                .findViewById(R.id.tv_result_nextstage);
        ImageView iv_next = (ImageView) view.findViewById(R.id.iv_result_nextstage);

        if (clear) {
            tv_info.setText(getString(R.string.str_nextstage));
            tv_next.setText("" + (stage + 1));
        } else {
            tv_info.setText(getString(R.string.str_backtostage));
            tv_next.setText("" + stage);
        }
        // The stage picture cycles through five drawables by the current index: index 7 gives (7 -
        // 1) % 5 + 1 = 2, and index 5 gives 5.
        int next = PlayerHistory.getInstance(this).getClearHistory().getCurrent_idx();
        next = (next - 1) % 5;
        next = next + 1;
        iv_next.setImageResource(getResources().getIdentifier("img_score_center_stage_" + next, "drawable", getPackageName()));

        ad.initMediumView(this, fl_ad);
        iv_clear.setSelected(clear);
        btn_selectstage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b_loading) {
                    ShowToast("저장중입니다. 잠시만 기다려주세요.");
                } else {
                    finish();
                }
            }
        });
        if (!clear) {
            btn_next.setText(getString(R.string.str_retry));
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (b_loading) {
                        ShowToast("저장중입니다. 잠시만 기다려주세요.");
                    } else {
                        Intent intent = new Intent(HiddenCatch_Play.this,
                                HiddenCatch_Play.class);
                        intent.putExtra("world", world);
                        intent.putExtra("stage", stage);
                        setResult(RESULT_PLAY, intent);
                        finish();
                    }
                }
            });
        } else {
            btn_next.setText(getString(R.string.str_continue));
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue looks up the stage after this one. When it exists, its own world
                    // and stage go back under RESULT_PLAY, so the next stage can lie in another
                    // world; when none is found, RESULT_ALLCLEAR is returned.
                    Stage_Info check = CheckNextAble(stage + 1);
                    if (check != null) {
                        if (b_loading) {
                            ShowToast("저장중입니다. 잠시만 기다려주세요.");
                        } else {
                            Intent intent = new Intent(HiddenCatch_Play.this,
                                    HiddenCatch_Play.class);
                            intent.putExtra("world", check.getWorld());
                            intent.putExtra("stage", check.getStage());
                            setResult(RESULT_PLAY, intent);
                            finish();
                        }
                    } else {
                        if (b_loading) {
                            ShowToast("저장중입니다. 잠시만 기다려주세요.");
                        } else {
                            setResult(RESULT_ALLCLEAR);
                            finish();
                        }
                    }
                }
            });
        }
        dialogPopup.show();
        if (b_bossStage) {
            ad.ShowFullAd(-1);
        }
    }

    /**
     * Returns the first row found for stage number stageidx, or null when there is none. Unlike
     * initStage, the query takes only the stage number, not the world. A row that throws while
     * parsing ends the read.
     */
    Stage_Info CheckNextAble(int stageidx) {
        Stage_Info info = null;

        DataBaseHelper2 smartSQLAdapter = DataBaseHelper2.getInstance(this, Common.DBFILENAME);
        SQLiteDatabase smartDB = smartSQLAdapter.getDatabase();

        Cursor cursor = smartDB.rawQuery(Stage_Info.getStageQuery(), new String[]{"" + stageidx});
        cursor.moveToFirst();
        boolean hasData = !cursor.isAfterLast();

        ArrayList<Stage_Info> stageList = new ArrayList<>();
        while (hasData) {
            try {
                Stage_Info stage = new Stage_Info(cursor, this);
                stageList.add(stage);
            } catch (Exception e) {
                hasData = false;
            }
            cursor.moveToNext();
            hasData = !cursor.isAfterLast();
        }
        cursor.close();
        if (stageList.size() > 0) {
            info = stageList.get(0);
        }
        return info;
    }

    /*
     * AD setting area
     */

    private void initAdView() {
        // A new AdViewUtil replaces the previous one on every resume; the pause and result popups
        // use whichever one is current.
        ad = new AdViewUtil(getApplicationContext());
        ad.initAdView(null, this, this);
        ad.initFullAdView(this, this, false, false);
    }

    /**
     * ad is null only before the first resume.
     */
    private void DestroyAdView() {
        if (ad != null) {
            ad.DestroyAdView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DestroyAdView();
    }

    /**
     * Grants the achievements for passing current index 10, 20, 30, 40 and 50. Each one whose
     * stored state is 0 gives a random bonus; it is then marked -1 and unlocked through the Google
     * Play Games client when signed in, or marked -2 when not. The checks are independent, so one
     * call can grant several: at index 25 with neither claimed, both the 10 and 20 achievements
     * pay out.
     */
    public void CheckAchieve() {
        String id = "";
        if (PlayerHistory.getInstance(this).getClearHistory().getCurrent_idx() > 10) {
            id = getString(R.string.achievement__10);
            if (PlayerHistory.getInstance(this).getClearHistory().getAchieve(id) == 0) {
                AchieveBonus();
                if (isSignedIn()) {
                    PlayerHistory.getInstance(HiddenCatch_Play.this).getClearHistory().setAchieve(id, -1);
                    Games.Achievements.unlock(getmGoogleApiClient(), id);
                } else {
                    PlayerHistory.getInstance(HiddenCatch_Play.this).getClearHistory().setAchieve(id, -2);
                }
            }
        }
        if (PlayerHistory.getInstance(this).getClearHistory().getCurrent_idx() > 20) {
            id = getString(R.string.achievement__20);
            if (PlayerHistory.getInstance(this).getClearHistory().getAchieve(id) == 0) {
                AchieveBonus();
                if (isSignedIn()) {
                    PlayerHistory.getInstance(HiddenCatch_Play.this).getClearHistory().setAchieve(id, -1);
                    Games.Achievements.unlock(getmGoogleApiClient(), id);
                } else {
                    PlayerHistory.getInstance(HiddenCatch_Play.this).getClearHistory().setAchieve(id, -2);
                }
            }
        }
        if (PlayerHistory.getInstance(this).getClearHistory().getCurrent_idx() > 30) {
            id = getString(R.string.achievement__30);
            if (PlayerHistory.getInstance(this).getClearHistory().getAchieve(id) == 0) {
                AchieveBonus();
                if (isSignedIn()) {
                    PlayerHistory.getInstance(HiddenCatch_Play.this).getClearHistory().setAchieve(id, -1);
                    Games.Achievements.unlock(getmGoogleApiClient(), id);
                } else {
                    PlayerHistory.getInstance(HiddenCatch_Play.this).getClearHistory().setAchieve(id, -2);
                }
            }
        }
        if (PlayerHistory.getInstance(this).getClearHistory().getCurrent_idx() > 40) {
            id = getString(R.string.achievement_40);
            if (PlayerHistory.getInstance(this).getClearHistory().getAchieve(id) == 0) {
                AchieveBonus();
                if (isSignedIn()) {
                    PlayerHistory.getInstance(HiddenCatch_Play.this).getClearHistory().setAchieve(id, -1);
                    Games.Achievements.unlock(getmGoogleApiClient(), id);
                } else {
                    PlayerHistory.getInstance(HiddenCatch_Play.this).getClearHistory().setAchieve(id, -2);
                }
            }
        }
        if (PlayerHistory.getInstance(this).getClearHistory().getCurrent_idx() > 50) {
            id = getString(R.string.achievement__50);
            if (PlayerHistory.getInstance(this).getClearHistory().getAchieve(id) == 0) {
                AchieveBonus();
                if (isSignedIn()) {
                    PlayerHistory.getInstance(HiddenCatch_Play.this).getClearHistory().setAchieve(id, -1);
                    Games.Achievements.unlock(getmGoogleApiClient(), id);
                } else {
                    PlayerHistory.getInstance(HiddenCatch_Play.this).getClearHistory().setAchieve(id, -2);
                }
            }
        }
    }

    /**
     * Draws a number from 0 to 99 and gives one reward. Item 3, the coin count that ClearStage
     * also adds to, gets 20 (10%), 50 (20%) or 75 (8%). Item 2, the clock, gets 1 (25%), 3 (4%) or
     * 5 (2%). Item 1, the hint marker, gets 1 (25%), 3 (4%) or 5 (2%). The shares add up to 100%.
     * Example: a draw of 65 gives 3 of item 2. Every branch replaces the default of 50.
     */
    public void AchieveBonus() {
        int item = 0;
        int get = 0;
        int add = 50;
        item = (int) (Math.random() * 100);
        if (item < 10) {
            get = 3;
            add = 20;
        } else if (item < 30) {
            get = 3;
            add = 50;
        } else if (item < 38) {
            get = 3;
            add = 75;
        } else if (item < 63) {
            get = 2;
            add = 1;
        } else if (item < 67) {
            get = 2;
            add = 3;
        } else if (item < 69) {
            get = 2;
            add = 5;
        } else if (item < 94) {
            get = 1;
            add = 1;
        } else if (item < 98) {
            get = 1;
            add = 3;
        } else {
            get = 1;
            add = 5;
        }

        PlayerHistory.getInstance(this).getClearHistory().addItems(get, add);
        iconToast(getResources().getIdentifier("icon_play_item_" + get, "drawable", getPackageName()), "+" + add);
    }

}
