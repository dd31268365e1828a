/*
 * Tests the free-coin screen's three ad slots. A slot pays 100 coins and stores when it was used.
 * It then shows a two-minute countdown as mm:ss until that time has passed.
 */
package com.dravidor.game.hiddencatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RewardTest extends Host {
    /** The free-item screen, opened as a player does: the mode screen's free-item button. */
    static HiddenCatch_Reward reward() {
        // Progress is saved first, so the mode screen shows its buttons instead of the prologue.
        save();
        HiddenCatch_Main main = launch(HiddenCatch_Main.class, null).get();
        withText(main.getWindow().getDecorView(), main.getString(R.string.str_reward)).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        HiddenCatch_Reward reward = launch(HiddenCatch_Reward.class, opened).get();
        settle();
        return reward;
    }

    @Test
    public void aFreeSlotsAdPaysHundredCoinsThenTheSlotCountsDownTwoMinutes() throws InterruptedException {
        HiddenCatch_Reward reward = reward();
        Button[] slots = reward.btn_reward;
        for (int i = 0; i < 3; i++) {
            assertTrue(slots[i].isEnabled());
            assertEquals("Ch " + (i + 1), text(slots[i]));
        }
        slots[0].performClick();
        // Coins go from 5 to 105, and the slot's use time is stored as now.
        assertEquals(105, history().getItems(3));
        assertTrue(Calendar.getInstance().getTimeInMillis() - history().getItem_time1() < 5000);
        // The new count is saved at once as JSON.
        assertTrue(reward.getSharedPreferences(reward.getPackageName(), 0).getString("history", "").contains("\"cnt\":105"));
        assertEquals("+100", text(ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text)));
        Thread.sleep(1000);
        settle();
        // A second later the label counts down from two minutes, e.g. 01:59, and the slot stays
        // disabled while the others stay open.
        assertTrue(text(slots[0]), text(slots[0]).matches("0[12]:[0-5][0-9]"));
        assertFalse(slots[0].isEnabled());
        assertTrue(slots[1].isEnabled());
        assertEquals("Ch 3", text(slots[2]));
    }

    @Test
    public void aSlotStaysClosedUntilItsTwoMinutesHavePassed() {
        long now = Calendar.getInstance().getTimeInMillis();
        // Slot 1 used 100 s ago has about 20 s left; slot 2 used 121 s ago is past its 120 s.
        history().setItem_time1(now - 100_000);
        history().setItem_time2(now - 121_000);
        HiddenCatch_Reward reward = reward();
        // About 20 s left shows as 00:1x or 00:2x.
        assertTrue(text(reward.btn_reward[0]), text(reward.btn_reward[0]).matches("00:[12][0-9]"));
        assertFalse(reward.btn_reward[0].isEnabled());
        assertTrue(reward.btn_reward[1].isEnabled());
        assertEquals("Ch 2", text(reward.btn_reward[1]));
    }
}
