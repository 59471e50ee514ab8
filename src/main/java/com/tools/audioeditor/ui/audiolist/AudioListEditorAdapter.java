/*
 * Binds audio rows that each carry a checkbox, and deletes the checked rows as a batch. Check
 * state lives in each AudioBean's isChecked field. selectorAll sets it for every row, and a click
 * on a row's checkbox sets it for that row and posts a SelectCountEvent. getSelectList and delete
 * read it back. delete asks for confirmation first, then deleteAudio removes the files off the
 * main thread, updates the rows, broadcasts a reload and closes the activity once no rows remain.
 */
package com.tools.audioeditor.ui.audiolist;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.SelectCountEvent;
import com.tools.audioeditor.utils.TransformTextFileUtils;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioListEditorAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {


    /**
     * 构造函数，初始化数据
     * @param data
     */
    public AudioListEditorAdapter(List<AudioBean> data) {
        super(R.layout.layout_audio_list_editor_item, data);
    }



    /**
     * Returns true only for the adapter's last row, compared by reference rather than equals, and
     * false for a null item or null or empty data.
     */
    private boolean isListItem(AudioBean item) {
        return (item != null) && (mData != null && !mData.isEmpty()) && (item == mData.get(mData.size() - 1));
    }

    /**
     * Sets the margins of a direct RecyclerView child; the cast expects RecyclerView.LayoutParams,
     * and a null view or null params is ignored.
     */
    private void setLayoutParams(View cardView, int left, int top, int right, int bottom) {
        if (cardView != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) cardView.getLayoutParams();
            if (params != null) {
                params.setMargins(left, top, right, bottom);
                cardView.setLayoutParams(params);
            }
        }
    }

    /**
     * Sets isChecked on every row and rebinds all rows so the boxes show it; with null or empty
     * data nothing happens, not even a rebind, and no SelectCountEvent is posted here.
     */
    public void selectorAll(boolean isChecke) {
        if (mData != null && !mData.isEmpty()) {
            for (AudioBean bean: mData) {
                bean.isChecked = isChecke;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the checked rows in list order: an empty list when none is checked, but null when
     * the data itself is null or empty, so callers must handle both.
     */
    public List<AudioBean> getSelectList() {
        if (mData != null && !mData.isEmpty()) {
            List<AudioBean> selectList = new ArrayList<>();
            for (AudioBean bean: mData) {
                if (bean.isChecked) {
                    selectList.add(bean);
                }
            }

            return selectList;
        }

        return null;
    }


    /**
     * With no row checked it only shows a toast and returns; with null or empty data it does
     * nothing at all.
     */
    public void delete(AppCompatActivity activity) {
        if (mData != null && !mData.isEmpty()) {
            List<AudioBean> selectList = new ArrayList<>();
            for (AudioBean bean: mData) {
                if (bean.isChecked) {
                    selectList.add(bean);
                }
            }

            if (selectList.isEmpty()) {
                ToastUtils.showShort(mContext, R.string.delete_not_null);
                return;
            }

            showCancelDialog(activity, selectList);
        }
    }


    /**
     * The message is filled with the number of selected rows; only the OK button starts
     * deleteAudio with this same list, while cancel leaves files and rows untouched.
     */
    public void showCancelDialog(AppCompatActivity activity, List<AudioBean> selectList) {
        MessageDialog.build(activity)
                .setTitle(R.string.notice).setMessage(mContext.getString(R.string.delete_x_audio, selectList.size()))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS).setOkButton(R.string.ok, (baseDialog, v) -> {
            deleteAudio(activity, selectList);
            return false;
        }).setCancelButton(R.string.cancel).show();
    }


    /**
     * File removal runs on a worker thread. The row removal, the rebind, the tip dialog, the event
     * and the finish check are posted through HandlerUtils instead of running on that thread.
     */
    private void deleteAudio(AppCompatActivity activity, List<AudioBean> selectList) {
        WaitDialog.show(activity, mContext.getString(R.string.deleting));
        ThreadUtils.startThread(() -> {
            for (AudioBean audioBean: selectList) {
                // The audio file goes first, then the companion text file whose path is built from
                // the bean's file name, if that path is non-empty and the file exists.
                FileUtils.deleteFile(audioBean.filePath);

                String listPath = TransformTextFileUtils.createInnerTextPath(audioBean.fileName);
                if (!TextUtils.isEmpty(listPath)) {
                    File lastList = new File(listPath);
                    if (lastList.exists()) {
                        lastList.delete();
                    }
                }
            }

            HandlerUtils.post(() -> {
                // The rows go on the main thread, with the notify, so no layout pass sees them
                // half removed.
                mData.removeAll(selectList);
                notifyDataSetChanged();
                TipDialog.show(activity, mContext.getString(R.string.deleted), TipDialog.TYPE.SUCCESS)
                        .setOnDismissListener(() -> {

                        });

                // A plain string event tells other subscribers to reload their audio lists after
                // the files are gone.
                RxBus.getDefault().post("get_audio_list");

                // Once the last row is deleted the screen closes instead of showing an empty list.
                if (mData == null || mData.isEmpty()) {
                    activity.finish();
                }
            });
        });
    }


    /**
     * Index of the bean by equals in the current data, or -1 when it is absent or the data is null
     * or empty.
     */
    public int getPosition(AudioBean bean) {
        List<AudioBean> data = getData();
        if (data != null && !data.isEmpty()) {
            return data.indexOf(bean);
        }

        return -1;
    }


    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        helper.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.format));

        // Every card gets 10dp on the left, top and right; only the last row also gets a 10dp
        // bottom margin, so the list ends with the same gap as between cards. The else branch must
        // reset the bottom to 0, because a recycled holder keeps the margins of the row it showed
        // before.
        if (isListItem(item)) {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }


        AppCompatCheckBox checkBox = helper.itemView.findViewById(R.id.checkbox);
        checkBox.setChecked(item.isChecked);

        // A click listener rather than a checked-change listener, so the setChecked call during
        // binding neither rewrites the bean nor posts an event; each user click copies the new
        // state into the bean and posts SelectCountEvent so the shown count can be refreshed.
        checkBox.setOnClickListener(v -> {
            item.isChecked = checkBox.isChecked();

            RxBus.getDefault().post(new SelectCountEvent());
        });
    }
}
