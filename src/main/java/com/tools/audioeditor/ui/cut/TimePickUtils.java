/*
 * Opens a time picker showing only hour, minute and second columns in a custom layout whose own
 * finish and cancel controls drive it. The picker is kept in a static field so those click
 * handlers can reach it, and a dismiss listener clears the field afterwards.
 */
package com.tools.audioeditor.ui.cut;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.tools.audioeditor.R;

public class TimePickUtils {

    private static TimePickerView timePickerView;

    public static void showTimePackDialog(Context context, OnTimeSelectListener listener) {
        // The click handlers below read the static field, which is assigned by this statement
        // before the picker is shown.
        timePickerView = new TimePickerBuilder(context, listener).isDialog(false).setLayoutRes(R.layout.pickerview_custom_time, v -> {
            TextView tvFinish = v.findViewById(R.id.tv_finish);
            ImageView ivCancel = v.findViewById(R.id.iv_cancel);
            tvFinish.setOnClickListener(v1 -> {
                // returnData delivers the current wheel values to the listener passed in, and only
                // then is the picker dismissed.
                timePickerView.returnData();
                timePickerView.dismiss();
            });

            ivCancel.setOnClickListener(v12 -> timePickerView.dismiss());
        }).setContentTextSize(18).
                setType(new boolean[]{false, false, false, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.3f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(0xFF24AD9D).build();
        timePickerView.show();
        timePickerView.setOnDismissListener(new OnDismissListenerImpl());
    }

    public static class OnDismissListenerImpl implements OnDismissListener {

        @Override
        public void onDismiss(Object o) {
            // Drops the static reference once the picker closes, whether by finish or by cancel.
            if (timePickerView != null) {
                timePickerView = null;
            }
        }
    }
}
