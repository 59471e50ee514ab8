package com.tools.audioeditor.cut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.tools.audioeditor.R;

/**
 * Stands over a waveform area on a transparent surface and draws its centre line: the middle of
 * the part below line_off, where the time labels end. It shows the empty waveform until the
 * file's own waveform is drawn.
 */
public class WaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/** height of the time labels above the waveform, in pixels */
	private int line_off;
	private final Paint mLinePaint = new Paint();

	public WaveSurfaceView(Context context) {
		this(context, null);
	}

	public WaveSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLinePaint.setColor(ContextCompat.getColor(context, R.color.color_27FCB5));
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		getHolder().addCallback(this);
	}

	/**
	 * Takes effect when the surface is next drawn, which it is each time it is created or resized.
	 */
	public void setLine_off(int line_off) {
		this.line_off = line_off;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawCenterLine(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		drawCenterLine(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void drawCenterLine(SurfaceHolder holder) {
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		// The surface sits on top of the window, so everything but the line stays see-through.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		float centerY = line_off + (getHeight() - line_off) / 2f;
		canvas.drawLine(0, centerY, getWidth(), centerY, mLinePaint);
		holder.unlockCanvasAndPost(canvas);
	}
}
