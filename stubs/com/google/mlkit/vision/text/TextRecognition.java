/* Stand-in for Google ML Kit's TextRecognition entry point (com.google.mlkit, not served by any
 * registry): gives a recognizer that hands the picture to Debian's tesseract. */
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;

public class TextRecognition {

    private TextRecognition() {
    }

    public static TextRecognizer getClient(ChineseTextRecognizerOptions options) {
        return new TextRecognizer(ChineseTextRecognizerOptions.TESSERACT_LANGUAGES);
    }
}
