/*
 * Drives the play screen under Robolectric. Each test launches a stage with world and stage extras
 * and lets the ready and go countdown pass. It then either steps the game clock by hand through
 * the screen's handler or clicks regions, items and dialog buttons. Elapsed time lives in f_time
 * and counts up, so finds and the clock item lower it while misses raise it. Progress, coins,
 * items and achievements are read back through Host's history, and result codes and extras are
 * read from the finishing activity.
 */
package com.dravidor.game.hiddencatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravidor.game.hiddencatch.object.Coordinate;
import com.dravidor.game.hiddencatch.util.Common;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends Host {
    /**
     * Builds the same kind of intent the stage list sends, with world and stage as int extras, and
     * returns the launched activity.
     */
    static HiddenCatch_Play launchPlay(int world, int stage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiddenCatch_Play.class);
        return launch(HiddenCatch_Play.class, intent.putExtra("world", world).putExtra("stage", stage)).get();
    }

    /** After "ready" and "go"; the test then runs the clock itself, one tick of 0.1 s at a time. */
    static HiddenCatch_Play play(int world, int stage) {
        HiddenCatch_Play play = launchPlay(world, stage);
        // 2500 ms clears the countdown: the first test sees go at about 1.2 s and play running by
        // 2.2 s.
        idle(2500);
        // From here the test, not a timer, advances the clock through tick, so it can set f_time
        // and step exactly 0.1 s.
        play.releaseThread();
        settle();
        return play;
    }

    static void tick(HiddenCatch_Play play) {
        // An empty message 0 on the screen's handler is one clock step, and idle(0) lets that
        // queued message run.
        play.handler.sendEmptyMessage(0);
        idle(0);
    }

    static void findAll(HiddenCatch_Play play) {
        // Clicks every region of the original panel, then waits 600 ms before the caller checks
        // history or the next step.
        for (View region : regions(play.fl_origin)) region.performClick();
        idle(600);
    }

    static int shownDrawable(ImageView view) {
        // Gives the drawable resource the image was created from, so assertions can compare it
        // with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void countsDownReadyAndGoThenTheClockRuns() {
        HiddenCatch_Play play = launchPlay(1, 1);
        // At 200 ms the countdown still shows its ready image.
        idle(200);
        assertEquals(R.drawable.img_play_start_text_ready, shownDrawable((ImageView) play.fl_sys_anim.getChildAt(0)));
        // A pause pressed while the countdown runs is ignored and opens nothing.
        play.findViewById(R.id.iv_play_pause).performClick();
        assertNull("a pause before play opens no popup", play.dialogPopup);
        idle(1000);
        assertEquals(R.drawable.img_play_start_text_go, shownDrawable((ImageView) play.fl_sys_anim.getChildAt(0)));
        assertFalse(play.b_Playing);
        idle(1000);
        assertTrue(play.b_Playing);
        assertEquals(View.GONE, play.fl_sys_anim.getVisibility());
        settle();
        assertTrue("the clock runs after that pause", play.f_time > 0);
        play.releaseThread();
        settle();
        // Once the thread is released, one manual tick adds elapsed time, and the time bar, which
        // shows time left, drops.
        int progress = play.pb_time.getProgress();
        tick(play);
        assertTrue(play.pb_time.getProgress() < progress);
    }

    @Test
    public void theStarsDropAtTwoFiveAndEightTenthsOfTheTime() {
        HiddenCatch_Play play = play(1, 1);
        // These are two, five and eight tenths of stage 1-1's limit; star 2 drops first and star 0
        // last.
        float[] drops = {12, 30, 48};
        for (int star = 2; star >= 0; star--) {
            // Starting 0.15 s short, the first tick leaves f_time 0.05 s before the drop and the
            // second passes it, e.g. 11.85 → 11.95 → 12.05.
            play.f_time = drops[2 - star] - 0.15f;
            tick(play);
            assertFalse(play.iv_timestar[star].isSelected());
            tick(play);
            assertTrue(play.iv_timestar[star].isSelected());
        }
    }

    @Test
    public void findsAreMarkedInBothPanelsGiveTimeBackAndChainIntoCombos() {
        HiddenCatch_Play play = play(1, 1);
        List<View> regions = regions(play.fl_origin);
        // Stage 1-1 has three regions, and each is mirrored in both panels.
        assertEquals(3, regions.size());
        assertEquals(3, regions(play.fl_fake).size());
        assertEquals(View.VISIBLE, regions.get(0).getVisibility());
        assertEquals("0/3", text(play.tv_current));
        // Elapsed time is set to 30 so that the time given back shows as a fall.
        play.f_time = 30;
        regions.get(0).performClick();
        assertEquals("1/3", text(play.tv_current));
        assertEquals(1, marks(play.fl_origin, R.drawable.img_play_check_o));
        assertEquals(1, marks(play.fl_fake, R.drawable.img_play_check_o));
        // A single find takes 5 s off, 30 → 25.
        assertEquals(25, play.f_time, 0.01);
        // Clicking the already found region in the other panel does not count it again.
        regions(play.fl_fake).get(0).performClick();
        assertEquals("1/3", text(play.tv_current));
        // A second find straight after chains a combo and takes 15 s off, 25 → 10.
        regions.get(1).performClick();
        assertEquals(10, play.f_time, 0.01);
        assertEquals(View.VISIBLE, play.tv_combo.getVisibility());
        assertEquals("1 combo", text(play.tv_combo));
    }

    @Test
    public void aShortTapBesideTheRegionsIsAMissThatCostsTime() {
        HiddenCatch_Play play = play(1, 1);
        play.f_time = 10;
        // Down and up are 50 ms and one pixel apart, so this counts as a tap, at a spot beside the
        // regions.
        play.fl_origin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 90, 0));
        play.fl_origin.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 161, 90, 0));
        // A miss adds 5 s, 10 → 15, and puts an x mark in both panels.
        assertEquals(15, play.f_time, 0.01);
        assertEquals(1, marks(play.fl_origin, R.drawable.img_play_check_x));
        assertEquals(1, marks(play.fl_fake, R.drawable.img_play_check_x));
        assertEquals("0/3", text(play.tv_current));
        // Here the finger moves 150 px between down and up.
        play.fl_origin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 90, 0));
        play.fl_origin.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 160, 90, 0));
        assertEquals("a drag is no miss", 15, play.f_time, 0.01);
    }

    @Test
    public void aClearRaisesProgressAddsCoinsSavesAndNextOpensTheNextStage() {
        HiddenCatch_Play play = play(1, 1);
        findAll(play);
        // Clearing the current stage 1 raises current_idx to 2.
        assertEquals(2, history().getCurrent_idx());
        // Coins are item 3: the 5 already held plus 10 for the clear.
        assertEquals(5 + 10, history().getItems(3));
        // The new progress is written at once as JSON in the package-named preferences.
        assertTrue(play.getSharedPreferences(play.getPackageName(), 0).getString("history", "").contains("\"current_idx\":2"));
        // The result popup appears within 4 s of the clear.
        idle(4000);
        assertTrue(dialog(R.id.iv_result_star).isSelected());
        assertEquals("2", text(dialog(R.id.tv_result_nextstage)));
        dialog(R.id.btn_result_next).performClick();
        assertEquals(play.RESULT_PLAY, shadowOf(play).getResultCode());
        assertEquals(2, shadowOf(play).getResultIntent().getIntExtra("stage", 0));
        assertTrue(play.isFinishing());
    }

    @Test
    public void progressRisesOnlyOnTheCurrentStageAndStageSelectClosesPlay() {
        // With stage 3 current, replaying stage 1 leaves progress at 3 but still pays 10 coins.
        history().setCurrent_idx(3);
        HiddenCatch_Play play = play(1, 1);
        findAll(play);
        assertEquals(3, history().getCurrent_idx());
        assertEquals(15, history().getItems(3));
        idle(4000);
        // Stage select closes play with RESULT_CANCELED, while next and retry return RESULT_PLAY.
        dialog(R.id.btn_result_stageselect).performClick();
        assertTrue(play.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(play).getResultCode());
    }

    @Test
    public void aBossStageSlidesInItsNextStepAndPaysTenCoinsPerStep() {
        history().setCurrent_idx(5);
        HiddenCatch_Play play = play(1, 5);
        // Stage 5 is the boss stage of world 1 and has two steps.
        assertTrue(play.b_bossStage);
        findAll(play);
        // Step 2 of stage 5 comes in from the right: its slide starts one panel width to the left.
        Animation slide = shadowOf(play.fl_origin_parent).getAnimations().get(0);
        Transformation start = new Transformation();
        slide.reset();
        // Initializing with a 320 by 213 panel fixes the sizes the slide uses, and reading it at
        // time 0 gives its starting translation.
        slide.initialize(320, 213, 320, 213);
        slide.setStartTime(0);
        slide.getTransformation(0, start);
        float[] matrix = new float[9];
        start.getMatrix().getValues(matrix);
        assertEquals(-320, matrix[Matrix.MTRANS_X], 0.5);
        // Finishing a step does not advance progress; only the last step does.
        assertEquals(5, history().getCurrent_idx());
        assertEquals(1, play.fl_origin_grandparent.getChildCount());
        // The next step starts over with its own three regions.
        assertEquals("0/3", text(play.tv_current));
        assertEquals(3, regions(play.fl_origin).size());
        findAll(play);
        // The last step moves progress to 6, and coins total 10 per step, 5 + 20.
        assertEquals(6, history().getCurrent_idx());
        assertEquals(5 + 20, history().getItems(3));
        idle(4000);
        dialog(R.id.btn_result_next).performClick();
        // Stage 6 is the first stage of world 2, so next carries both the new world and the new
        // stage.
        assertEquals(2, shadowOf(play).getResultIntent().getIntExtra("world", 0));
        assertEquals(6, shadowOf(play).getResultIntent().getIntExtra("stage", 0));
    }

    @Test
    public void timeOverOffersRetry() {
        HiddenCatch_Play play = play(1, 2);
        // With elapsed time at the limit, one tick ends the round.
        play.f_time = play.maxtime;
        tick(play);
        assertFalse(play.b_Playing);
        idle(4000);
        assertFalse(dialog(R.id.iv_result_star).isSelected());
        assertEquals(play.getString(R.string.str_retry), text(dialog(R.id.btn_result_next)));
        dialog(R.id.btn_result_next).performClick();
        assertEquals(play.RESULT_PLAY, shadowOf(play).getResultCode());
        assertEquals(2, shadowOf(play).getResultIntent().getIntExtra("stage", 0));
        // A lost round leaves progress unchanged.
        assertEquals(1, history().getCurrent_idx());
    }

    @Test
    public void aBossStageRunsItsEffects() {
        HiddenCatch_Play play = play(1, 5);
        // Effect 0 mirrors the fake panel for a while, then restores it and clears b_boss.
        play.BossEffect(0);
        idle(1600);
        assertEquals(-1, play.fl_fake_parent.getScaleX(), 0);
        idle(6000);
        assertEquals(1, play.fl_fake_parent.getScaleX(), 0);
        assertFalse(play.b_boss);

        // Effect 1 adds a tappable egg last in the animation layer; four taps bring its counter to
        // 1 and the fifth removes it.
        play.BossEffect(1);
        idle(1100);
        View egg = play.fl_anim.getChildAt(play.fl_anim.getChildCount() - 1);
        for (int tap = 0; tap < 4; tap++) egg.performClick();
        assertEquals("1", text(egg.findViewById(R.id.tv_tamago)));
        egg.performClick();
        assertEquals(0, play.fl_anim.getChildCount());
        assertFalse(play.b_boss);

        // Effect -1 fills the animation layer with six views, and all of them are gone within 10
        // s.
        play.BossEffect(-1);
        idle(1100);
        assertEquals(6, play.fl_anim.getChildCount());
        idle(10000);
        assertEquals(0, play.fl_anim.getChildCount());
        assertFalse(play.b_boss);

        // A tick from 9.95 to 10.05 s crosses the 10 s mark and starts a boss effect on its own,
        // showing the start image of either the turn or the egg effect.
        play.f_time = 9.95f;
        tick(play);
        assertTrue(play.b_boss);
        assertEquals(1, marks(play.fl_anim, R.drawable.img_boss_turn_start) + marks(play.fl_anim, R.drawable.img_boss_tamago_start));
    }

    @Test
    public void theHintMarksAnUnfoundRegionUntilItIsFound() {
        HiddenCatch_Play play = play(1, 1);
        // One region is found first, so the hinted region has to be one of the two still unfound.
        regions(play.fl_origin).get(0).performClick();
        // The hint item costs one: both the button and history read 4.
        play.btn_item1.performClick();
        assertEquals("4", text(play.btn_item1));
        assertEquals(4, history().getItems(1));
        Coordinate hinted = null;
        for (Coordinate region : play.stageList.get(0).getCoordinateList()) if (region.isB_Hinted()) hinted = region;
        assertTrue(hinted.isFindAble());
        assertFalse(hinted.isB_Finded());
        // The hint view is tagged with hint plus the region's index, in both panels.
        assertNotNull(play.fl_origin.findViewWithTag("hint" + hinted.getIdx()));
        assertNotNull(play.fl_fake.findViewWithTag("hint" + hinted.getIdx()));
        // Clicking every region removes both hint views once the hinted one is found.
        for (View region : regions(play.fl_origin)) region.performClick();
        assertNull(play.fl_origin.findViewWithTag("hint" + hinted.getIdx()));
        assertNull(play.fl_fake.findViewWithTag("hint" + hinted.getIdx()));
    }

    @Test
    public void theClockItemGivesTenSecondsBackButNeverBelowZero() {
        HiddenCatch_Play play = play(1, 1);
        // The clock item takes 10 s of elapsed time off, 25 → 15, and from 4 it stops at 0 instead
        // of -6.
        play.f_time = 25;
        play.btn_item2.performClick();
        assertEquals(15, play.f_time, 0.01);
        play.f_time = 4;
        play.btn_item2.performClick();
        assertEquals(0, play.f_time, 0.01);
        // After two uses the button shows 3.
        assertEquals("3", text(play.btn_item2));
    }

    @Test
    public void anItemAtZeroDoesNothingAndCountsStayAtZero() {
        history().setItems(1, 0);
        history().setItems(2, 0);
        HiddenCatch_Play play = play(1, 1);
        play.f_time = 25;
        play.btn_item1.performClick();
        play.btn_item2.performClick();
        assertEquals(25, play.f_time, 0.01);
        for (Coordinate region : play.stageList.get(0).getCoordinateList()) assertFalse(region.isB_Hinted());
        // Adding -1 to an empty count returns 0, so the stored count is not pushed below zero.
        assertEquals(0, history().addItems(1, -1));
        assertEquals("0", text(play.btn_item1));
    }

    @Test
    public void pauseByButtonOrBackThenContinueRetryOrFinish() {
        HiddenCatch_Play play = play(1, 3);
        play.findViewById(R.id.iv_play_pause).performClick();
        assertFalse(play.b_Playing);
        assertTrue(play.dialogPopup.isShowing());
        // The popup's switches write false to the BGM and SOUND settings, and the sound switch
        // shows unselected once it is off.
        dialog(R.id.iv_pause_bgm).performClick();
        dialog(R.id.iv_pause_sound).performClick();
        assertFalse(play.settings_prefs.getBoolean("BGM", true));
        assertFalse(play.settings_prefs.getBoolean("SOUND", true));
        assertFalse(dialog(R.id.iv_pause_sound).isSelected());
        // Continue restarts play and the clock thread once the queued work runs.
        dialog(R.id.btn_pause_continue).performClick();
        idle(0);
        assertTrue(play.b_Playing);
        assertTrue(play.b_Thread);
        assertFalse(play.dialogPopup.isShowing());

        // Back during play is consumed and opens the same pause popup.
        assertTrue(play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(play.dialogPopup.isShowing());
        // Finish ends the round as a loss, so the result offers retry.
        dialog(R.id.btn_pause_finish).performClick();
        idle(4000);
        assertEquals(play.getString(R.string.str_retry), text(dialog(R.id.btn_result_next)));

        HiddenCatch_Play again = play(1, 3);
        again.onClickPause(null);
        // Retry returns RESULT_PLAY with the same stage.
        dialog(R.id.btn_pause_retry).performClick();
        assertEquals(again.RESULT_PLAY, shadowOf(again).getResultCode());
        assertEquals(3, shadowOf(again).getResultIntent().getIntExtra("stage", 0));
    }

    @Test
    public void aPausePopupKeepsItsOwnAdThroughARefresh() {
        HiddenCatch_Play play = play(1, 1);
        // Pausing a second time reopens the popup together with its ad frame.
        play.onClickPause(null);
        dialog(R.id.btn_pause_continue).performClick();
        play.onClickPause(null);
        idle(0);
        ViewGroup frame = (ViewGroup) dialog(R.id.fl_ad);
        // A load on that ad still leaves exactly one view in the frame.
        assertEquals(1, frame.getChildCount());
        ((AdView) frame.getChildAt(0)).loadAd(null);
        idle(0);
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void theDebugRowTogglesRegionFramesAndChangesStage() {
        // Set before launch so the play screen is built with the debug row.
        Common.DEBUG = true;
        HiddenCatch_Play play = play(1, 1);
        assertEquals(View.VISIBLE, play.findViewById(R.id.ll_play_debug).getVisibility());
        View region = regions(play.fl_origin).get(0);
        // In debug mode a region has a frame background.
        assertNotNull(region.getBackground());
        View frames = play.findViewById(R.id.btn_play_debug1);
        // The first debug button toggles the region frames off and on.
        frames.performClick();
        assertNull(region.getBackground());
        frames.performClick();
        assertNotNull(region.getBackground());
        // Next and Prev step the shown stage between 1 and 2.
        withText(play.findViewById(R.id.ll_play_debug), "Next").performClick();
        assertEquals(play.getString(R.string.str_stage) + " 2", text(play.tv_stage));
        withText(play.findViewById(R.id.ll_play_debug), "Prev").performClick();
        assertEquals(play.getString(R.string.str_stage) + " 1", text(play.tv_stage));
    }

    @Test
    public void aClearPastStageTenUnlocksItsAchievementOrKeepsItPendingWhenSignedOut() {
        String id = RuntimeEnvironment.getApplication().getString(R.string.achievement__10);
        // Cleared so that unlocks from earlier runs are not counted.
        Games.Achievements.unlocked.clear();
        history().setCurrent_idx(10);
        // Stage 10 of world 2 is played as a two-step stage, so two findAll calls clear it.
        HiddenCatch_Play play = play(2, 10);
        // Disconnecting leaves the player signed out.
        play.getmGoogleApiClient().disconnect();
        findAll(play);
        findAll(play);
        // Signed out, the achievement is stored as -2 and nothing is unlocked.
        assertEquals(-2, history().getAchieve(id));
        assertTrue(Games.Achievements.unlocked.isEmpty());

        history().setAchieve(id, 0);
        history().setCurrent_idx(10);
        history().setItems(3, 100);
        // Holds each item count by index 1 to 3, with coins expected at 100 plus 10 per step.
        int[] before = {0, history().getItems(1), history().getItems(2), 100 + 20};
        HiddenCatch_Play signedIn = play(2, 10);
        assertTrue(signedIn.isSignedIn());
        findAll(signedIn);
        findAll(signedIn);
        // Signed in, the same clear stores -1 and unlocks the id.
        assertEquals(-1, history().getAchieve(id));
        assertTrue(Games.Achievements.unlocked.contains(id));
        // The bonus toast comes just before the clear's coin toast; its prize is all that changes.
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        View bonus = toasts.get(toasts.size() - 2).getView();
        int icon = shownDrawable((ImageView) bonus.findViewById(R.id.iv_toast_icon));
        // The toast text is a sign followed by the amount, so the amount starts at index 1.
        int add = Integer.parseInt(text(bonus.findViewById(R.id.tv_toast_text)).substring(1));
        for (int item = 1; item <= 3; item++) {
            // Only the item whose icon the bonus toast shows gains the amount; the others keep
            // their earlier counts, with coins at 120.
            boolean prize = icon == signedIn.getResources().getIdentifier("icon_play_item_" + item, "drawable", signedIn.getPackageName());
            assertEquals(before[item] + (prize ? add : 0), history().getItems(item));
        }
    }
}
