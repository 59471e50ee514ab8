/*
 * Shows the audio items held by a shared loader and lets the user check items, select all, delete,
 * merge the checked items in another screen, or copy them to the public Music folder or a chosen
 * folder. Setup wires the views and adapter. If the loader has not finished, a loading dialog
 * stays up while a 50 ms timer polls the loader on the main thread and fills the adapter once
 * loading is done. Each change to checked state ends in subscriberSelectCount, which recounts the
 * checked items into the title. Leaving the screen posts a CancelSelectorEvent on the bus.
 */
package com.tools.audioeditor.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.CancelSelectorEvent;
import com.tools.audioeditor.event.SelectCountEvent;
import com.tools.audioeditor.ui.audiolist.AudioListEditorAdapter;
import com.tools.audioeditor.ui.audiolist.AudioListLoader;
import com.tools.audioeditor.ui.dialog.LoadingDialog;
import com.tools.audioeditor.ui.viewmodel.EditorAudioListViewModel;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener for the toolbar buttons and its own item click listener
 * for the list rows.
 */
public class EditorAudioListActivity extends AbsLifecycleActivity<EditorAudioListViewModel> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    ImageView mBack;
    TextView mTitleName;
    TextView mDeleteBtn;
    TextView mSelectorAllBtn;
    RecyclerView mRecyclerView;

    /**
     * The adapter is built from this field while it is still null, so it starts with no rows; rows
     * arrive later through setNewData in getAudioList.
     */
    private List<AudioBean> mAudioList = null;
    private AudioListEditorAdapter mAdapter;
    /**
     * Flipped on each select-all tap and passed to the adapter; it also picks the button label in
     * updataSelectAllUi.
     */
    private boolean selectAll = false;
    /**
     * Holds the last dialog from showProgressDialog so closeProgressDialog can dismiss it; it
     * stays null until the first show, hence the null check there.
     */
    private LoadingDialog mLoadingDialog = null;

    public static final String KEY_INTENT_AUDIO_LIST = "audio_list";

    /**
     * Opens this screen with an empty bundle stored under the key "bundle" and plays the
     * editor-list animation pair, which finish plays again on the way out.
     */
    public static void start(Activity activity) {
        Bundle bundle = new Bundle();
        IntentUtils.startActivity(activity, EditorAudioListActivity.class, bundle, "bundle");
        activity.overridePendingTransition(R.anim.anim_in_editor_list, R.anim.anim_out_editor_list);
    }

    private void showProgressDialog() {
        // The dialog can be closed with back but not by a touch outside it.
        mLoadingDialog = new LoadingDialog.Builder(mContext)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();
        mLoadingDialog.show();
    }

    private void closeProgressDialog() {
        // getAudioList calls this every time, including when the loader was already done and no
        // dialog was ever created, so a null field must be allowed.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mDeleteBtn = findViewById(R.id.delete);
        mSelectorAllBtn = findViewById(R.id.selectall);
        mRecyclerView = findViewById(R.id.recyclerview);

        mBack.setOnClickListener(this);
        mSelectorAllBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        findViewById(R.id.merge_audio).setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);

        mBack.setVisibility(View.VISIBLE);
        // This title is replaced almost at once by the subscriberSelectCount call below, which
        // writes the checked count.
        mTitleName.setText(FileUtils.getFileName(""));

        mAdapter = new AudioListEditorAdapter(mAudioList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(this);

        // Called directly rather than through the bus so the title shows a count at once; with no
        // rows yet, the count is 0.
        subscriberSelectCount(new SelectCountEvent());

        if (!AudioListLoader.getInstance().isLoadComplete()) {
            showProgressDialog();
            // Poll the loader until it has finished, then fill the list on the main thread
            ThreadUtils.startThread(() -> {
                try {
                    Timer timer = new Timer();
                    // The task first runs after 50 ms and then every 50 ms on the timer's own
                    // thread. It only posts the check, so the dialog and adapter are touched on
                    // the main thread. Cancelling happens inside that posted check once the loader
                    // reports complete.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            HandlerUtils.post(() -> {
                                if (AudioListLoader.getInstance().isLoadComplete()) {
                                    timer.cancel();
                                    closeProgressDialog();
                                    getAudioList();
                                }
                            });
                        }
                    }, 50, 50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            getAudioList();
        }

    }

    private void getAudioList() {
        closeProgressDialog();
        // A null or empty list from the loader leaves the adapter and title as they were.
        List<AudioBean> audioList = AudioListLoader.getInstance().getAudioList();
        if (audioList != null && !audioList.isEmpty()) {
            mAdapter.setNewData(audioList);
            // Counts the item preselected by a long press in the list.
            subscriberSelectCount(new SelectCountEvent());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.selectall:
                if (mAdapter != null) {
                    // The first tap turns true and checks every row; the next tap turns false and
                    // clears them.
                    selectAll = !selectAll;
                    mAdapter.selectorAll(selectAll);
                    updataSelectAllUi();
                    subscriberSelectCount(new SelectCountEvent());
                }
                break;
            case R.id.delete:
                if (mAdapter != null) {
                    // Deletion is handed to the adapter with this activity passed in. No recount
                    // is done in this method.
                    mAdapter.delete(this);
                }
                break;
            case R.id.merge_audio:
                // Without media permission, merging is left to the grant callback in
                // requestMediaPermission, so this branch returns instead of merging.
                if (!PermissionsUtils.hasMediaPermission(mContext)) {
                    requestMediaPermission();
                    return;
                }
                merge();
                break;
            case R.id.copy:
                // Copying needs all-files access. When it is missing, only the grant callback goes
                // on to export; a denial is just logged and nothing else happens.
                if (!PermissionsUtils.hasPermission(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            LogerUtils.d("devlog", "用户同意了访问所有文件权限============================");
                            export();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                LogerUtils.d("devlog", "被永久拒绝授权============================");
                            } else {
                                LogerUtils.d("devlog", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                            }
                        }
                    }, "android.permission.MANAGE_EXTERNAL_STORAGE");
                    return;
                }

                export();
                break;
            default:

                break;
        }
    }

    /**
     * mContext must be an Activity for the cast below. On the first attempt the stored flag is
     * false, so the system prompt is always tried. After that, if the three READ_MEDIA permissions
     * are permanently denied, a settings dialog is shown instead of asking again. Both callbacks
     * set the flag so the next attempt goes through that check.
     */
    public void requestMediaPermission() {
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
            public void onGranted(List<String> permissions, boolean all) {
                // merge may finish this activity; the flag is still stored afterwards.
                merge();
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    LogerUtils.d("devlog", "被永久拒绝授权============================不用弹出引导对话框");
                } else {
                    LogerUtils.d("devlog", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                }
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }
        });
    }

    private void showNoMediaPermissionDialog() {
        UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(getString(R.string.common_permission_get_fail));
        // On Android 13 (TIRAMISU) and newer, the message names the read-media permission; on
        // older versions it names the read permission.
        dialog.setMessage(getString(R.string.common_permission_manual_assign_fail_hint, getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? R.string.read_media_permission : R.string.read_permission)));
        dialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        dialog.setOkClickListener(view -> {
            dialog.dismiss();
            // OK opens the permission settings for the same three media permissions that are
            // checked above.
            PermissionsUtils.startPermissionActivity(mContext, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        });
        dialog.setCancelClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's bean comes from the adapter's own data at that position, so this toggle is the
        // state the adapter and getSelectList see.
        AudioBean audioBean = (AudioBean) adapter.getItem(position);
        // Flips only this item, redraws only its row and recounts the title.
        audioBean.isChecked = !audioBean.isChecked;
        mAdapter.notifyItemChanged(position);
        subscriberSelectCount(new SelectCountEvent());
    }

    private void merge() {
        if (mAdapter != null) {
            // The checked items are passed to AudioMergeActivity. finish then also posts
            // CancelSelectorEvent through the overridden finish.
            List<AudioBean> selectList = mAdapter.getSelectList();
            if (selectList == null || selectList.size() < 1) {
                ToastUtils.showLong(mContext, R.string.select_merge_list);
                return;
            }
            AudioMergeActivity.start(this, selectList);
            finish();
        }
    }


    private void export() {
        if (mAdapter != null) {
            // With nothing checked, a toast asks the user to pick files and no sheet opens.
            List<AudioBean> selectList = mAdapter.getSelectList();
            if (selectList == null || selectList.size() < 1) {
                ToastUtils.showLong(mContext, R.string.please_check_copy_file);
                return;
            }

            showExportBottomSheetDialog(selectList);
        }
    }

    /**
     * The bottom sheet offers two targets. The Music choice copies at once. The custom choice
     * opens FileListActivity at the external storage root, or with a null root when storage is not
     * mounted, and passes the checked items and true.
     */
    public void showExportBottomSheetDialog(List<AudioBean> audioBeans) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_export, null);
        contentView.findViewById(R.id.musicDir).setOnClickListener((view) -> {
            dialog.dismiss();
            copyToMusic(audioBeans);
        });
        contentView.findViewById(R.id.customDir).setOnClickListener((view) -> {
            dialog.dismiss();
            String rootDir = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                rootDir = Environment.getExternalStorageDirectory().getPath();
            }
            FileListActivity.startFileListActivity(mContext, rootDir, audioBeans, true);
        });
        dialog.setContentView(contentView);
        // Clears the background of the material sheet container so the inflated layout's own
        // background shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
        dialog.show();
    }


    /**
     * Creates the public Music folder if it is missing, shows a wait dialog, then copies on a
     * worker thread. For example, with a.mp3 and b.mp3 checked and a.mp3 already in Music: a toast
     * reports the skip, b.mp3 is copied and passed to updataAudio, then the summary toast appears.
     */
    public void copyToMusic(List<AudioBean> selectList) {
        if (selectList == null || selectList.isEmpty()) {
            return;
        }

        String path = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .getAbsolutePath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        WaitDialog.show(this, mContext.getString(R.string.saveing));
        ThreadUtils.startThread(() -> {
            for (AudioBean bean : selectList) {
                // The target keeps the bean's own file name inside the Music folder, so two beans
                // with the same name map to the same target, and the second is skipped.
                String filePath = path + "/" + bean.fileName;
                File exportFile = new File(filePath);
                if (exportFile.exists()) {
                    showToast(getString(R.string.file_exists_skeep, bean.fileName), false);
                    continue;
                }

                String exporPath = FileUtils.copyFileTo(bean.filePath, filePath);
                // An empty path from copyFileTo counts as a failed copy; a toast is shown and the
                // loop goes on to the next bean.
                if (TextUtils.isEmpty(exporPath)) {
                    showToast(getString(R.string.save_error), false);
                    continue;
                }

                if (new File(exporPath).exists()) {
                    FileUtils.updataAudio(mContext, filePath);
                }

            }
            // The summary toast and dismissing the wait dialog are posted to the main thread after
            // the loop. This runs whether files were copied, skipped or failed.
            HandlerUtils.post(() -> {
                ToastUtils.showShort(this, getString(R.string.copy_to_file, path));
                WaitDialog.dismiss();
            });
        });
    }

    /**
     * Posts to the main thread because copyToMusic calls this from its worker thread.
     */
    public void showToast(String message, boolean longToast) {
        HandlerUtils.post(() -> {
            if (longToast) {
                ToastUtils.showLong(this, message);
            } else {
                ToastUtils.showShort(this, message);
            }
        });
    }


    private void updataSelectAllUi() {
        if (mSelectorAllBtn != null) {
            mSelectorAllBtn.setText(selectAll ? R.string.un_selector_all : R.string.selector_all);
        }
    }

    /**
     * Runs on the main thread when delivered by the bus, and is also called directly after each
     * local change. It counts checked beans across all adapter data; for example, five rows with
     * two checked put 2 into the select_audio_count title.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberSelectCount(SelectCountEvent selectCountEvent) {
        // Returns early if a bus event arrives before initView has created the adapter.
        if (mAdapter == null || selectCountEvent == null) {
            return;
        }
        List<AudioBean> data = mAdapter.getData();
        if (data == null) {
            return;
        }

        int count = 0;
        for (AudioBean bean : data) {
            count += bean.isChecked ? 1 : 0;
        }

        if (mTitleName != null) {
            mTitleName.setText(getString(R.string.select_audio_count, count));
        }
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    /**
     * Each exit path that calls finish, such as the toolbar back button or a merge, plays the
     * closing animation and posts CancelSelectorEvent(true) for other subscribers.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_in_editor_list, R.anim.anim_out_editor_list);
        cancelSelect();
    }

    private void cancelSelect() {
        // The event is posted on the default bus, so any subscriber to CancelSelectorEvent
        // receives it, not only this screen.
        RxBus.getDefault().post(new CancelSelectorEvent(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * initView looks up every view id it uses in this layout.
     */
    @Override
    protected int getLayoutView() {
        return R.layout.activity_editor_audio_list;
    }
}
