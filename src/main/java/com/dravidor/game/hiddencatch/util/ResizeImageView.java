package com.dravidor.game.hiddencatch.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture across the view's width, at the picture's aspect ratio. mul is the factor from
 * picture pixels to view pixels; each time the size or the picture gives one, the handler gets it
 * as the float "mul".
 */
public class ResizeImageView extends ImageView {
	float mul = 1;
	Handler handler;

	public ResizeImageView(Context context) {
		super(context);
	}

	public ResizeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getMul() {
		return mul;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		sendMul();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		sendMul();
	}

	void sendMul() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) return;
		mul = (float) getWidth() / d.getIntrinsicWidth();
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putFloat("mul", mul);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
