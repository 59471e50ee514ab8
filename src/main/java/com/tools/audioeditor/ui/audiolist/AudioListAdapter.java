/*
 * Binds each audio file record into a card row and turns the card's "more" button into a
 * bottom-sheet menu of editing, sharing, transcription, rename, delete, play and export actions.
 * convert fills the row and wires the button to showBottomDialog; a menu pick goes through
 * onItemClick, which asks for media permission first for the actions that need it, and then
 * toFunction starts the chosen screen or dialog. Export and save need all-files access and end in
 * showDirectoryDialog and copyToMusic, where copying runs on a worker thread and results are
 * posted back to the main thread. Delete and rename change files on disk and then post
 * "get_audio_list" on RxBus so subscribers reload the list.
 */
package com.tools.audioeditor.ui.audiolist;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.convert.HuaWeiAudioToTxtHelper;
import com.tools.audioeditor.ui.activity.AudioAdjustSpeedActivity;
import com.tools.audioeditor.ui.activity.AudioAdjustVolumeActivity;
import com.tools.audioeditor.ui.activity.AudioBackgroundActivity;
import com.tools.audioeditor.ui.activity.AudioBlendActivity;
import com.tools.audioeditor.ui.activity.AudioClipNewActivity;
import com.tools.audioeditor.ui.activity.AudioConvertActivity;
import com.tools.audioeditor.ui.activity.AudioConvertToTxtActivity;
import com.tools.audioeditor.ui.activity.AudioDenoisingActivity;
import com.tools.audioeditor.ui.activity.AudioMergeActivity;
import com.tools.audioeditor.ui.activity.FileListActivity;
import com.tools.audioeditor.ui.activity.LoginActivity;
import com.tools.audioeditor.ui.dialog.bottomdialog.BottomDialog;
import com.tools.audioeditor.ui.dialog.bottomdialog.Item;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.JsonUtils;
import com.tools.audioeditor.utils.TransformTextFileUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.advert.interstitial.InterstitialAdManager;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> implements OnPermissionCallback {
    /**
     * Host screen, used for kongzue dialogs, toasts and the activity starters that take an
     * activity; other paths use the adapter's mContext.
     */
    private AppCompatActivity activity;
    /**
     * The bottom sheet last opened by showBottomDialog; the menu callback reads this field after
     * the sheet is built, and a new sheet replaces it.
     */
    private BottomDialog dialog;
    /**
     * Interstitial ad loaded when the user picks save-to-Music in showDirectoryDialog; public so
     * the host can reach it.
     */
    public InterstitialAdManager manager;

    public AudioListAdapter(AppCompatActivity activity, int layoutResId, List<AudioBean> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    /**
     * Despite its name, returns true only when data is the very same object (reference equality)
     * as the final element of mData, so an equal copy elsewhere does not count.
     */
    private boolean isListItem(AudioBean data) {
        if (data == null) {
            return false;
        }
        return mData != null && !mData.isEmpty() && data == mData.get(mData.size() - 1);
    }

    //动态设置视图边距
    private void setLayoutParams(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            // The cast requires the view's layout params to be RecyclerView.LayoutParams, which in
            // practice means the view is the item root attached to the RecyclerView; any other
            // params type throws ClassCastException, and null params are skipped.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(left, top, right, bottom);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Clears every checked flag; it returns at once on a null or empty list, and the loop runs on
     * a separate thread, so no notify is issued here and the rows keep their old look until the
     * next bind.
     */
    public void cancelSelector() {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        ThreadUtils.startThread(() -> {
            for (AudioBean item : mData) {
                LogerUtils.d("cancelSelect============================");
                item.isChecked = false;
            }
        });
    }


    @Override
    protected void convert(BaseViewHolder holder, AudioBean item) {
        // The three detail lines use formatted string resources, so duration, size and format are
        // inserted into localized templates rather than shown raw.
        holder.setText(R.id.filename, item.fileName);
        holder.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        holder.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        holder.setText(R.id.format, mContext.getString(R.string.form, item.format));
        TextView view = holder.itemView.findViewById(R.id.toText);
        // Transcription badge: -1 hides it, 0 shows in progress, 1 complete, 2 failed; any other
        // value leaves the badge as the recycled holder last had it.
        switch (item.transformStates) {
            case -1:
                view.setVisibility(View.GONE);
                break;
            case 0:
                view.setVisibility(View.VISIBLE);
                view.setText(R.string.transform_progress);
                break;
            case 1:
                view.setVisibility(View.VISIBLE);
                view.setText(R.string.transform_complete);
                break;
            case 2:
                view.setVisibility(View.VISIBLE);
                view.setText(R.string.transform_fail);
                break;
        }
        //最后一项额外留出底部边距
        if (isListItem(item)) {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(holder.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(holder.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }

        // The listener captures this row's item, so a reused holder gets a fresh listener on each
        // bind and never acts on a stale record.
        holder.itemView.findViewById(R.id.more).setOnClickListener(v -> {
            showBottomDialog(item, item.fileName, item.filePath);
        });
    }

    public void showBottomDialog(AudioBean item, String filename, String filepath) {
        int menuResource;
        // Users allowed to transcribe see the full menu; others get the menu without the
        // speech-to-text entry.
        if (AppApplication.getUserInfoManager().canShowTransform()) {
            menuResource = R.menu.menu_grid;
        } else {
            menuResource = R.menu.menu_grid_no_transform;
        }
        dialog = new BottomDialog(mContext)
                .title(filename)
                .layout(1)
                .orientation(1)
                .inflateMenu(menuResource, item1 -> {
                    onItemClick(item1, item, filename, filepath);
                    if (dialog != null) {
                        dialog.discuss();
                    }
                });
        dialog.show();
    }

    /**
     * Explains that all-files access is missing; OK requests MANAGE_EXTERNAL_STORAGE and closes
     * this dialog at once, a grant goes on to showDirectoryDialog and a denial shows the shared
     * no-permission dialog.
     */
    public void shoWarningDialog(final String filePath) {
        UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.no_permission));
        dialog.setMessage(mContext.getString(R.string.all_file_sd));
        dialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        dialog.setOkClickListener(v -> {
            //申请显示所有文件访问权限
            PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> permissions, boolean all) {
                    showDirectoryDialog(filePath);
                }

                @Override
                public void onDenied(@NonNull List<String> permissions, boolean never) {
                    DialogUtils.showNoPermissionDialog(mContext);
                }
            }, "android.permission.MANAGE_EXTERNAL_STORAGE");
            dialog.dismiss();
        });
        dialog.setCancelClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onGranted(@NonNull List<String> permissions, boolean all) {
    }

    /**
     * Adapter-level permission callback: a denial shows the shared no-permission dialog, and a
     * grant does nothing.
     */
    @Override
    public void onDenied(@NonNull List<String> permissions, boolean never) {
        DialogUtils.showNoPermissionDialog(mContext);
    }

    public void onItemClick(Item item1, AudioBean item, String filename, String filepath) {
        // Share, send-to-path, play, rename and delete skip the media-permission gate;
        // send-to-path is gated on all-files access inside toFunction instead, and every other
        // action needs media permission first.
        switch (item1.getId()) {
            case R.id.audioshare:
            case R.id.sendtopath:
            case R.id.playmusic:
            case R.id.rename:
            case R.id.delete:
                toFunction(item1, item, filename, filepath);
                break;
            default:
                if (!PermissionsUtils.hasMediaPermission(mContext)) {
                    //没有媒体权限时先申请
                    requestMediaPermission(item1, item, filename, filepath);
                } else {//用户已经授权过
                    toFunction(item1, item, filename, filepath);
                }
                break;
        }
    }

    /**
     * If media permission was asked before and is now permanently denied, a system prompt would
     * not appear, so the user is sent to a guide dialog instead; otherwise the system request is
     * shown.
     */
    public void requestMediaPermission(Item item1, AudioBean item, String filename, String filepath) {
        if (PermissionsUtils.isRequestedMediaPermission()) {
            if (PermissionsUtils.isPermanentDenied((Activity) mContext, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")) {
                LogerUtils.d("devlog", "被永久拒绝授权============================弹出对话框引导用户到设置中打开权限");
                showNoMediaPermissionDialog();
                return;
            } else {
                LogerUtils.d("devlog", "没有永久拒绝授权============================可以弹出权限框");
            }
        }
        PermissionsUtils.requestMediaPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions, boolean all) {
                // The action resumes only on grant; either outcome records that the request
                // happened, so the next attempt can take the permanent-denial branch.
                toFunction(item1, item, filename, filepath);
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }

            @Override
            public void onDenied(@NonNull List<String> permissions, boolean never) {
                if (never) {
                    LogerUtils.d("devlog", "被永久拒绝授权============================不用弹出引导对话框");
                } else {
                    LogerUtils.d("devlog", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                }
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }
        });
    }

    /**
     * 没有音频权限的时候打开一个提示框
     */
    private void showNoMediaPermissionDialog() {
        UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.common_permission_get_fail));
        // Names the permission to enable: the read-media permission on Android 13 (TIRAMISU) and
        // later, the older read permission before it.
        String permissionNames = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mContext.getString(R.string.read_media_permission) : mContext.getString(R.string.read_permission);
        dialog.setMessage(mContext.getString(R.string.common_permission_manual_assign_fail_hint, permissionNames));
        dialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        dialog.setOkClickListener(v -> {
            // Closes the dialog before opening the system permission settings for the three media
            // permissions.
            dialog.dismiss();
            //跳转权限
            PermissionsUtils.startPermissionActivity(mContext, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        });
        dialog.setCancelClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Asks for all-files access; a grant opens the directory choice, and a denial only logs
     * whether the denial is permanent, so the user sees no message.
     */
    public void requestStoragePermission(final String filePath) {
        //申请显示所有文件访问权限
        PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions, boolean all) {
                LogerUtils.d("devlog", "用户同意了访问所有文件权限============================");
                showDirectoryDialog(filePath);
            }

            @Override
            public void onDenied(@NonNull List<String> permissions, boolean never) {
                if (never) {
                    LogerUtils.d("devlog", "被永久拒绝授权============================");
                } else {
                    LogerUtils.d("devlog", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                }
            }
        }, "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    public void toFunction(Item item1, AudioBean item, String filename, String filepath) {
        switch (item1.getId()) {
            case R.id.audioadd:
                // Merge and blend screens take a list, so the single file is wrapped in a one-item
                // list.
                List<AudioBean> adds = new ArrayList<>();
                adds.add(item);
                AudioMergeActivity.start(mContext, adds);
                break;
            case R.id.audiocovert:
                AudioConvertActivity.start(activity, item);
                break;
            case R.id.audiocut:
                AudioClipNewActivity.start(mContext, item);
                break;
            case R.id.audioshare:
                List<File> files = new ArrayList<>();
                // Sharing sends a one-item File list built from the path, not the AudioBean.
                files.add(new File(filepath));
                FileUtils.seneAudioFile(activity, files);
                break;
            // Three gates in order, each returning early: not logged in goes to login; zero or
            // negative remaining transform time shows the VIP dialog; a transcription already
            // running shows a toast. Only when all pass does the transcription screen open.
            case R.id.audiototext:
                //判断用户是否登录
                if (!AppApplication.getUserInfoManager().isLogin()) {
                    LoginActivity.start(mContext);
                    return;
                }
                //判断用户是否有权限使用转换文字功能
                long time = AppApplication.getUserInfoManager().getTransformTime();
                if (time <= 0) {
                    DialogUtils.showNotVipDialog(mContext);
                    return;
                }
                //判断是否正在转换
                if (HuaWeiAudioToTxtHelper.getInstance().isTransforming()) {
                    ToastUtils.showLong(mContext, R.string.is_transform_ing);
                    return;
                }
                AudioConvertToTxtActivity.start(mContext, item);
                break;
            case R.id.rename:
                showReNameDialog(filepath);
                break;
            case R.id.blend:
                List<AudioBean> blend = new ArrayList<>();
                blend.add(item);
                AudioBlendActivity.start(mContext, blend);
                break;
            case R.id.background:
                AudioBackgroundActivity.start(mContext, item);
                break;
            case R.id.delete:
                // mContext is cast to AppCompatActivity, so the adapter must be built with an
                // activity as its context for delete to work.
                showDeleteDialog((AppCompatActivity) mContext, item);
                break;
            case R.id.playmusic:
                FileUtils.playMusicRorOther(mContext, filepath);
                break;
            case R.id.sendtopath:
                // Without all-files access, a grant continues in showDirectoryDialog; with it
                // already held, the export bottom sheet is shown instead.
                if (!PermissionsUtils.hasPermission(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    requestStoragePermission(filepath);
                } else {
                    DialogUtils.showExportBottomSheetDialog(mContext, filepath, null, true);
                }
                break;
            case R.id.audiospeed:
                AudioAdjustSpeedActivity.start(activity, item);
                break;
            case R.id.audioadjustvolume:
                AudioAdjustVolumeActivity.start(activity, item);
                break;
            case R.id.denoise:
                AudioDenoisingActivity.start(mContext, item);
                break;
        }
    }

    /**
     * Returning false from the OK handler lets the confirm dialog close after the delete runs.
     */
    public void showDeleteDialog(AppCompatActivity activity, AudioBean audioBean) {
        MessageDialog dialog = MessageDialog.build(activity)
                .setTitle(R.string.confirm_delete)
                .setMessage(mContext.getString(R.string.delete_confirm__audio))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, (baseDialog, v) -> {
                    deleteAudio(activity, audioBean);
                    return false;
                })
                .setCancelButton(R.string.cancel);
        dialog.show();
    }

    /**
     * Removes the audio file, then the matching inner transcript file if a path is produced and
     * the file exists.
     */
    private void deleteAudio(AppCompatActivity activity, AudioBean audioBean) {
        //删除文件
        com.tools.base.lib.utils.FileUtils.deleteFile(audioBean.filePath);
        String textPath = TransformTextFileUtils.createInnerTextPath(audioBean.fileName);
        if (!TextUtils.isEmpty(textPath)) {
            File file = new File(textPath);
            if (file.exists()) {
                file.delete();
            }
        }
        //刷新视图
        notifyDataSetChanged();
        TipDialog.show(activity, mContext.getString(R.string.deleted), TipDialog.TYPE.SUCCESS).setOnDismissListener(() -> {
        });
        RxBus.getDefault().post("get_audio_list");
    }

    public void showReNameDialog(String filepath) {
        View view = ViewUtils.inflateView(activity, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv = view.findViewById(R.id.notice);
        tv.setText(R.string.please_input_file_name);

        // The input starts with the current name, and the original suffix is re-added on save, so
        // the user edits only the base name.
        String filename = FileUtils.getFileName(filepath);
        InputDialog.build(activity)
                .setInputText(filename)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, (baseDialog, v, inputStr) -> {
                    // Returning true keeps the input dialog open after an empty or illegal name so
                    // the user can correct it; false on success lets it close.
                    if (TextUtils.isEmpty(inputStr)) {//用户输入名称为空，不做任何操作
                        ToastUtils.showShort(activity, R.string.file_name_not_null, 2, 0, 0);
                        return true;
                    }
                    if (!com.tools.base.lib.utils.FileUtils.correctNameWithoutSuff(inputStr)) {//判断文件名是否合法
                        ToastUtils.showShort(activity, R.string.lllegal_file_name, 2, 0, 0);
                        return true;
                    }
                    // Example: for ".../song.mp3" and input "take2", the new name is "take2" plus
                    // the suffix from getFileSuffix, checked for a clash in the audio directory
                    // from SDCardUtils.getAduioPath, where an existing file stops the rename.
                    String newFileName = inputStr + FileUtils.getFileSuffix(filepath);
                    String newPath = SDCardUtils.getAduioPath() + "/" + newFileName;
                    File file = new File(newPath);
                    if (file.exists()) {
                        ToastUtils.showShort(activity, R.string.file_name_exists, 2, 0, 0);
                        return true;
                    }
                    //重命名本地文件
                    com.tools.base.lib.utils.FileUtils.renameFile(newFileName, filepath);
                    // The transcript is found by the old audio name, since the audio file has
                    // already been renamed.
                    String filePath = TransformTextFileUtils.createInnerTextPath(FileUtils.getFileNameWithSuffix(filepath));
                    if (!TextUtils.isEmpty(filePath)) {
                        File file1 = new File(filePath);
                        if (file1.exists()) {//判断是否存在已经转换的文档
                            //替换json文件中的文件名
                            String newName = TransformTextFileUtils.createInnerTextName(newFileName);
                            // The stored result is updated with the new audio name, the new audio
                            // path and the new transcript path, then written to the old transcript
                            // path; the transcript is renamed only after this write, which would
                            // otherwise target a file that no longer exists.
                            TransformResultBean localTransformResult = TransformTextFileUtils.getLocalTransformResult(FileUtils.getFileNameWithSuffix(filepath));
                            if (localTransformResult != null) {
                                localTransformResult.audioFileName = newFileName;
                                localTransformResult.audioPath = file.getAbsolutePath();
                                localTransformResult.textFilePath = TransformTextFileUtils.createInnerTextPath(newFileName);//最新的路径
                                String json = JsonUtils.javaBeanToJson(localTransformResult);
                                FileUtils.writeTxtToFile(json, filePath);
                            }
                            //重命名本地文档文件
                            com.tools.base.lib.utils.FileUtils.renameFile(newName, filePath);
                        }
                    }
                    ToastUtils.showShort(activity, R.string.rename_file_success);
                    RxBus.getDefault().post("get_audio_list");
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * OK copies to the public Music folder, the cancel button opens a folder picker for the user
     * to choose a target, and the third button only closes the dialog.
     */
    private void showDirectoryDialog(String filepath) {
        MessageDialog messageDialog = MessageDialog.build(activity)
                .setMessage(R.string.select_directory)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.save_local_music)
                .setCancelButton(R.string.save_local_d)
                .setOtherButton(R.string.cancel)
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setOnOkButtonClickListener((baseDialog, v) -> {
                    // The interstitial ad is loaded into the shared manager field before the copy
                    // starts.
                    manager = AdvertUtils.loadInterstitialAd(activity);
                    copyToMusic(filepath);
                    return false;
                })
                .setOnCancelButtonClickListener((baseDialog, view) -> {
                    //去文件管理器选择文件夹
                    String path = null;
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        path = Environment.getExternalStorageDirectory().getPath();
                    }
                    List<AudioBean> files = new ArrayList<>();
                    files.add(AudioBeanUtils.createAudioBean(new File(filepath)));
                    FileListActivity.startFileListActivity(mContext, path, files, true);
                    return false;
                })
                .setOnOtherButtonClickListener((baseDialog, view) -> {
                    return false;
                });
        messageDialog.show();
    }

    /**
     * Copies into the public Music directory under the same file name, creating the directory if
     * needed; an existing file of that name stops the copy with a toast, so nothing is
     * overwritten.
     */
    public void copyToMusic(String filePath) {
        String musicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        File musicDir = new File(musicPath);
        if (!musicDir.exists()) {
            musicDir.mkdirs();
        }
        File tmpFile = new File(filePath);
        // Example: "/a/b/song.mp3" is saved as "<Music>/song.mp3".
        final String savePath = musicPath + "/" + tmpFile.getName();
        File saveFile = new File(savePath);
        if (saveFile.exists()) {
            ToastUtils.showShort(mContext, R.string.file_exists);
            return;
        }
        WaitDialog.show(activity, mContext.getString(R.string.saveing));
        ThreadUtils.startThread(() -> {
            // Success needs both a non-empty returned path and that file existing; then the toast
            // shows the target path and updataAudio is called with it.
            String pathReal = FileUtils.copyFileTo(filePath, savePath);
            if (TextUtils.isEmpty(pathReal)) {
                showToast(activity.getString(R.string.save_error), false);
            } else {
                if (new File(pathReal).exists()) {
                    showToast(mContext.getString(R.string.save_to, savePath), true);
                    FileUtils.updataAudio(mContext, savePath);
                } else {
                    showToast(mContext.getString(R.string.save_error), false);
                }
            }
            // The wait dialog is closed on the main thread after either outcome, since this code
            // runs on the worker thread.
            HandlerUtils.post(() -> {
                WaitDialog.dismiss();
            });
        });
    }

    /**
     * Posts to the main thread so workers such as copyToMusic can call it; isLong selects a long
     * or short toast.
     */
    public void showToast(String msg, boolean isLong) {
        HandlerUtils.post(() -> {
            if (isLong) {
                ToastUtils.showLong(activity, msg);
            } else {
                ToastUtils.showShort(activity, msg);
            }
        });
    }
}
