/* Stand-in for Google ML Kit's recognition result (com.google.mlkit, not served by any
 * registry): the recognised text as a list of blocks, one block per line that tesseract read. */
package com.google.mlkit.vision.text;

import java.util.Collections;
import java.util.List;

public class Text {

    private final List<TextBlock> textBlocks;

    Text(List<TextBlock> textBlocks) {
        this.textBlocks = Collections.unmodifiableList(textBlocks);
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        private final String text;

        TextBlock(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
