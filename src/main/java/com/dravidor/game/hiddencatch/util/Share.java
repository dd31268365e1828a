/*
 * Both methods start another app's screen from the given activity, and each one addresses this app
 * by its package name.
 */
package com.dravidor.game.hiddencatch.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dravidor.game.hiddencatch.R;

/** Opens this app's store page, or offers a text about the game to other apps. */
public class Share {
	public static void market(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}

	public static void share(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
				+ " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		// The chooser, titled with str_share, lets the player pick the receiving app on every
		// share.
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.str_share)));
	}
}
