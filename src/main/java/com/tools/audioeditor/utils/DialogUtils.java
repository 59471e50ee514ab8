/*
 * Builds and shows the app's dialogs through static helpers; each call creates a fresh dialog on
 * the given context, and no state is shared between calls. The export sheet either copies an audio
 * file or writes transcribed text into the music directory, or it opens the file browser at
 * external storage. The delete, warning, VIP and permission prompts wire their OK button to a
 * caller callback or to a fixed screen. The detail and ringtone dialogs place an inflated layout
 * inside an iOS-style MessageDialog. File copying and ringtone changes are handed to FileUtils and
 * SystemSettingUtils.
 */
package com.tools.audioeditor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.ui.activity.FileListActivity;
import com.tools.audioeditor.ui.activity.TransferCardActivity;
import com.tools.audioeditor.widget.ChooseAudioOrTextDialog;
import com.tools.audioeditor.widget.SaveAudioOrTextDialog;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.ToastUtils;
import com.tools.base.lib.utils.UmengUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

    /**
     * Shows a two-option export sheet for one file. When isAudio is false, transformResultBean
     * must be non-null, because the music-directory option reads its audioFileName and result.
     * Each option dismisses the sheet before doing its work.
     */
    public static void showExportBottomSheetDialog(Context context, String file, TransformResultBean transformResultBean, boolean isAudio) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_export, null);
        view.findViewById(R.id.musicDir).setOnClickListener(v -> {
            dialog.dismiss();
            // For audio, a non-VIP user first gets an interstitial ad, and then the file itself is
            // copied. The event is logged for every user, VIP or not.
            if (isAudio) {
                UmengUtils.onEvent(context, "play_music_ad");
                if (!AppApplication.getUserInfoManager().isVip()) {
                    // Every caller hands on the activity that opened the sheet.
                    AdvertUtils.loadInterstitialAd((Activity) context);
                }
                FileUtils.copyToMusic(context, file);
            } else {
                // For text, the output is named after the source audio's base name with ".txt"
                // added, and the file at the path is not read; only the transcribed result string
                // is written.
                String fileNameByFileName = FileUtils.getFileNameByFileName(transformResultBean.audioFileName);
                FileUtils.saveString2MusicDir(context, transformResultBean.result, fileNameByFileName + ".txt");
            }
        });
        view.findViewById(R.id.customDir).setOnClickListener(v -> {
            dialog.dismiss();
            // dir stays null when external storage is not mounted, so FileListActivity is started
            // with a null starting directory.
            String dir = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dir = Environment.getExternalStorageDirectory().getPath();
            }
            // The browser gets a one-item list describing the file being exported, built from its
            // path.
            List<AudioBean> beans = new ArrayList<>();
            beans.add(AudioBeanUtils.createAudioBean(new File(file)));
            FileListActivity.startFileListActivity(context, dir, beans, isAudio);
        });
        dialog.setContentView(view);
        // design_bottom_sheet is the Material container that wraps the content, so it can only be
        // found after setContentView. Making it transparent lets the inflated layout's own
        // background and shape show.
        View saveAudioOrTextLayout = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
        saveAudioOrTextLayout.setBackgroundColor(Color.TRANSPARENT);
        dialog.show();
    }

    /**
     * Thin wrapper: the export choice for an audio path plus its transcription is handled inside
     * SaveAudioOrTextDialog.
     */
    public static void showExportDialog(Context context, String mFilePath, TransformResultBean transformResultBean) {
        SaveAudioOrTextDialog dialog = new SaveAudioOrTextDialog(context);
        dialog.setFiles(mFilePath, transformResultBean);
        dialog.show();
    }

    /**
     * Thin wrapper that hands both file lists to ChooseAudioOrTextDialog, which lets the user pick
     * which kind to share.
     */
    public static void showShareAudioOrTextDialog(Context context, List<File> audioFiles, List<File> textFiles) {
        ChooseAudioOrTextDialog dialog = new ChooseAudioOrTextDialog(context);
        dialog.setFiles(audioFiles, textFiles);
        dialog.show();
    }

    /**
     * hasText only picks the message, asking whether to delete the audio alone or the audio
     * together with its text. The deletion itself is the caller's listener.
     */
    public static void showDeleteDialog(AppCompatActivity context, View.OnClickListener listener, boolean hasText) {
        UniversalDialog deleteDialog = new UniversalDialog(context);
        deleteDialog.setTitle(context.getString(R.string.confirm_delete));
        deleteDialog.setMessage(context.getString(hasText ? R.string.delete_audio_and_text : R.string.delete_audio));

        deleteDialog.setOkText(context.getString(R.string.ok));
        deleteDialog.setOkClickListener(v -> {
            // The dialog is dismissed only inside this check, after the listener has run. With a
            // null listener, OK leaves the dialog open.
            if (listener != null) {
                listener.onClick(v);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setCancelClickListener(v -> deleteDialog.dismiss());
        deleteDialog.show();
    }

    /**
     * Shows read-only audio details in a non-cancelable dialog that has only an OK button.
     * formatTime arrives already formatted and is inserted as is.
     */
    public static void showDetialDialog(AppCompatActivity context, String mFilePath, String formatTime) {
        View detialView = ViewUtils.inflateView(context, R.layout.dialog_detial);
        // Full width and wrapped height let the custom view span the dialog body instead of using
        // its inflated size.
        ViewGroup.LayoutParams linearLayoutParams = ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detialView.setLayoutParams(linearLayoutParams);
        TextView filename = detialView.findViewById(R.id.filename);
        TextView duration = detialView.findViewById(R.id.duration);
        TextView form = detialView.findViewById(R.id.form);
        TextView size = detialView.findViewById(R.id.size);
        TextView path = detialView.findViewById(R.id.path);
        filename.setText(context.getString(R.string.file_name, FileUtils.getFileName(mFilePath)));
        duration.setText(context.getString(R.string.duration, formatTime));
        form.setText(context.getString(R.string.form, FileUtils.getFileSuffix(mFilePath)));
        // The size comes from the base library's FileUtils, not this package's FileUtils, which
        // supplies the name and suffix.
        size.setText(context.getString(R.string.size, com.tools.base.lib.utils.FileUtils.getFileSize(mFilePath)));
        path.setText(context.getString(R.string.path, mFilePath));
        MessageDialog.build(context)
                .setTitle(R.string.audio_info)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(detialView)
                .setOkButton(R.string.ok).show();
    }

    /**
     * Explains that all-files access is missing. Unlike the delete dialog, it dismisses first and
     * then runs the optional callback, so OK always closes it.
     */
    public static void shoWarningDialog(Context context, View.OnClickListener onClickListener) {
        UniversalDialog warningDialog = new UniversalDialog(context);
        warningDialog.setTitle(context.getString(R.string.no_permission));
        warningDialog.setMessage(context.getString(R.string.all_file_sd));

        warningDialog.setOkText(context.getString(R.string.to_open_file_permission));
        warningDialog.setOkClickListener(v -> {
            warningDialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
        warningDialog.setCancelClickListener(v -> warningDialog.dismiss());
        warningDialog.show();
    }

    /**
     * OK closes the prompt and opens TransferCardActivity, where the card can be bought. Cancel
     * only closes it.
     */
    public static void showNotVipDialog(Context context) {
        UniversalDialog notVipDialog = new UniversalDialog(context);
        notVipDialog.setTitle(context.getString(R.string.vip_function_tip));
        notVipDialog.setMessage(context.getString(R.string.to_by_transform_card));

        notVipDialog.setOkText(context.getString(R.string.to_buy));
        notVipDialog.setOkClickListener(v -> {
            notVipDialog.dismiss();
            TransferCardActivity.start(context);
        });
        notVipDialog.setCancelClickListener(v -> notVipDialog.dismiss());
        notVipDialog.show();
    }

    /**
     * OK opens the system settings page for MANAGE_EXTERNAL_STORAGE through XXPermissions. The
     * grant result is not observed here, so the caller has to check again later.
     */
    public static void showNoPermissionDialog(Context context) {
        UniversalDialog noPermissionDialog = new UniversalDialog(context);
        noPermissionDialog.setTitle(context.getString(R.string.no_permission));
        noPermissionDialog.setMessage(context.getString(R.string.no_write_permission_des));

        noPermissionDialog.setOkText(context.getString(R.string.to_open));
        noPermissionDialog.setOkClickListener(v -> {
            noPermissionDialog.dismiss();
            XXPermissions.startPermissionActivity(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        });
        noPermissionDialog.setCancelClickListener(v -> noPermissionDialog.dismiss());
        noPermissionDialog.show();
    }

    /**
     * Lets the user apply one audio file as ringtone, notification sound and/or alarm sound, using
     * three independent checkboxes.
     */
    public static void showRingtoneDialog(AppCompatActivity context, String filePath) {
        View selectRingDialogView = ViewUtils.inflateView(context, R.layout.dialog_set_ringtone);
        CheckBox ringtoneCb = selectRingDialogView.findViewById(R.id.ringtone);
        CheckBox notificationCb = selectRingDialogView.findViewById(R.id.notification);
        CheckBox alertSoundCb = selectRingDialogView.findViewById(R.id.alarm);
        ViewGroup.LayoutParams linearLayoutParams = ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectRingDialogView.setLayoutParams(linearLayoutParams);
        MessageDialog.build(context)
                .setTitle(R.string.set_to_ring)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(selectRingDialogView)
                .setCancelButton(R.string.cancel)
                .setOkButton(R.string.set, (dialog, v) -> {
                    // 0: not selected, 1: set successfully, 2: failed
                    int ringSetting = 0;
                    // Every checked type is attempted, even when an earlier one failed, so several
                    // system settings may change in one tap.
                    if (ringtoneCb.isChecked()) {
                        ringSetting = SystemSettingUtils.setRingtone(context, filePath) ? 1 : 2;
                    }
                    int notifySeting = 0;
                    if (notificationCb.isChecked()) {
                        notifySeting = SystemSettingUtils.setNotificationRing(context, filePath) ? 1 : 2;
                    }
                    int alertSeting = 0;
                    if (alertSoundCb.isChecked()){
                        alertSeting = SystemSettingUtils.setAlarmRing(context, filePath) ? 1 : 2;
                    }
                    // Only one toast is shown. With nothing checked, returning true keeps the
                    // dialog open so the user can choose; otherwise failures are reported in the
                    // order ringtone, then notification, then alarm. For example, if the ringtone
                    // succeeds (1) and the alarm fails (2), the alarm-failure toast appears.
                    // Success is shown only when no checked type failed.
                    if (ringSetting == 0 && notifySeting == 0 && alertSeting == 0) {
                        ToastUtils.showShort(context, R.string.select_ring_type);
                        return true;
                    } else if (ringSetting == 2) {
                        ToastUtils.showShort(context, R.string.set_ring_fail);
                    } else if (notifySeting == 2) {
                        ToastUtils.showShort(context, R.string.set_notif_fail);
                    } else if (alertSeting == 2) {
                        ToastUtils.showShort(context, R.string.set_alarm_fail);
                    } else {
                        ToastUtils.showShort(context, R.string.set_success);
                    }
                    // Returning false lets MessageDialog close after any attempt, whether it
                    // succeeded or failed.
                    return false;
                }).show();
    }
}
