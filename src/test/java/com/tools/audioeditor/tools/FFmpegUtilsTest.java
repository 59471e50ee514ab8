/*
 * Builds command arrays with FFmpegUtils and runs them directly with the system ffmpeg, checking
 * that each built command produces the expected file: clamped tempo, every convert format, channel
 * handling, volume gain in both directions and joining inputs with different rates and channels.
 * Inputs are generated into a temporary folder per test, and run returns the command's last
 * argument as the output file.
 */
package com.tools.audioeditor.tools;

import static com.tools.audioeditor.tools.ToolsFlow.audioFormat;
import static com.tools.audioeditor.tools.ToolsFlow.maxVolume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.utils.FFmpegUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** FFmpegUtils' command rules (clamps, formats, gains, joins), run with Debian's ffmpeg as the tools run them. */
@RunWith(AppTestRunner.class)
public class FFmpegUtilsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File wav(String name, double seconds, int rate, int channels) throws Exception {
        // Fixed at a 440 Hz tone so peak checks have a steady signal.
        return Media.wav(new File(dir.getRoot(), name), seconds, rate, channels, 440);
    }

    /** Runs a built command as the RxFFmpeg stand-in does (no keyboard input). */
    private static File run(String[] command) {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        // Inserted after index 0, the program name, so ffmpeg never waits on stdin and only
        // reports errors; the built command is left unchanged.
        args.addAll(1, Arrays.asList("-nostdin", "-loglevel", "error"));
        Media.run(args.toArray(new String[0]));
        // Relies on the output path being the last element of every command FFmpegUtils builds.
        return new File(command[command.length - 1]);
    }

    private File out(String name) {
        return new File(dir.getRoot(), name);
    }

    @Test
    public void speedIsHeldBetweenHalfAndDouble() throws Exception {
        File in = wav("in.wav", 2, 44100, 1);
        // A request of 3.0 is clamped to atempo=2.0, so 2 s of input shrinks to 1 s.
        String[] tooFast = FFmpegUtils.getSpeed(in.getPath(), 3.0, out("fast.wav").getPath());
        assertTrue(Arrays.asList(tooFast).contains("atempo=2.0"));
        assertEquals(1000, Media.durationMs(run(tooFast)), 50);
        // 0.25 is raised to the 0.5 floor, so the same 2 s input stretches to 4 s.
        String[] tooSlow = FFmpegUtils.getSpeed(in.getPath(), 0.25, out("slow.wav").getPath());
        assertTrue(Arrays.asList(tooSlow).contains("atempo=0.5"));
        assertEquals(4000, Media.durationMs(run(tooSlow)), 50);
    }

    @Test
    public void convertWritesEveryMenuFormatAndKeepsChannelsUnlessAsked() throws Exception {
        File in = wav("in.wav", 1, 44100, 2);
        for (String format : new String[]{"mp3", "flac", "aac", "wav", "m4a", "wma"}) {
            File out = run(FFmpegUtils.getConvertAudio(in.getPath(), "22050", "128", out("o." + format).getPath(), 0));
            // With channel flag 0 every format keeps the stereo input's 2 channels at the chosen
            // 22050 Hz.
            assertTrue(format, audioFormat(out).startsWith("22050,2"));
        }
        String[] mono = FFmpegUtils.getConvertAudio(in.getPath(), "8000", "32", out("mono.mp3").getPath(), 1);
        assertEquals("8000,1,32000", audioFormat(run(mono)));
        // Flag 0 leaves -ac out of the command entirely, so ffmpeg keeps the source channel count.
        assertFalse(Arrays.asList(FFmpegUtils.getConvertAudio("a", "8000", "32", "b.mp3", 0)).contains("-ac"));
    }

    @Test
    public void volumeGainsBothWaysAndMergeJoinsDifferentRatesAndChannels() throws Exception {
        File in = wav("in.wav", 2, 44100, 1);
        double peak = maxVolume(in, 0, 2);
        // Gains of -25 and 0 dB shift the peak by exactly that amount, within 0.5 and 0.1 dB.
        assertEquals(-25, maxVolume(run(FFmpegUtils.getAddVolume(in.getPath(), -25, out("low.wav").getPath())), 0, 2) - peak, 0.5);
        assertEquals(0, maxVolume(run(FFmpegUtils.getAddVolume(in.getPath(), 0, out("same.wav").getPath())), 0, 2) - peak, 0.1);

        AudioBean first = new AudioBean();
        first.filePath = in.getPath();
        AudioBean second = new AudioBean();
        second.filePath = Media.ffmpeg(out("b.mp3"), "-f", "lavfi", "-i", "sine=duration=3", "-ar", "22050", "-ac", "2").getPath();
        // The same bean twice plus a 22050 Hz stereo mp3 between them: 2 + 3 + 2 s gives 7000 ms.
        File merged = run(FFmpegUtils.getMergeAudio(Arrays.asList(first, second, first), out("m.mp3").getPath()));
        assertEquals(7000, Media.durationMs(merged), 150);
    }
}
