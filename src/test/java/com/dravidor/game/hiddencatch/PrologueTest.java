/*
 * Checks the first-run prologue. The mode screen opens it for result when nothing is saved. Each
 * line types out over real time, and taps first complete a line and then move on to the next
 * speaker. The tests sleep real milliseconds or poll b_texting, then run queued work with idle.
 */
package com.dravidor.game.hiddencatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravidor.game.hiddencatch.util.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PrologueTest extends Host {
    static HiddenCatch_Prologue firstStart() {
        // With no saved progress, the mode screen starts the prologue for result with RC_PROLOGUE.
        HiddenCatch_Main main = launch(HiddenCatch_Main.class, null).get();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GameActivity.RC_PROLOGUE, opened.requestCode);
        return launch(HiddenCatch_Prologue.class, opened.intent).get();
    }

    /** A tap at a player's pace, slower than the typing. */
    static void tap(View screen) {
        screen.performClick();
        settle();
    }

    @Test
    public void aFirstStartTypesOutTheLinesATapCompletesThenAdvancesToTheEnd() throws InterruptedException {
        HiddenCatch_Prologue prologue = firstStart();
        // The content root is the view that takes the taps.
        View screen = ((ViewGroup) prologue.findViewById(android.R.id.content)).getChildAt(0);
        String first = "Watson, someone has been copying the paintings of this gallery.";
        assertEquals("Holmes", text(prologue.tv_name));
        assertEquals(R.drawable.bg_prologue_main, shadowOf(prologue.iv_bg.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.img_prolorue_npc_holmes, shadowOf(prologue.iv_l.getDrawable()).getCreatedFromResId());
        // After 450 real ms only part of the first line shows, and it is a prefix of that line.
        Thread.sleep(450);
        idle(0);
        String typed = text(prologue.tv_msg);
        assertTrue(typed, typed.length() >= 1 && typed.length() < first.length() && first.startsWith(typed));
        tap(screen);
        assertEquals(first, text(prologue.tv_msg));
        tap(screen);
        assertEquals("Watson", text(prologue.tv_name));
        // The speaker changes sides: the left portrait is cleared and the right one shows Watson.
        assertEquals(null, prologue.iv_l.getDrawable());
        assertEquals(R.drawable.img_prolorue_npc_watson, shadowOf(prologue.iv_r.getDrawable()).getCreatedFromResId());
        // Complete, then at once on: the next line still types out in full.
        screen.performClick();
        // The second click comes straight after the first; the loop below then waits in real time
        // until the typing flag drops.
        screen.performClick();
        while (prologue.b_texting) Thread.sleep(100);
        idle(0);
        assertEquals("Exactly. Compare each copy with its original.", text(prologue.tv_msg));
        tap(screen);
        // A line with no speaker hides the name.
        assertEquals(View.GONE, prologue.tv_name.getVisibility());
        // The last line: complete, then at once close; its typing ends with the screen.
        screen.performClick();
        assertEquals("Tap the differences before the time runs out.", text(prologue.tv_msg));
        assertFalse(prologue.isFinishing());
        screen.performClick();
        assertTrue(prologue.isFinishing());
        settle();
    }

    @Test
    public void skipClosesTheScreenAndBackIsSwallowed() {
        HiddenCatch_Prologue prologue = firstStart();
        // Back is consumed without closing the screen.
        assertTrue(prologue.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(prologue.isFinishing());
        prologue.findViewById(R.id.iv_prologue_skip).performClick();
        assertTrue(prologue.isFinishing());
    }

    @Test
    public void onceProgressIsSavedTheModeScreenOpensNoPrologue() {
        save();
        HiddenCatch_Main main = launch(HiddenCatch_Main.class, null).get();
        // Drains every started intent; filterEquals ignores extras, so any start of the prologue
        // would match.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(started.filterEquals(new Intent(main, HiddenCatch_Prologue.class)));
        }
    }
}
