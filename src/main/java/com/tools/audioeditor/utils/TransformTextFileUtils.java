/*
 * Maps audio file names to their transcription files, and reads or writes TransformResultBean as
 * JSON in those files. On reading, the sentence offsets are rebuilt from the full text and the
 * sentence list rather than trusted from the file.
 */
package com.tools.audioeditor.utils;

import android.text.TextUtils;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.transformview.SegmentComparator;
import com.tools.audioeditor.transformview.SegmentTextOffset;
import com.tools.base.lib.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 转写结果的本地保存：每个音频一个 JSON 文件，放在 SDCardUtils.getAudioTextPath() 下，
 * 以音频文件名（带后缀）加 ".txt" 命名（a.mp3 → a.mp3.txt），音频重命名或删除时按文件名即可找到。
 */
public class TransformTextFileUtils {

    private static final String TEXT_SUFFIX = ".txt";

    /**
     * 音频文件名（或路径）对应的转写文件名，不含目录。
     */
    public static String createInnerTextName(String newFileName) {
        return FileUtils.getFileNameWithSuffix(newFileName) + TEXT_SUFFIX;
    }

    /**
     * 音频文件名（或路径）对应的转写文件路径。
     */
    public static String createInnerTextPath(String fileName) {
        // An empty name gives a null path, and the read and save methods below treat that as
        // nothing to do.
        if (TextUtils.isEmpty(fileName)) return null;
        return SDCardUtils.getAudioTextPath() + File.separator + createInnerTextName(fileName);
    }

    /**
     * 外部音频在应用录音目录中的同名副本路径（由调用者复制），转写后出现在"我的音频"里。
     */
    public static String createInnerAudioPath(String filePath, String fileName) {
        // When no file name is given, the name is taken from the source path.
        String name = TextUtils.isEmpty(fileName) ? FileUtils.getFileNameWithSuffix(filePath) : fileName;
        return SDCardUtils.getAduioPath() + File.separator + name;
    }

    /**
     * 读取本地转写结果，没有时返回 null。断句结果由句子重新算出，编辑过的文字里找不到的句子跳过。
     */
    public static TransformResultBean getLocalTransformResult(String name) {
        String path = createInnerTextPath(name);
        // Returns null when there is no stored file as well as when the name is empty.
        if (path == null || !new File(path).exists()) return null;
        TransformResultBean bean = JsonUtils.jsonStrToBean(FileUtils.readTxtFile(path), TransformResultBean.class);
        if (bean != null) {
            // Any mSegmentTextOffsets in the stored JSON is replaced with offsets computed against
            // the current text, so edits to the text are reflected.
            bean.mSegmentTextOffsets = createSegmentTextOffsets(bean.result, bean.sentences);
        }
        return bean;
    }

    /**
     * 以音频文件名保存转写结果（bean 为 null 时不保存）。
     */
    public static void saveToLocalTransformResult(TransformResultBean bean, String name) {
        String path = createInnerTextPath(name);
        if (bean == null || path == null) return;
        // The bean records its own file path before it is serialized, so the saved JSON contains
        // that path.
        bean.textFilePath = path;
        FileUtils.writeTxtToFile(JsonUtils.javaBeanToJson(bean), path);
    }

    /**
     * 按开始时间依次在全文中找每句的位置，得到 [startOffset, endOffset) 和起止时间。
     */
    private static List<SegmentTextOffset> createSegmentTextOffsets(String text, List<MLRemoteAftResult.Segment> sentences) {
        List<SegmentTextOffset> offsets = new ArrayList<>();
        if (TextUtils.isEmpty(text) || sentences == null) return offsets;
        // Sorts a copy, so the caller's sentence list keeps its order.
        List<MLRemoteAftResult.Segment> sorted = new ArrayList<>(sentences);
        Collections.sort(sorted, new SegmentComparator());
        // Search start in the text. It only moves forward, so the sentences map to the text in
        // order.
        int from = 0;
        for (MLRemoteAftResult.Segment sentence : sorted) {
            String sentenceText = sentence.getText();
            if (TextUtils.isEmpty(sentenceText)) continue;
            // Searching from the previous end means repeated sentences land on successive
            // occurrences: in text "ab ab" with two "ab" sentences, the first gets [0,2) and the
            // second [3,5).
            int start = text.indexOf(sentenceText, from);
            // A sentence not found after the previous match is skipped, and the search start stays
            // where it was.
            if (start < 0) continue;
            offsets.add(new SegmentTextOffset(sentence.getStartTime(), sentence.getEndTime(), start, start + sentenceText.length()));
            from = start + sentenceText.length();
        }
        return offsets;
    }
}
