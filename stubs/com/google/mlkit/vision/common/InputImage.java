/* Stand-in for Google ML Kit's InputImage (com.google.mlkit, not served by any registry):
 * holds the picture handed to a recognizer, here only a Bitmap and its rotation. */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class InputImage {

    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * @param rotationDegrees 0, 90, 180 or 270: how far the picture must be turned clockwise to
     *                        stand upright.
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        if (bitmap == null) {
            throw new NullPointerException("bitmap is null");
        }
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotation: " + rotationDegrees);
        }
        return new InputImage(bitmap, rotationDegrees);
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    /**
     * The picture turned upright, as the recognizer reads it.
     */
    public Bitmap getBitmapInternal() {
        if (rotationDegrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
