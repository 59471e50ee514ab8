/*
 * Turns a Bitmap into plain text using ML Kit's Chinese text recognizer. recognizeText checks the
 * bitmap, wraps it as an InputImage with no rotation and starts an asynchronous recognition task.
 * The result is joined into one string, and success or failure goes to the listener passed with
 * that call. release closes the shared recognizer once recognition is no longer needed.
 */
package com.tools.audioeditor.ocr;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;

/**
 * @Description: 将图片转成文字的管理者
 */
public class PhotoToTxtManager {

    private TextRecognizerListener listener;

    // 创建文本识别器
    private TextRecognizer textRecognizer = TextRecognition.getClient(new ChineseTextRecognizerOptions.Builder().build());

    /**
     * Returns immediately; the outcome arrives later through the listener given here.
     */
    public void recognizeText(Bitmap bitmap, TextRecognizerListener listener) {
        // 位图为空时直接回调失败
        if (bitmap == null) {
            if(listener != null){
                listener.onFailure("bitmap is null");
            }
            // A null bitmap never reaches the recognizer, so no task is started.
            return;
        }

        // 将Bitmap转换为InputImage
        InputImage image = InputImage.fromBitmap(bitmap, 0);

        // 进行文本识别
        textRecognizer.process(image)
                .addOnSuccessListener(new OnSuccessListener<Text>() {
                    @Override
                    public void onSuccess(Text result) {
                        // 处理识别结果
                        StringBuilder stringBuilder = new StringBuilder();
                        // Each block is followed by a newline: blocks "AB" and "CD" give
                        // "AB\nCD\n", and an image with no blocks gives an empty string.
                        for (Text.TextBlock block : result.getTextBlocks()) {
                            stringBuilder.append(block.getText()).append("\n");
                        }
                        if (listener != null) {
                            listener.onSuccess(stringBuilder.toString());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // 处理识别失败
                        if (listener != null) {
                            // The message passed on can be null, because getMessage may return
                            // null.
                            listener.onFailure(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Closes the recognizer shared by every recognizeText call made on this instance.
     */
    public void release() {
        if (textRecognizer != null) {
            textRecognizer.close();
        }
    }

    public interface TextRecognizerListener {
        void onSuccess(String text);

        void onFailure(String message);
    }
}
