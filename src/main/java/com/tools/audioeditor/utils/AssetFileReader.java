package com.tools.audioeditor.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Assets 文件读取工具
 */
public class AssetFileReader {

    private static final String TAG = "AssetFileReader";

    // 默认编码
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 读取 assets 中的文本文件内容
     *
     * @param context  上下文（建议传 ApplicationContext）
     * @param fileName assets 根目录下的文件名，如 "config.txt"
     * @return 文件内容字符串，失败返回 null
     */
    public static String readAssetToString(Context context, String fileName) {
        return readAssetToString(context, fileName, DEFAULT_CHARSET);
    }

    /**
     * 读取 assets 中的文本文件内容（可指定编码）
     *
     * @param context  上下文
     * @param fileName assets 根目录下的文件名
     * @param charset  编码格式，如 "UTF-8"
     * @return 文件内容字符串，失败返回 null
     */
    public static String readAssetToString(Context context, String fileName, String charset) {
        // Returns null only on an IOException. An empty asset gives "".
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        InputStream inputStream = null;

        try {
            // 打开 assets 文件
            inputStream = context.getAssets().open(fileName);
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so the method returns null.
            reader = new BufferedReader(new InputStreamReader(inputStream, charset));

            String line;
            // readLine drops line terminators, so each line is rejoined with a single "\n". CRLF
            // input comes back with LF only.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }

            // 去掉最后一行多余的换行符
            if (stringBuilder.length() > 0) {
                // Only the last "\n" added by the loop is removed. So "a\nb\n" and "a\nb" both
                // return "a\nb", and a trailing newline in the file is lost.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            return stringBuilder.toString();

        } catch (IOException e) {
            Log.e(TAG, "读取 assets 文件失败：" + fileName, e);
            return null;
        } finally {
            // 安全关闭流
            try {
                // Closing the reader also closes the wrapped stream, so the second close acts on a
                // stream that is already closed.
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "关闭流失败", e);
            }
        }
    }
}
