/*
 * Connects playback time to the view. setTransformText lays out text on a worker thread, then on
 * the main thread installs the page and sizes the view to the page height. updateCurrentTime finds
 * each segment whose time range holds the given time and passes that segment's character range to
 * drawUnderLine. drawUnderLine rewrites every element's underline flag and invalidates the view.
 */
package com.tools.audioeditor.transformview;

import android.content.Context;
import android.graphics.Rect;

import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.ThreadUtils;

import java.util.List;

public class TransformTextUtils {
    public static void updateCurrentTime(JustifyTextView textView, int time, TransformResultBean currentTransformResultBean) {
        if(textView==null || currentTransformResultBean==null) return;
        if (time < 0) return;
        if(currentTransformResultBean.mSegmentTextOffsets == null || currentTransformResultBean.mSegmentTextOffsets.isEmpty()) return;

        List<SegmentTextOffset> segmentTextOffsets = currentTransformResultBean.mSegmentTextOffsets;
        for (SegmentTextOffset segmentTextOffset : segmentTextOffsets) {
            // Start is inclusive and end exclusive; each match resets all flags, so when several
            // segments match, only the last stays underlined.
            if (time >= segmentTextOffset.getStartTime() && time < segmentTextOffset.getEndTime()) {
                drawUnderLine(textView,segmentTextOffset.getStartOffset(), segmentTextOffset.getEndOffset());
            }
        }   
    }
    public static void drawUnderLine(JustifyTextView textView,int startOffset, int endOffset) {
        if (textView != null) {
            TextPage textPage = textView.getTextPage();
            if (textPage != null && textPage.lines!=null) {
                List<TextLine> lines = textPage.lines;
                for (TextLine line : lines) {
                    List<TextElement> textElements = line.textElements;
                    for (TextElement element : textElements) {
                        // Assigns rather than only sets, so elements outside the range are
                        // cleared; a range of 10 to 15 underlines offsets 10 through 14.
                        element.underline = element.offset>=startOffset && element.offset<endOffset;
                    }
                }
            }

            // Needed because changing the flags does not trigger a redraw.
            textView.invalidate();
        }
    }
    public static void setTransformText(Context context, JustifyTextView textView,String text){
        ThreadUtils.startThread(()->{
            CalculationPages calculationPages = new CalculationPages(context);
            // Width is the screen width minus 50dp; top is 0, so pageHeight comes out as the total
            // height.
            Rect rect = new Rect(0, 0, ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 50), textView.getHeight());
            // Lines are spaced 5dp apart; the view's paint is read on the worker thread.
            TextPage textPage = calculationPages.getPages(text, textView.getPaint(), DensityUtil.dip2px(context, 5), rect);
            HandlerUtils.post(() -> {
                textView.setTextPage(textPage);
                // Makes the view's height match the laid-out lines.
                textView.setHeight(textPage.pageHeight);
                textView.setText("");
            });
        });
    }
}
