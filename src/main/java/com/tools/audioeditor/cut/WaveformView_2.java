package com.tools.audioeditor.cut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tools.audioeditor.R;
import com.tools.audioeditor.Ringdroid.soundfile.SoundFile;

/**
 * Draws the file's frame gains stretched over the whole width of the view, one vertical line per
 * pixel column, about the middle of the part below line_offset (the time labels sit above it).
 * The top waveform of AudioCutLayout.
 */
public class WaveformView_2 extends View {

	protected SoundFile mSoundFile;
	/** each frame's gain as a share of the loudest frame's, 0..1; null until recomputeHeights */
	private float[] mHeights;
	/** height of the time labels above the waveform, in pixels */
	protected int line_offset;
	protected float mDensity = 1;
	private final Paint mWavePaint = new Paint();
	private final Rect mClip = new Rect();

	public WaveformView_2(Context context) {
		this(context, null);
	}

	public WaveformView_2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaveformView_2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mWavePaint.setColor(ContextCompat.getColor(context, R.color.color_27FCB5));
	}

	/**
	 * Nothing is drawn for the new file until recomputeHeights.
	 */
	public void setSoundFile(SoundFile soundFile) {
		mSoundFile = soundFile;
		mHeights = null;
		invalidate();
	}

	/**
	 * Scales the frame gains of the file to the loudest one. The density sets the thinnest line
	 * drawn for a silent frame.
	 */
	public void recomputeHeights(float density) {
		mDensity = density;
		if (mSoundFile == null) {
			return;
		}
		int[] gains = mSoundFile.getFrameGains();
		int max = 1;
		for (int gain : gains) {
			max = Math.max(max, gain);
		}
		mHeights = new float[gains.length];
		for (int i = 0; i < gains.length; i++) {
			mHeights[i] = (float) gains[i] / max;
		}
		invalidate();
	}

	public void setLine_offset(int line_offset) {
		this.line_offset = line_offset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		if (mHeights == null || mHeights.length == 0 || width <= 0) {
			return;
		}
		float maxHalf = (getHeight() - line_offset) / 2f;
		float center = line_offset + maxHalf;
		// The view is as wide as the whole file; only the columns the scroll view shows are drawn.
		canvas.getClipBounds(mClip);
		int end = Math.min(width, mClip.right);
		for (int x = Math.max(0, mClip.left); x < end; x++) {
			float half = Math.max(mDensity / 2, mHeights[(int) ((long) x * mHeights.length / width)] * maxHalf);
			canvas.drawLine(x, center - half, x, center + half, mWavePaint);
		}
	}
}
