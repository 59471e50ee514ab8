package com.tools.audioeditor.cut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.tools.audioeditor.R;
import com.tools.audioeditor.Ringdroid.soundfile.SoundFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bottom waveform of AudioCutLayout: the frame gains as WaveformView_2 draws them, with the
 * cut marks. A mark is a pixel offset on the waveform. In position order, every two marks bound
 * one part to cut out, which is shaded while the select area shows; a last mark without a partner
 * bounds nothing yet.
 */
public class WaveformView_1 extends WaveformView_2 {

	private final List<Integer> mPositions = new ArrayList<>();
	private boolean mShowSelectArea = true;
	private final Paint mMarkPaint = new Paint();
	private final Paint mAreaPaint = new Paint();

	public WaveformView_1(Context context) {
		this(context, null);
	}

	public WaveformView_1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaveformView_1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMarkPaint.setColor(ContextCompat.getColor(context, R.color.color_FFCC00));
		mAreaPaint.setColor(ContextCompat.getColor(context, R.color.white));
		mAreaPaint.setAlpha(80);
	}

	/**
	 * Adds a mark at position pixels from the start of the waveform.
	 */
	public void setCutPostion(int position) {
		mPositions.add(position);
		invalidate();
	}

	/**
	 * The parts bounded by the marks as {start, end} pixels, ordered by start and never
	 * overlapping; empty while fewer than two marks are set.
	 */
	public List<float[]> getCutPostion() {
		List<Integer> sorted = new ArrayList<>(mPositions);
		Collections.sort(sorted);
		List<float[]> list = new ArrayList<>();
		for (int i = 0; i + 1 < sorted.size(); i += 2) {
			list.add(new float[]{sorted.get(i), sorted.get(i + 1)});
		}
		return list;
	}

	public void clearPosition() {
		mPositions.clear();
		invalidate();
	}

	public void showSelectArea(boolean show) {
		if (mShowSelectArea != show) {
			mShowSelectArea = show;
			invalidate();
		}
	}

	/**
	 * Length of the whole file in milliseconds: SAMPLES_PER_FRAME samples a frame at its sample
	 * rate. 0 before a file is set.
	 */
	public int pixelsToMillisecsTotal() {
		if (mSoundFile == null) {
			return 0;
		}
		return (int) ((long) mSoundFile.getFrameGains().length * SoundFile.SAMPLES_PER_FRAME * 1000
				/ Math.max(1, mSoundFile.getSampleRate()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		if (mShowSelectArea) {
			for (float[] part : getCutPostion()) {
				canvas.drawRect(part[0], line_offset, part[1], height, mAreaPaint);
			}
		}
		float half = mDensity;
		for (int position : mPositions) {
			canvas.drawRect(position - half, line_offset, position + half, height, mMarkPaint);
		}
	}
}
