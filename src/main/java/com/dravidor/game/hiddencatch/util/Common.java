package com.dravidor.game.hiddencatch.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Shared settings and helpers: the database file, the debug and store flags, the font and the
 * stage pictures kept in assets.
 */
public class Common {
	public static final String DBFILENAME = "hiddencatch.db";
	public static boolean DEBUG = false;
	// Off in the Google build, so the Google-only buttons show.
	public static boolean Mobango = false;
	public static Typeface mTypeface;

	/** Puts the shared font on every TextView under view. */
	public static void setFontView(Context context, View view) {
		if (mTypeface == null) mTypeface = Typeface.createFromAsset(context.getAssets(), "font2.otf");
		if (view instanceof TextView) {
			((TextView) view).setTypeface(mTypeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				setFontView(context, vg.getChildAt(i));
			}
		}
	}

	/** The stage picture's descriptor, or null when it can't be opened. */
	public static AssetFileDescriptor getAssetFileDescripor(Context context, String name) {
		try {
			return context.getAssets().openFd(name);
		} catch (IOException e) {
			return null;
		}
	}

	/** type 0 shows a stage picture from assets, type 1 a drawable named name. */
	public static void setImages(Context context, ImageView view, String name, int type) {
		if (name == null || name.length() == 0) {
			view.setImageDrawable(null);
		} else if (type == 0) {
			view.setImageBitmap(decode(context, name, 1));
		} else {
			view.setImageResource(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
		}
	}

	/** A quarter-size copy of a stage picture for the stage list. */
	public static Bitmap MakeThumb(Context context, String name) {
		return decode(context, name, 4);
	}

	static Bitmap decode(Context context, String name, int sample) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		try (InputStream in = context.getAssets().open(name)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}

	/** Whole seconds from from to to. */
	public static long operation(Calendar from, Calendar to) {
		return (to.getTimeInMillis() - from.getTimeInMillis()) / 1000;
	}
}
