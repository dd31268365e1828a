/*
 * Drives the mode screen, HiddenCatch_Main, under Robolectric and checks what it shows and does.
 * Each test first puts values into history() and then saves and launches through the Host helpers,
 * so the screen reads that state when it is created. The test then reads the screen's views,
 * dialogs, toasts, shared preferences and started intents.
 */
package com.dravidor.game.hiddencatch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dravidor.game.hiddencatch.HiddenCatch_Main;
import com.dravidor.game.hiddencatch.Host;
import com.dravidor.game.hiddencatch.R;
import com.dravidor.game.hiddencatch.object.PlayerHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModeScreenTest extends Host {
    /**
     * Saves the history first, so the new screen starts from what the test has set.
     */
    static HiddenCatch_Main main() {
        save();
        return launch(HiddenCatch_Main.class, null).get();
    }

    /**
     * Any visibility other than VISIBLE gives "hidden", so a test can tell a hidden counter from
     * one that shows text.
     */
    static String shown(HiddenCatch_Main main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE ? text(main.findViewById(id)) : "hidden";
    }

    @Test
    public void theModeScreenShowsSavedProgressAndTheItemCountdownAndPlaysMusic() {
        history().setCurrent_idx(4);
        history().setBest_score(12);
        history().setItems(1, 2);
        history().setItems(2, 3);
        history().setItems(3, 120);
        // Puts the last item time 45 seconds in the past; the countdown check below accepts 01:10
        // to 01:15, which leaves a few seconds for launch and settling.
        history().setItem_time(Calendar.getInstance().getTimeInMillis() - 45_000);
        save();
        ActivityController<HiddenCatch_Main> controller = launch(HiddenCatch_Main.class, null);
        HiddenCatch_Main main = controller.get();
        settle();
        // Item counts 2 and 3 show as stored, while 120 coins show as 2, the number of whole
        // fifties (120 / 50 = 2).
        String[] expected = {"Stage 4", "Best 12", "2", "3", "2"};
        int[] ids = {R.id.tv_main_stage, R.id.tv_main_best, R.id.tv_main_item1, R.id.tv_main_item2, R.id.tv_main_item3};
        for (int i = 0; i < ids.length; i++) assertEquals(expected[i], shown(main, ids[i]));
        assertTrue(shown(main, R.id.tv_main_itemtime), shown(main, R.id.tv_main_itemtime).matches("01:1[0-5]"));
        assertTrue(((GameActivity) main).mMediaBgm.isPlaying());
        assertEquals(R.raw.bgms_2, ((GameActivity) main).bgmid);

        // The activity is torn down and PlayerHistory.Destroy() is called before relaunching, so
        // the same five values must come back from what was saved.
        controller.pause().stop().destroy();
        PlayerHistory.Destroy();
        HiddenCatch_Main again = launch(HiddenCatch_Main.class, null).get();
        for (int i = 0; i < ids.length; i++) assertEquals(expected[i], shown(again, ids[i]));
    }

    @Test
    public void coinsShowInFiftiesAndHideBelowFifty() {
        // 49 coins hide the third counter and 50 coins show 1; Destroy between the two cases lets
        // the second history start anew before main() saves it.
        history().setItems(3, 49);
        assertEquals("hidden", shown(main(), R.id.tv_main_item3));
        PlayerHistory.Destroy();
        history().setItems(3, 50);
        assertEquals("1", shown(main(), R.id.tv_main_item3));
    }

    @Test
    public void aGachaDrawTakesFiftyCoinsForAPrizeFromTheTable() {
        history().setItems(3, 100);
        HiddenCatch_Main main = main();
        withText(main.getWindow().getDecorView(), main.getString(R.string.str_gacha)).performClick();
        assertEquals("100", text(dialog(R.id.tv_gacha_have)));
        dialog(R.id.btn_gacha_go).performClick();
        idle(0);
        // Gains are measured against the start: items from 5 and coins from 100 less the 50 spent.
        // A {3, 20} prize, for example, leaves 70 coins and gained = {0, 0, 20}.
        int[] gained = {history().getItems(1) - 5, history().getItems(2) - 5, history().getItems(3) - 50};
        int[][] table = {{1, 1}, {1, 3}, {1, 5}, {2, 1}, {2, 3}, {2, 5}, {3, 20}, {3, 50}, {3, 75}};
        int prizes = 0;
        for (int[] prize : table) {
            // A row counts only if that item rose by exactly its amount and the total gain equals
            // that amount, so nothing else changed; exactly one row may match, and its toast must
            // read +amount.
            if (gained[prize[0] - 1] == prize[1] && gained[0] + gained[1] + gained[2] == prize[1]) {
                prizes++;
                assertEquals("+" + prize[1], text(ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text)));
            }
        }
        assertEquals(1, prizes);
        // The dialog, the main counter and the saved history JSON must all show the new totals,
        // for example "cnt":70 after a 20-coin prize.
        assertEquals("" + history().getItems(3), text(dialog(R.id.tv_gacha_have)));
        assertEquals("" + history().getItems(1), text(main.findViewById(R.id.tv_main_item1)));
        assertTrue(main.getSharedPreferences(main.getPackageName(), 0).getString("history", "").contains("\"cnt\":" + history().getItems(3)));
    }

    @Test
    public void aGachaWithTooFewCoinsOnlySaysSo() {
        // With 49 coins the draw only raises the not-enough-coins toast: coins stay at 49 and both
        // items stay at 5. onClickGacha also accepts a null view.
        history().setItems(3, 49);
        HiddenCatch_Main main = main();
        main.onClickGacha(null);
        dialog(R.id.btn_gacha_go).performClick();
        assertEquals(main.getString(R.string.str_notenoughtcoin), ShadowToast.getTextOfLatestToast());
        assertEquals(49, history().getItems(3));
        assertEquals(5, history().getItems(1));
        assertEquals(5, history().getItems(2));
    }

    @Test
    public void settingsSwitchMusicAndSoundShowTheVersionAndOfferRateAndShare() {
        HiddenCatch_Main main = main();
        main.findViewById(R.id.btn_title_setting).performClick();
        assertEquals("ver : 1.0", text(dialog(R.id.tv_setting_version)));
        assertEquals(View.VISIBLE, dialog(R.id.ll_setting_googleonly).getVisibility());
        View music = dialog(R.id.iv_pause_bgm);
        // Music starts selected. The first click turns it off, stores BGM as false and sets the
        // player to null; the second click creates a new player that plays.
        assertTrue(music.isSelected());
        music.performClick();
        assertFalse(music.isSelected());
        assertFalse(main.getSharedPreferences(main.getPackageName(), 0).getBoolean("BGM", true));
        assertNull(((GameActivity) main).mMediaBgm);
        music.performClick();
        assertTrue(((GameActivity) main).mMediaBgm.isPlaying());
        dialog(R.id.iv_pause_sound).performClick();
        assertFalse(main.getSharedPreferences(main.getPackageName(), 0).getBoolean("SOUND", true));

        // Rate starts a market details intent for the package; share starts a chooser that wraps a
        // text/plain intent.
        dialog(R.id.btn_setting_rate).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.dravidor.game.hiddencatch", rate.getDataString());
        dialog(R.id.btn_setting_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void backAsksBeforeClosingTheModeScreen() {
        HiddenCatch_Main main = main();
        // The back key is consumed and opens a dialog: its left button only closes the dialog, and
        // on a second back the right button finishes the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        dialog(R.id.btn_popup_left).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog(R.id.btn_popup_right).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void messageSyncLoadingAndIconPopups() {
        HiddenCatch_Main main = main();
        main.PopupMessage1btn("hello");
        assertEquals("hello", text(dialog(R.id.tv_popup_message)));
        dialog(R.id.btn_popup_right).performClick();
        assertFalse(((GameActivity) main).dialogPopup.isShowing());

        final List<Integer> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what);
            }
        };
        // An empty left label falls back to the cancel string, while a label that is given, such
        // as Server or Local, replaces the default.
        main.PopupSync("sync?", handler, "", "Server");
        assertEquals("sync?", text(dialog(R.id.tv_popup_message)));
        assertEquals(main.getString(R.string.str_cancel), text(dialog(R.id.btn_popup_left)));
        assertEquals("Server", text(dialog(R.id.btn_popup_right)));
        dialog(R.id.btn_popup_left).performClick();
        main.PopupSync("sync?", handler, "Local", "");
        assertEquals("Local", text(dialog(R.id.btn_popup_left)));
        dialog(R.id.btn_popup_right).performClick();
        // The handler's messages are queued, so idling is needed to deliver them: the left click
        // sent 0 and the right click sent 1, whatever the labels, which gives [0, 1].
        idle(0);
        assertEquals(List.of(0, 1), answers);

        // LoadingEnd sets dialogLoading to null and clears b_loading, rather than only hiding the
        // dialog.
        main.LoadingStart();
        assertTrue(((AnimationDrawable) dialog(R.id.iv_loading_anim).getBackground()).isRunning());
        assertTrue(((GameActivity) main).dialogLoading.isShowing());
        main.LoadingEnd();
        assertNull(((GameActivity) main).dialogLoading);
        assertFalse(main.b_loading);

        main.iconToast(R.drawable.icon_play_item_2, "+3");
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("+3", text(toast.findViewById(R.id.tv_toast_text)));
        assertEquals(R.drawable.icon_play_item_2, shadowOf(((ImageView) toast.findViewById(R.id.iv_toast_icon)).getDrawable()).getCreatedFromResId());
    }
}
