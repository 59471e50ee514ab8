package com.tools.audioeditor.recorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tools.audioeditor.Wait;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.fragment.RecorderFragment;
import com.tools.base.lib.utils.SDCardUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.LongToIntFunction;

/**
 * What the recorder tests share: a phone with mounted storage, free space and the microphone
 * granted, whose microphone (Robolectric's AudioRecord) hears the given samples; and the
 * RecorderHelper singleton left idle after each test.
 */
final class Mic {
    /** Peak of the 440 Hz sine the microphone hears by default. */
    static final int PEAK = 12000;

    private Mic() {
    }

    static void hears(LongToIntFunction sampleAt) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) sampleAt.applyAsInt(n++);
                }
                return size;
            }
        });
    }

    static void hearsSine() {
        hears(n -> (int) Math.round(Math.sin(2 * Math.PI * 440 * n / 44100.0) * PEAK));
    }

    /** RecorderHelper is process-wide: stop whatever a test left running, without a screen. */
    static void leaveRecorderIdle() {
        RecorderHelper helper = RecorderHelper.getInstance();
        helper.setRecordDataListener(null);
        if (helper.getState() != RecordState.IDLE) {
            helper.setRecordStateListener(new RecordStateListener() {
                @Override
                public void onStateChange(RecordState state) {
                }

                @Override
                public void onError(String error) {
                }
            });
            helper.stop();
        }
        helper.setRecordStateListener(null);
    }

    static View recorderTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecorderFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no recorder tab");
    }

    /** Lets the recorder run for ms of real time while the main looper takes its chunks and clock. */
    static void recordFor(long ms) {
        Wait.until(() -> false, ms);
    }

    static File music(String name) {
        return new File(SDCardUtils.getAduioPath(), name);
    }

    /** The first view of the type (with the text, if given) under root. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static EditText input(Dialog dialog) {
        return find(dialog.getWindow().getDecorView(), EditText.class, null);
    }

    static void click(Dialog dialog, String button) {
        find(dialog.getWindow().getDecorView(), Button.class, button).performClick();
    }

    /** The 44-byte header, little-endian. */
    static ByteBuffer header(File wav) throws IOException {
        byte[] bytes = new byte[44];
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            in.readFully(bytes);
        }
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    static String tag(ByteBuffer header, int offset) {
        return new String(header.array(), offset, 4);
    }

    /** Asserts the recorder's header (PCM, 44.1 kHz, mono, 16 bit) with sizes that fit the file; returns the PCM size. */
    static long assertRecorderWav(File wav) throws IOException {
        ByteBuffer h = header(wav);
        assertEquals("RIFF", tag(h, 0));
        assertEquals(wav.length() - 8, h.getInt(4));
        assertEquals("WAVE", tag(h, 8));
        assertEquals("fmt ", tag(h, 12));
        assertEquals(16, h.getInt(16));
        assertEquals(1, h.getShort(20));
        assertEquals(1, h.getShort(22));
        assertEquals(44100, h.getInt(24));
        assertEquals(88200, h.getInt(28));
        assertEquals(2, h.getShort(32));
        assertEquals(16, h.getShort(34));
        assertEquals("data", tag(h, 36));
        assertEquals(wav.length() - 44, h.getInt(40));
        return wav.length() - 44;
    }
}
