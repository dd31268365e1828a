/*
 * Plays challenge mode under Robolectric, entering each run from the mode screen as a player does.
 * The tests then drive the game by hand: they post single clock steps to the screen's handler, set
 * its elapsed time f_time or f_bosstime directly, and tap regions. Afterwards they read the
 * screen's fields, dialogs and saved progress.
 */
package com.dravidor.game.hiddencatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest extends Host {
    /** A challenge opened as a player does, from the mode screen; the test then runs the clock. */
    static ActivityController<HiddenCatch_Challenge> challenge() {
        save();
        HiddenCatch_Main main = launch(HiddenCatch_Main.class, null).get();
        withText(main.getWindow().getDecorView(), "Challenge").performClick();
        // Robolectric only records the started intent, so the test checks that it names the
        // challenge screen and then launches that screen itself.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HiddenCatch_Challenge.class.getName(), opened.getComponent().getClassName());
        ActivityController<HiddenCatch_Challenge> controller = launch(HiddenCatch_Challenge.class, opened);
        // 2.5 seconds covers ready-and-go, after which play has begun, as the pause test shows.
        idle(2500);
        controller.get().releaseThread();
        settle();
        return controller;
    }

    /**
     * Runs one message 0 at once on the main looper: a single clock step, taken without the
     * screen's own thread.
     */
    static void tick(HiddenCatch_Challenge challenge) {
        challenge.handler.sendEmptyMessage(0);
        idle(0);
    }

    static void timeOver(HiddenCatch_Challenge challenge) {
        // With elapsed time at maxtime, the next step ends the run; the 4 seconds let the result
        // dialog appear.
        challenge.f_time = challenge.maxtime;
        tick(challenge);
        idle(4000);
    }

    @Test
    public void theChallengeButtonAsksForStorageFirst() {
        save();
        HiddenCatch_Main main = launch(HiddenCatch_Main.class, null).get();
        withText(main.getWindow().getDecorView(), "Challenge").performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Drains every started intent. filterEquals compares action, data, type, class and
        // categories, so any launch of the challenge screen fails the test.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(started.filterEquals(new Intent(main, HiddenCatch_Challenge.class)));
        }
    }

    @Test
    public void aRunScoresFindsCostsMissesAndKeepsANewBestAtTimeOver() {
        grantStorage();
        HiddenCatch_Challenge challenge = challenge().get();
        // 11 indices remain once the first random stage is taken, and each new stage takes one
        // more.
        assertEquals(11, challenge.idxList.size());
        assertEquals(challenge.getString(R.string.str_score) + " 0", text(challenge.tv_stage));
        List<View> regions = regions(challenge.fl_origin);
        // f_time counts elapsed seconds. A find takes 8 off (40 to 32), a second find in a row
        // takes 18 off and makes a combo (32 to 14), and a miss adds 5 (14 to 19).
        challenge.f_time = 40;
        regions.get(0).performClick();
        assertEquals(32, challenge.f_time, 0.01);
        regions.get(1).performClick();
        assertEquals(14, challenge.f_time, 0.01);
        assertEquals("1 combo", text(challenge.tv_combo));
        // A down and an up at (160, 90), where no region lies, so the tap counts as a miss.
        challenge.fl_origin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 90, 0));
        challenge.fl_origin.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 160, 90, 0));
        assertEquals(19, challenge.f_time, 0.01);
        regions.get(2).performClick();
        assertEquals(challenge.getString(R.string.str_score) + " 3", text(challenge.tv_stage));
        // After a short delay the cleared stage gives way to the next: one index fewer, and the
        // counter back at 0/3.
        idle(600);
        assertEquals("the next random stage", 10, challenge.idxList.size());
        assertEquals("0/3", text(challenge.tv_current));

        timeOver(challenge);
        assertEquals(3, history().getBest_score());
        // Time over grants 6 of item 3 on top of the 5 already held.
        assertEquals(5 + 6, history().getItems(3));
        // The new best reaches the saved progress text, not only the in-memory history.
        assertTrue(challenge.getSharedPreferences(challenge.getPackageName(), 0).getString("history", "").contains("\"best_score\":3"));
        assertEquals("3", text(dialog(R.id.tv_result_nextstage)));
        assertEquals(View.VISIBLE, dialog(R.id.iv_result_best).getVisibility());
        dialog(R.id.btn_result_stageselect).performClick();
        assertTrue(challenge.isFinishing());
    }

    @Test
    public void anEqualScoreIsNoNewBestAndRetryStartsANewChallenge() {
        grantStorage();
        // Two finds against a stored best of 2: the equal score keeps the best at 2 and hides the
        // best mark.
        history().setBest_score(2);
        HiddenCatch_Challenge challenge = challenge().get();
        regions(challenge.fl_origin).get(0).performClick();
        regions(challenge.fl_origin).get(1).performClick();
        timeOver(challenge);
        assertEquals(2, history().getBest_score());
        assertEquals(View.GONE, dialog(R.id.iv_result_best).getVisibility());
        assertEquals("2", text(dialog(R.id.tv_result_nextstage)));
        dialog(R.id.btn_result_next).performClick();
        assertTrue(challenge.isFinishing());
        assertEquals(HiddenCatch_Challenge.class.getName(), shadowOf(challenge).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void continueNeedsTheAdWatchedLongEnoughThenGivesNinetySeconds() {
        grantStorage();
        ActivityController<HiddenCatch_Challenge> controller = challenge();
        HiddenCatch_Challenge challenge = controller.get();
        timeOver(challenge);
        View proceed = dialog(R.id.btn_result_continue);

        // Continue plays an ad. Pause and resume stand for leaving to it and coming back, here
        // after 3 seconds, which is too soon, so the ad message shows and play stays stopped.
        proceed.performClick();
        idle(3000);
        controller.pause().resume();
        idle(0);
        assertEquals(challenge.getString(R.string.str_admessage_continue), text(dialog(R.id.tv_popup_message)));
        assertFalse(challenge.b_Playing);

        // Coming back after 10 seconds counts as watched: 90 seconds remain (maxtime minus
        // elapsed), the popup is gone, and play resumes after ready-and-go.
        proceed.performClick();
        idle(10000);
        controller.pause().resume();
        assertEquals(90, challenge.maxtime - challenge.f_time, 0.01);
        assertFalse(challenge.dialogPopup.isShowing());
        idle(2500);
        assertTrue(challenge.b_Playing);
    }

    @Test
    public void eachBossAppearsOnceAStageAfterTenAndThirtySeconds() {
        grantStorage();
        HiddenCatch_Challenge challenge = challenge().get();
        // f_bosstime 100 and 300 are the ten and thirty second marks; starting from 98, the first
        // step still falls short of 100.
        challenge.f_bosstime = 98;
        tick(challenge);
        assertFalse(challenge.b_boss);
        tick(challenge);
        assertTrue(challenge.b_boss);
        challenge.b_boss = false;
        challenge.f_bosstime = 299;
        tick(challenge);
        assertTrue(challenge.b_boss);
        assertEquals(1, marks(challenge.fl_anim, R.drawable.img_boss_turn_start));
        assertEquals(1, marks(challenge.fl_anim, R.drawable.img_boss_tamago_start));
        challenge.b_boss = false;
        challenge.f_bosstime = 99;
        tick(challenge);
        assertFalse("no boss comes twice", challenge.b_boss);

        // The next stage brings both again; when the list runs out it is refilled.
        challenge.idxList.clear();
        for (View region : regions(challenge.fl_origin)) region.performClick();
        idle(600);
        assertEquals(2, challenge.bosslist.size());
        assertEquals(11, challenge.idxList.size());
    }

    @Test
    public void itemsAndPauseWorkWithinTheChallenge() {
        grantStorage();
        HiddenCatch_Challenge challenge = challenge().get();
        // Item 1 drops from 5 to 4 and adds one view tagged hint to the picture.
        challenge.btn_item1.performClick();
        assertEquals("4", text(challenge.btn_item1));
        int hints = 0;
        for (int i = 0; i < challenge.fl_origin.getChildCount(); i++) {
            if (String.valueOf(challenge.fl_origin.getChildAt(i).getTag()).startsWith("hint")) hints++;
        }
        assertEquals(1, hints);
        // Item 2 takes time back: elapsed 5 becomes 0.
        challenge.f_time = 5;
        challenge.btn_item2.performClick();
        assertEquals(0, challenge.f_time, 0.01);
        challenge.findViewById(R.id.iv_play_pause).performClick();
        assertFalse(challenge.b_Playing);
        dialog(R.id.btn_pause_continue).performClick();
        assertTrue(challenge.b_Playing);
        // Continue restarts the clock thread as well as play.
        assertTrue(challenge.b_Thread);
        challenge.findViewById(R.id.iv_play_pause).performClick();
        dialog(R.id.btn_pause_retry).performClick();
        assertTrue(challenge.isFinishing());
        assertEquals(HiddenCatch_Challenge.class.getName(), shadowOf(challenge).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPauseDuringReadyAndGoLeavesTheClockToRunOncePlayStarts() {
        // Opened directly, with no intent and no storage grant. The pause at 200 ms falls inside
        // ready-and-go, yet play still starts at 2.5 seconds and the clock runs.
        HiddenCatch_Challenge challenge = launch(HiddenCatch_Challenge.class, null).get();
        idle(200);
        challenge.findViewById(R.id.iv_play_pause).performClick();
        idle(2300);
        assertTrue(challenge.b_Playing);
        settle();
        assertTrue(challenge.f_time > 0);
    }

    @Test
    public void timeOverSignedInSubmitsABetterBestAndUnlocksPendingAchievements() {
        grantStorage();
        HiddenCatch_Challenge challenge = challenge().get();
        String board = challenge.getString(R.string.leaderboard_challenge);
        // The local best is set 100 above the board's score. This run scores 0, so what time over
        // submits is the stored best.
        LeaderboardScore before = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(challenge.getmGoogleApiClient(), board, 0, 0).await().getScore();
        long best = (before == null ? 0 : before.getRawScore()) + 100;
        history().setBest_score(best);
        // -2 marks an achievement awaiting unlock; once it has been sent, it reads -1.
        history().setAchieve("pending", -2);
        Games.Achievements.unlocked.clear();
        timeOver(challenge);
        LeaderboardScore after = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(challenge.getmGoogleApiClient(), board, 0, 0).await().getScore();
        assertNotNull(after);
        assertEquals(best, after.getRawScore());
        assertEquals(-1, history().getAchieve("pending"));
        assertTrue(Games.Achievements.unlocked.contains("pending"));
    }
}
