/*
 * Tests the stage list reached from the mode screen's Classic button. Stages sit in rows of five,
 * one row per world, and open up to the saved current stage. An open stage shows a popup whose
 * start button launches play for result once storage is granted. Each test sets the current stage
 * in Host's history before the list is built and reads popups through dialog.
 */
package com.dravidor.game.hiddencatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StagesTest extends Host {
    /** The stage list, opened as a player does: the mode screen's classic button. */
    static HiddenCatch_Stages stages(int current) {
        // Saved before launch, so the list is built from this progress.
        history().setCurrent_idx(current);
        save();
        HiddenCatch_Main main = launch(HiddenCatch_Main.class, null).get();
        withText(main.getWindow().getDecorView(), "Classic").performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HiddenCatch_Stages.class.getName(), opened.getComponent().getClassName());
        return launch(HiddenCatch_Stages.class, opened).get();
    }

    static View slot(HiddenCatch_Stages stages, int stage, String suffix) {
        // Stage n sits in row (n-1)/5 at column (n-1)%5+1; stage 7 is row 1, view iv_stage_stage2
        // plus the suffix.
        View row = stages.lv_list.getChildAt((stage - 1) / 5);
        return row.findViewById(stages.getResources().getIdentifier("iv_stage_stage" + ((stage - 1) % 5 + 1) + suffix, "id", stages.getPackageName()));
    }

    static int picture() {
        // The pixel at (1,1) serves as a fingerprint to tell two pictures apart.
        return ((BitmapDrawable) ((ImageView) dialog(R.id.iv_stagepopup_contents)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void theWorldsAreRowsOfFiveOpenUpToTheCurrentStage() {
        HiddenCatch_Stages stages = stages(3);
        ListView list = stages.lv_list;
        // With stage 3 current, two rows show, and the second starts at 6.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("6", text(list.getChildAt(1).findViewById(R.id.tv_stage_stage1)));
        // Only stages up to the current one get a thumbnail bitmap.
        for (int stage = 1; stage <= 5; stage++) {
            BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) slot(stages, stage, "")).getDrawable();
            assertEquals("thumbnail of stage " + stage, stage <= 3, thumbnail.getBitmap() != null);
        }
        // The current stage's top is selected with the selector background, and a locked stage
        // shows the plain top image.
        assertFalse(slot(stages, 2, "_top").isSelected());
        assertTrue(slot(stages, 3, "_top").isSelected());
        assertEquals(R.drawable.img_game_stage_selector, shadowOf(slot(stages, 3, "_top").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.img_game_stage_top, shadowOf(slot(stages, 4, "_top").getBackground()).getCreatedFromResId());
        // A world's boss marker shows once progress reaches that world's fifth stage.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_stage_boss).getVisibility());

        HiddenCatch_Stages later = stages(5);
        assertEquals(View.VISIBLE, later.lv_list.getChildAt(0).findViewById(R.id.iv_stage_boss).getVisibility());
        assertEquals(View.INVISIBLE, later.lv_list.getChildAt(1).findViewById(R.id.iv_stage_boss).getVisibility());
    }

    @Test
    public void aLockedStageTellsWhichStageIsCurrent() {
        HiddenCatch_Stages stages = stages(3);
        slot(stages, 4, "").performClick();
        // The message names the current stage in place of idx.
        assertEquals(stages.getString(R.string.str_stage_infomation).replace("idx", "3"), text(dialog(R.id.tv_popup_message)));
    }

    @Test
    public void anOpenStageShowsItsInfoAndStartsPlayOnceStorageIsAllowed() {
        // Storage is granted, so start goes straight to play.
        grantStorage();
        HiddenCatch_Stages stages = stages(3);
        slot(stages, 2, "").performClick();
        assertEquals(stages.getString(R.string.str_stage) + " 2", text(dialog(R.id.tv_stagepopup_stage)));
        assertEquals("Artist 2", text(dialog(R.id.tv_stagepopup_name)));
        assertEquals("Picture 2", text(dialog(R.id.tv_stagepopup_paint)));
        assertNotNull(((ImageView) dialog(R.id.iv_stagepopup_contents)).getDrawable());
        // A stage with one picture hides the right arrow.
        assertEquals(View.INVISIBLE, dialog(R.id.iv_stagepopup_right).getVisibility());
        dialog(R.id.btn_stagepopup_start).performClick();
        ShadowActivity.IntentForResult play = shadowOf(stages).getNextStartedActivityForResult();
        assertEquals(HiddenCatch_Play.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(1, play.intent.getIntExtra("world", 0));
        assertEquals(2, play.intent.getIntExtra("stage", 0));

        // Play hands back RESULT_PLAY with the stage to offer next, here the first of world 2.
        Intent next = new Intent().putExtra("world", 2).putExtra("stage", 6);
        // The list reopens the popup on the stage named in the result.
        shadowOf(stages).receiveResult(play.intent, stages.RESULT_PLAY, next);
        assertEquals(stages.getString(R.string.str_stage) + " 6", text(dialog(R.id.tv_stagepopup_stage)));
        assertTrue(dialog(R.id.tv_stagepopup_stage).isShown());
    }

    @Test
    @Config(qualifiers = "ko")
    public void aKoreanLocaleShowsTheKoreanArtistAndTitle() {
        HiddenCatch_Stages stages = stages(3);
        slot(stages, 1, "").performClick();
        assertEquals("화가 1", text(dialog(R.id.tv_stagepopup_name)));
        assertEquals("그림 1", text(dialog(R.id.tv_stagepopup_paint)));
    }

    @Test
    public void aBossStagesStepsAreBrowsedWithWrapAround() {
        HiddenCatch_Stages stages = stages(5);
        slot(stages, 5, "").performClick();
        // Stage 5 has two pictures, so going right twice wraps to the first, and going left from
        // the first wraps to the second.
        int first = picture();
        dialog(R.id.iv_stagepopup_right).performClick();
        int second = picture();
        assertNotEquals(first, second);
        dialog(R.id.iv_stagepopup_right).performClick();
        assertEquals(first, picture());
        dialog(R.id.iv_stagepopup_left).performClick();
        assertEquals(second, picture());
    }

    @Test
    public void withoutStorageStartAsksAndARefusalClosesTheScreen() {
        HiddenCatch_Stages stages = stages(1);
        slot(stages, 1, "").performClick();
        dialog(R.id.btn_stagepopup_start).performClick();
        // Without the grant no play starts and the popup closes.
        for (Intent started; (started = shadowOf(stages).getNextStartedActivity()) != null; ) {
            assertFalse(started.filterEquals(new Intent(stages, HiddenCatch_Play.class)));
        }
        assertFalse(dialog(R.id.btn_stagepopup_start).isShown());
        ShadowActivity.PermissionsRequest asked = shadowOf(stages).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // A refusal shows a toast and finishes the list.
        stages.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertTrue(stages.isFinishing());
    }
}
