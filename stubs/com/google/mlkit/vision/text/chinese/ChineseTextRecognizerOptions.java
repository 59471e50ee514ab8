/* Stand-in for Google ML Kit's Chinese text recognition options (com.google.mlkit, not served by
 * any registry): chooses Chinese (simplified) with Latin script, which the stand-in recognizer
 * reads with Debian's tesseract (chi_sim+eng). */
package com.google.mlkit.vision.text.chinese;

public class ChineseTextRecognizerOptions {

    /** Tesseract language list for simplified Chinese and the Latin script beside it. */
    public static final String TESSERACT_LANGUAGES = "chi_sim+eng";

    private ChineseTextRecognizerOptions() {
    }

    public static class Builder {
        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions();
        }
    }
}
