/*
 * Checks the parts of the main and stage screens that need a signed-in Games client. These are
 * saving progress to the player's snapshot and loading it back, the challenge leaderboard,
 * achievements, and the handling of failed connections and sign-in results. Each test starts
 * signed in through main() and reads or sets the server's state through the Games API. It then
 * presses the screen's buttons and checks dialogs, toasts, the saved progress and the screens
 * started.
 */
package com.dravidor.game.hiddencatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.format.DateFormat;

import com.dravidor.game.hiddencatch.object.PlayerHistory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.snapshot.Snapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest extends Host {
    /** The server calls run in the test's own thread, so their answers arrive in order. */
    @Before
    public void inOrder() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static HiddenCatch_Main main() {
        save();
        HiddenCatch_Main main = launch(HiddenCatch_Main.class, null).get();
        // The screen connects while it launches, so every test starts signed in.
        assertTrue(main.isSignedIn());
        return main;
    }

    /** The player's copy on the server, as the stand-in service keeps it. */
    static Snapshot server(GoogleApiClient client) {
        // The snapshot is named by the player id, and the true argument asks for it to be created
        // when missing.
        return Games.Snapshots.open(client, Games.Players.getCurrentPlayer(client).getPlayerId(), true).await().getSnapshot();
    }

    static void setServer(GoogleApiClient client, String text) {
        Snapshot copy = server(client);
        copy.getSnapshotContents().writeBytes(text.getBytes());
        // Committing replaces the server copy with the given text.
        Games.Snapshots.commitAndClose(client, copy, null);
    }

    static String serverText(GoogleApiClient client) throws Exception {
        return new String(server(client).getSnapshotContents().readFully());
    }

    /** Settings, then save (0) or load (1), then the server copy is read. */
    static void saveOrLoad(HiddenCatch_Main main, int button) {
        // The title's setting button opens the dialog that holds both the save and load buttons.
        main.findViewById(R.id.btn_title_setting).performClick();
        dialog(button == 0 ? R.id.btn_setting_save : R.id.btn_setting_load).performClick();
        idle(0);
    }

    static long board(HiddenCatch_Main main) {
        LeaderboardScore score = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(main.getmGoogleApiClient(),
                main.getString(R.string.leaderboard_challenge), 0, 0).await().getScore();
        // A player with no score on the board counts as 0.
        return score == null ? 0 : score.getRawScore();
    }

    @Test
    public void saveShowsTheServerCopysTimeThenWritesTheProgress() throws Exception {
        HiddenCatch_Main main = main();
        // A server copy that is no save counts as none.
        setServer(main.getmGoogleApiClient(), "no save");
        // Save first shows what the server holds; pressing the right button confirms and writes.
        saveOrLoad(main, 0);
        assertEquals(main.getString(R.string.str_save_message_none), text(dialog(R.id.tv_popup_message)));
        dialog(R.id.btn_popup_right).performClick();
        idle(0);
        assertEquals(main.getString(R.string.str_save_complete), ShadowToast.getTextOfLatestToast());
        // The save stamps update_time, and the server then holds exactly the progress text.
        long saved = history().getUpdate_time();
        assertNotEquals(0, saved);
        assertEquals(history().toString(), serverText(main.getmGoogleApiClient()));

        saveOrLoad(main, 0);
        // A second save reads that stamp back: the message's date placeholder is replaced by
        // update_time formatted with str_save_date.
        String date = DateFormat.format(main.getString(R.string.str_save_date), saved).toString();
        assertEquals(main.getString(R.string.str_save_message_have).replace("date", date), text(dialog(R.id.tv_popup_message)));
    }

    @Test
    public void signedOutSaveAndLoadStartSignIn() {
        HiddenCatch_Main main = main();
        for (int button = 0; button < 2; button++) {
            // Disconnected and with no sign-in asked for, either button must ask for one:
            // mLoginTry is set and the client connects again.
            main.getmGoogleApiClient().disconnect();
            main.setmLoginTry(false);
            saveOrLoad(main, button);
            assertTrue(main.isSignedIn());
            assertTrue(main.ismLoginTry());
        }
    }

    @Test
    public void loadBringsTheSavedProgressBackOrNamesTheAccountWithoutOne() {
        HiddenCatch_Main main = main();
        // An empty server copy means there is no save, and the toast names the signed-in account
        // in place of id.
        setServer(main.getmGoogleApiClient(), "");
        saveOrLoad(main, 1);
        assertEquals(main.getString(R.string.str_load_message_none).replace("id", "player@example.com"), ShadowToast.getTextOfLatestToast());

        // The server gets stage 3, while the local progress moves on to 7 and is shown.
        history().setCurrent_idx(3);
        saveOrLoad(main, 0);
        dialog(R.id.btn_popup_right).performClick();
        idle(0);
        history().setCurrent_idx(7);
        main.SaveToLocal();
        main.setTextView();
        assertEquals("Stage 7", text(main.findViewById(R.id.tv_main_stage)));
        // Loading replaces the local progress with the server's, stores it in preferences and
        // refreshes the stage label.
        saveOrLoad(main, 1);
        dialog(R.id.btn_popup_right).performClick();
        idle(0);
        assertEquals(3, new PlayerHistory(main.getSharedPreferences(main.getPackageName(), 0).getString("history", "")).getClearHistory().getCurrent_idx());
        assertEquals("Stage 3", text(main.findViewById(R.id.tv_main_stage)));
        assertEquals(main.getString(R.string.str_load_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rankingSubmitsAHigherLocalBestOrAdoptsTheBoardsAndOpensTheBoard() {
        HiddenCatch_Main main = main();
        // A local best above the board's score is submitted before the leaderboard screen opens.
        long better = board(main) + 10;
        history().setBest_score(better);
        main.findViewById(R.id.btn_title_ranking).performClick();
        assertEquals(better, board(main));
        // The board screen is started for a result, with request code 5001 and the games
        // leaderboard action.
        ShadowActivity.IntentForResult screen = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5001, screen.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", screen.intent.getAction());

        // With a lower local best, the board's score is taken over instead and shown in the best
        // label, and the board keeps its value.
        history().setBest_score(0);
        main.findViewById(R.id.btn_title_ranking).performClick();
        idle(0);
        assertEquals(better, history().getBest_score());
        assertEquals(better, board(main));
        assertEquals(main.getString(R.string.str_best) + " " + better, text(main.findViewById(R.id.tv_main_best)));

        // When signed out, the button signs in rather than opening the board.
        main.getmGoogleApiClient().disconnect();
        main.findViewById(R.id.btn_title_ranking).performClick();
        assertTrue(main.isSignedIn());
        assertTrue(main.ismLoginTry());
    }

    @Test
    public void archiveUnlocksPendingAchievementsOnceAndOpensTheirScreen() {
        HiddenCatch_Main main = main();
        // -2 marks an achievement waiting to be unlocked and -1 one already unlocked; only the
        // waiting one is sent, and it is then marked -1.
        history().setAchieve("pending", -2);
        history().setAchieve("done", -1);
        // The unlocked set is cleared so that only this press's unlocks are seen.
        Games.Achievements.unlocked.clear();
        main.findViewById(R.id.btn_title_archive).performClick();
        assertEquals(java.util.Set.of("pending"), Games.Achievements.unlocked);
        assertEquals(-1, history().getAchieve("pending"));
        ShadowActivity.IntentForResult screen = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5001, screen.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
        // A second press finds nothing waiting and sends nothing.
        Games.Achievements.unlocked.clear();
        main.findViewById(R.id.btn_title_archive).performClick();
        assertTrue(Games.Achievements.unlocked.isEmpty());

        main.getmGoogleApiClient().disconnect();
        main.findViewById(R.id.btn_title_archive).performClick();
        assertTrue(main.isSignedIn());
    }

    @Test
    public void aFailedConnectionIsResolvedOnlyAfterASignInWasAskedFor() {
        HiddenCatch_Main main = main();
        PendingIntent resolution = PendingIntent.getActivity(main, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // With no sign-in asked for, a failure is left alone and no resolution is started.
        main.onConnectionFailed(new ConnectionResult(4, resolution));
        assertEquals(null, shadowOf(main).getLastIntentSenderRequest());
        main.setmLoginTry(true);
        // Once a sign-in is asked for, the resolution starts with request code 9001 and mLoginTry
        // is cleared, so a repeated failure starts no second resolution.
        main.onConnectionFailed(new ConnectionResult(4, resolution));
        ShadowActivity.IntentSenderRequest asked = shadowOf(main).getLastIntentSenderRequest();
        assertEquals(9001, asked.requestCode);
        assertFalse(main.ismLoginTry());
        main.onConnectionFailed(new ConnectionResult(4, resolution));
        assertSame("one failure, one resolution", asked, shadowOf(main).getLastIntentSenderRequest());

        main.setmLoginTry(true);
        // A failure with no resolution shows the sign-in error dialog instead.
        main.onConnectionFailed(new ConnectionResult(4, null));
        assertEquals(main.getString(R.string.signin_other_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        HiddenCatch_Stages stages = launch(HiddenCatch_Stages.class, null).get();
        stages.onConnectionFailed(new ConnectionResult(4, resolution));
        assertEquals(null, shadowOf(stages).getLastIntentSenderRequest());
        stages.getmGoogleApiClient().disconnect();
        // On the stage screen, pressing the setting dialog's save while disconnected is what asks
        // for the sign-in.
        stages.findViewById(R.id.btn_title_setting).performClick();
        dialog(R.id.btn_setting_save).performClick();
        stages.onConnectionFailed(new ConnectionResult(4, resolution));
        asked = shadowOf(stages).getLastIntentSenderRequest();
        assertEquals(9001, asked.requestCode);
        stages.onConnectionFailed(new ConnectionResult(4, resolution));
        assertSame(asked, shadowOf(stages).getLastIntentSenderRequest());
    }

    @Test
    public void theSignInResultReconnectsOrShowsTheErrorAndSignOutDisconnects() {
        HiddenCatch_Main main = main();
        main.getmGoogleApiClient().disconnect();
        // A 9001 result of OK connects again; a cancelled one shows the sign-in error.
        main.onActivityResult(9001, Activity.RESULT_OK, null);
        assertTrue(main.isSignedIn());
        main.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.signin_other_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Result 10001 from a games screen opened with 5001 leaves the client disconnected, on
        // both screens.
        main.onActivityResult(5001, 10001, null);
        assertFalse(main.isSignedIn());

        HiddenCatch_Stages stages = launch(HiddenCatch_Stages.class, null).get();
        stages.getmGoogleApiClient().disconnect();
        stages.onActivityResult(9001, Activity.RESULT_OK, null);
        assertTrue(stages.isSignedIn());
        stages.onActivityResult(5001, 10001, null);
        assertFalse(stages.isSignedIn());
    }
}
