/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): the transcription the cloud did. Recognition is handed to Debian's
 * pocketsphinx ("pocketsphinx_continuous" on PATH, US English model in
 * /usr/share/pocketsphinx/model/en-us); its timed words are grouped into sentences at pauses. Only
 * "en-US" has a model: other languages are refused with a service error. Every call needs the
 * access token set in MLApplication, or it is refused with "401". Long tasks run one after the
 * other in the background and are polled by getLongAftResult until process reaches 100. */
package com.huawei.hms.mlsdk.aft.util;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftSetting;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftRequest;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftResult;
import com.huawei.hms.mlsdk.aft.cloud.bo.ShortAftResponse;
import com.huawei.hms.mlsdk.common.MLApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudAftService {

    private static final String TAG = "CloudAftService";
    private static final String MODEL_DIR = "/usr/share/pocketsphinx/model/en-us";
    /** A silence at least this long ends a sentence. */
    private static final int SENTENCE_PAUSE_MS = 500;
    /** "word start end probability", times in seconds; other lines are the plain hypotheses. */
    private static final Pattern WORD_LINE = Pattern.compile("^(\\S+) (\\d+\\.\\d+) (\\d+\\.\\d+) (-?\\d+(\\.\\d+)?)$");

    private static final String RET_OK = "0";
    private static final String RET_UNAUTHORIZED = "401";
    private static final String RET_LANGUAGE_NOT_SUPPORTED = "4001";
    private static final String RET_RECOGNIZE_FAILED = "4002";
    private static final String RET_TASK_NOT_FOUND = "4004";

    private static final CloudAftService INSTANCE = new CloudAftService();

    private final Map<String, LongJob> jobs = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cloud-aft");
        thread.setDaemon(true);
        return thread;
    });

    public static CloudAftService getInstance() {
        return INSTANCE;
    }

    /** Recognizes a short WAV (16 kHz mono) at once. */
    public ShortAftResponse shortRecognize(File wav, MLRemoteAftSetting setting) {
        String refused = refuse(setting);
        if (refused != null) {
            return new ShortAftResponse(refused, refusal(refused, setting), null);
        }
        try {
            Recognition recognition = recognize(wav, setting, null);
            return new ShortAftResponse(RET_OK, "success",
                    new ShortAftResponse.Result(recognition.text, recognition.words, recognition.sentences));
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "recognize failed", e);
            return new ShortAftResponse(RET_RECOGNIZE_FAILED, "recognition failed: " + e.getMessage(), null);
        }
    }

    /**
     * Takes a long WAV (16 kHz mono) and starts transcribing it in the background; the answer
     * carries the cloud task id. The WAV is deleted when the task is done.
     */
    public LongAftResponse submitLongAft(File wav, MLRemoteAftSetting setting) {
        String refused = refuse(setting);
        if (refused != null) {
            return new LongAftResponse(refused, refusal(refused, setting), null, null);
        }
        String cloudTaskId = AftUtils.generateTaskId();
        LongJob job = new LongJob();
        jobs.put(cloudTaskId, job);
        worker.execute(() -> {
            try {
                Recognition recognition = recognize(wav, setting, job);
                job.text = recognition.text;
                job.sentences = recognition.sentences;
                job.process = 100.0;
            } catch (IOException | InterruptedException e) {
                Log.e(TAG, "recognize failed", e);
                job.errorMsg = "recognition failed: " + e.getMessage();
                job.errorCode = RET_RECOGNIZE_FAILED;
            } finally {
                wav.delete();
            }
        });
        return new LongAftResponse(RET_OK, "success", cloudTaskId, null);
    }

    /** The state of a long task: process below 100 while it is still being transcribed. */
    public LongAftResponse getLongAftResult(LongAftRequest request) {
        if (TextUtils.isEmpty(accessToken())) {
            return new LongAftResponse(RET_UNAUTHORIZED, "unauthorized: no access token", null, null);
        }
        LongJob job = request == null ? null : jobs.get(String.valueOf(request.getTaskId()));
        if (job == null) {
            return new LongAftResponse(RET_TASK_NOT_FOUND, "task not found", null, null);
        }
        if (job.errorCode != null) {
            return new LongAftResponse(job.errorCode, job.errorMsg, request.getTaskId(), null);
        }
        double process = job.process;
        String text = process >= 100.0 ? job.text : job.partialText();
        return new LongAftResponse(RET_OK, "success", request.getTaskId(),
                new LongAftResult(text, process >= 100.0 ? job.sentences : null, process, false));
    }

    private static String accessToken() {
        return MLApplication.getInstance().toBundle().getString("accessToken");
    }

    /** The code a request is refused with, or null when it is accepted. */
    private static String refuse(MLRemoteAftSetting setting) {
        if (TextUtils.isEmpty(accessToken())) {
            return RET_UNAUTHORIZED;
        }
        // Any language code other than "en-US" is refused here with 4001, while Huawei's real
        // cloud transcription also accepts other languages, such as Chinese.
        if (setting == null || !"en-US".equals(setting.getLanguageCode())) {
            return RET_LANGUAGE_NOT_SUPPORTED;
        }
        return null;
    }

    private static String refusal(String code, MLRemoteAftSetting setting) {
        if (RET_UNAUTHORIZED.equals(code)) {
            return "unauthorized: no access token";
        }
        return "language not supported: " + (setting == null ? null : setting.getLanguageCode());
    }

    /** Runs pocketsphinx on the WAV and groups its timed words into sentences. */
    private static Recognition recognize(File wav, MLRemoteAftSetting setting, LongJob progress)
            throws IOException, InterruptedException {
        long durationMs = Math.max(1, AftUtils.getWavDurationMs(wav));
        // Recognition runs the local pocketsphinx_continuous program on the WAV and reads its
        // timed word lines, whereas Huawei's ML Kit uploads the audio to its cloud service to be
        // transcribed, so the results and their timing differ from the real service.
        ProcessBuilder builder = new ProcessBuilder("pocketsphinx_continuous",
                "-hmm", MODEL_DIR + "/en-us",
                "-lm", MODEL_DIR + "/en-us.lm.bin",
                "-dict", MODEL_DIR + "/cmudict-en-us.dict",
                "-infile", wav.getAbsolutePath(),
                "-time", "yes",
                "-logfn", "/dev/null");
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        Process process = builder.start();
        Recognition recognition = new Recognition(setting.isPunctuationEnable());
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = WORD_LINE.matcher(line.trim());
                if (!matcher.matches()) {
                    continue;
                }
                String token = matcher.group(1);
                int start = (int) Math.round(Double.parseDouble(matcher.group(2)) * 1000);
                int end = (int) Math.round(Double.parseDouble(matcher.group(3)) * 1000);
                if ("<s>".equals(token) || "</s>".equals(token)) {
                    recognition.endSentence();
                } else if (token.startsWith("<") || token.startsWith("[") || token.startsWith("+")) {
                    // silence or a filler
                    if (end - start >= SENTENCE_PAUSE_MS) {
                        recognition.endSentence();
                    }
                } else {
                    recognition.addWord(token.replaceAll("\\(\\d+\\)$", ""), start, end);
                    if (progress != null) {
                        progress.process = Math.min(99.0, end * 100.0 / durationMs);
                        progress.partial = recognition;
                    }
                }
            }
        }
        int exit = process.waitFor();
        if (exit != 0) {
            throw new IOException("pocketsphinx_continuous exited with " + exit);
        }
        recognition.finish(setting.isSentenceTimeOffset());
        return recognition;
    }

    /** The words and sentences of one recognition, built as pocketsphinx reports them. */
    private static class Recognition {
        private final boolean punctuation;
        final List<MLRemoteAftResult.Segment> words = new ArrayList<>();
        List<MLRemoteAftResult.Segment> sentences = new ArrayList<>();
        private final List<MLRemoteAftResult.Segment> current = new ArrayList<>();
        String text = "";

        Recognition(boolean punctuation) {
            this.punctuation = punctuation;
        }

        synchronized void addWord(String word, int start, int end) {
            if (!current.isEmpty() && start - current.get(current.size() - 1).getEndTime() >= SENTENCE_PAUSE_MS) {
                endSentence();
            }
            MLRemoteAftResult.Segment segment = new MLRemoteAftResult.Segment(word, start, end);
            words.add(segment);
            current.add(segment);
        }

        synchronized void endSentence() {
            if (current.isEmpty()) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            for (MLRemoteAftResult.Segment word : current) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(word.getText());
            }
            String sentence = builder.toString();
            if (punctuation) {
                sentence = sentence.substring(0, 1).toUpperCase(Locale.US) + sentence.substring(1) + ".";
            }
            sentences.add(new MLRemoteAftResult.Segment(sentence,
                    current.get(0).getStartTime(), current.get(current.size() - 1).getEndTime()));
            current.clear();
        }

        synchronized String joinedText() {
            StringBuilder builder = new StringBuilder();
            for (MLRemoteAftResult.Segment sentence : sentences) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(sentence.getText());
            }
            return builder.toString();
        }

        synchronized void finish(boolean withSentences) {
            endSentence();
            text = joinedText();
            if (!withSentences) {
                sentences = null;
            }
        }
    }

    /** A long task in the cloud. */
    private static class LongJob {
        volatile double process;
        volatile String text;
        volatile List<MLRemoteAftResult.Segment> sentences;
        volatile Recognition partial;
        volatile String errorCode;
        volatile String errorMsg;

        String partialText() {
            Recognition recognition = partial;
            return recognition == null ? "" : recognition.joinedText();
        }
    }
}
