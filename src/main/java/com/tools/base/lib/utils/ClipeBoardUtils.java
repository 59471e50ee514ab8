/*
 * Static helpers around the system ClipboardManager: read the first clip item as text, put plain
 * text on the clipboard, or blank the clipboard. Each call fetches the service from the given
 * Context, and no state is kept between calls.
 */
package com.tools.base.lib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipeBoardUtils {
    public static void cleanClipeBoard(Context context) {
        // 清除粘贴板
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboardManager != null) {
            try {
                // Sets the current primary clip back, then sets the text to null. Any exception
                // from either step is printed and ignored.
                ClipData clipData = clipboardManager.getPrimaryClip();
                clipboardManager.setPrimaryClip(clipData);
                clipboardManager.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getClipeBoardContent(Context context) {
        String clipboardContent = null;
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
// 获取剪贴板的剪贴数据集
        ClipData clipData = cm.getPrimaryClip();
        // Only the first item is read. An empty clip, a null item and empty or null text all leave
        // the result null.
        if (clipData != null && clipData.getItemCount() > 0) {
// 从数据集中获取（粘贴）第一条文本数据
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null) {
                CharSequence charSequence = item.getText();
                if (!TextUtils.isEmpty(charSequence)) {
                    clipboardContent = charSequence.toString();
                }
            }
        }

        return clipboardContent;
    }

    public static void setClipeBoardContent(Context context, String content){
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Wraps the text in a plain-text ClipData under the fixed label "Label" and replaces
        // whatever clip was there.
        ClipData clipData = ClipData.newPlainText("Label", content);
        // 将ClipData内容放到系统剪贴板里。
        clip.setPrimaryClip(clipData);
    }
}
