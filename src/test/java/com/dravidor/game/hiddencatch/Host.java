package com.dravidor.game.hiddencatch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravidor.game.hiddencatch.object.PlayerHistory;
import com.dravidor.game.hiddencatch.util.Common;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: Robolectric as the game's host, fresh progress for each test, helpers. */
public class Host {
    static final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void host() {
        // The host's part of playing sounds: every media source is known, and plays for ten minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        PlayerHistory.Destroy();
        history();
        Common.DEBUG = false;
    }

    /** Closes the screens, whose threads tick while they are resumed and would reach later tests. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : launched) {
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        launched.clear();
    }

    public static PlayerHistory.ClearHistory history() {
        return PlayerHistory.getInstance(RuntimeEnvironment.getApplication()).getClearHistory();
    }

    /** Saves the progress as the game does, so that the mode screen opens no prologue. */
    public static void save() {
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0)
                .edit().putString("history", history().toString()).commit();
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        idle(0);
        return controller;
    }

    /** Runs the main looper for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the screens' own threads post their ticks, then runs them. */
    public static void settle() {
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idle(0);
    }

    public static View dialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The first view under root that shows the given text, such as a button bound in its layout. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text(root).equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The tap regions in a panel: the views tagged "left,top,right,bottom". */
    public static List<View> regions(FrameLayout panel) {
        List<View> regions = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            Object tag = panel.getChildAt(i).getTag();
            if (tag instanceof String && ((String) tag).split(",").length == 4) regions.add(panel.getChildAt(i));
        }
        return regions;
    }

    /** How many marks in a panel show the given drawable. */
    public static int marks(FrameLayout panel, int drawable) {
        int count = 0;
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null
                    && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == drawable) count++;
        }
        return count;
    }
}
