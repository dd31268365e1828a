/*
 * Inflates layout_toast_basic, puts the shared font on it, fills in the icon and the text, and
 * shows the result at once as a custom-view toast.
 */
package com.dravidor.game.hiddencatch.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravidor.game.hiddencatch.R;

/** A toast with an icon beside its text. */
public class CommonToast {
	Context context;

	public CommonToast(Context context) {
		this.context = context;
	}

	/** Duration 0 is short, any other value long. */
	public void showToast(int icon, String text, int duration) {
		// With no parent given, the root's layout_ attributes are not applied; the toast's own
		// window sizes the view.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_basic, null);
		Common.setFontView(context, view);
		((ImageView) view.findViewById(R.id.iv_toast_icon)).setImageResource(icon);
		((TextView) view.findViewById(R.id.tv_toast_text)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		toast.show();
	}
}
