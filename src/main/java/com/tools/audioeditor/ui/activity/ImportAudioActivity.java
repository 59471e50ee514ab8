/*
 * Lets the user browse external storage and import chosen audio or text files into the app. A
 * horizontal breadcrumb list (DirectoryAdapter) and a vertical file list (ImportFileListAdapter)
 * are kept in step: each navigation step passes the new folder's path to refreshDirectory and the
 * new File to refreshList. mDirectory, mParent and mPositions hold the current folder, the folder
 * Back returns to, and the saved scroll positions for each folder. importType comes from the
 * launching Intent and decides which files listFiles shows. It also decides whether Import copies
 * audio into the app's audio folder or saves text files as lines through MyLinesLoader. Both
 * imports run on a worker thread, then post back to the main thread to report, notify listeners
 * over RxBus and close the screen.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.FileBean;
import com.tools.audioeditor.bean.MyLinesBean;
import com.tools.audioeditor.bean.PositionBean;
import com.tools.audioeditor.event.ReLoadMyLines;
import com.tools.audioeditor.teleprompter.MyLinesLoader;
import com.tools.audioeditor.ui.adapter.ImportFileListAdapter;
import com.tools.audioeditor.ui.audiolist.DirectoryAdapter;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.MediaFileUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SharedPreferencesUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ImportAudioActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for the "importType" extra set by start and read in initView; a missing extra falls
     * back to audio.
     */
    public static final int IMPORT_TYPE_AUDIO = 0;
    public static final int IMPORT_TYPE_TXT = 1;
    public ImportFileListAdapter mFileListAdapter;
    RecyclerView mRecycleView;
    RecyclerView dirRecyclerView;
    TextView mBackToParent;
    TextView mImportBtn;
    Toolbar mToolbar;
    private List<FileBean> mFileList;
    /**
     * Keyed by a folder's absolute path. An entry is written when a list item leads into a
     * subfolder, and refreshList reads it back when that folder is shown again.
     */
    private Map<String, PositionBean> mPositions = new HashMap<>();
    private LinearLayoutManager mLayoutManager;
    private DirectoryAdapter mDirectoryAdapter;
    /**
     * Stays null when external storage is not mounted. In that case mDirectory is null, listFiles
     * returns null, and the file list never gets an adapter.
     */
    private String rootPath = null;
    private File mDirectory = null;
    /**
     * Folder that Back climbs to; null makes Back close the screen.
     */
    private File mParent = null;
    private boolean sortByDesc = false;
    private int importType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        rootPath = null;
        // Resolved before super.onCreate so rootPath already holds the storage path when the view
        // is set up.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Any importType other than the two constants gives no toolbar title and no tip dialog, the
     * list shows folders only, and Import does nothing.
     */
    public static void start(Context context, int importType) {
        Intent intent = new Intent(context, ImportAudioActivity.class);
        intent.putExtra("importType", importType);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        importType = getIntent().getIntExtra("importType", IMPORT_TYPE_AUDIO);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecycleView = (RecyclerView) findViewById(R.id.recyclerView);

        dirRecyclerView = (RecyclerView) findViewById(R.id.dirRecyclerView);
        mBackToParent = (TextView) findViewById(R.id.backtoparent);
        mImportBtn = (TextView) findViewById(R.id.importAudio);
        mImportBtn.setOnClickListener(this);
        mBackToParent.setOnClickListener(this);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D,
                R.color.white, R.color.white, 15, mImportBtn);
        loadManager.showSuccess();
        // Starts with no data; refreshDirectory fills it with one item per path segment.
        mDirectoryAdapter = new DirectoryAdapter(R.layout.item_directory_list, null);
        dirRecyclerView.setAdapter(mDirectoryAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        dirRecyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        refreshDirectory(rootPath);
        // The first and last breadcrumbs are ignored, the last being the folder already shown.
        // Otherwise the absolute path is rebuilt by joining the segments up to the tapped one,
        // e.g. [storage, emulated, 0, Music, Pop] with "0" (position 2) tapped gives
        // "/storage/emulated/0". Unlike a tap in the file list, this does not save the current
        // scroll position.
        mDirectoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == 0 || position == adapter.getItemCount() - 1) {
                return;
            }
            String dirPath = "";
            List<String> paths = adapter.getData().subList(0, position + 1);
            if (paths == null || paths.isEmpty()) {
                return;
            }
            for (String path : paths) {
                dirPath += "/" + path;
            }
            refreshDirectory(dirPath);
            // mDirectory must be set before refreshList, which uses mDirectory's path to find a
            // saved scroll position.
            mDirectory = new File(dirPath);
            mParent = mDirectory.getParentFile();
            refreshList(mDirectory);
            // refreshList has just set mParent, so this check must come after it. If the new
            // parent is a strict prefix of rootPath (for example "/storage" against
            // "/storage/emulated/0"), mParent is cleared, and Back then closes the screen instead
            // of climbing further.
            if (rootPath.contains(mParent.getAbsolutePath())
                    && !TextUtils.equals(mParent.getAbsolutePath(), rootPath)) {
                mParent = null;
            }
        });

        mToolbar.setNavigationOnClickListener(view -> finish());
        // The first listing is of rootPath itself.
        mDirectory = TextUtils.isEmpty(rootPath) ? null : new File(rootPath);
        mFileList = listFiles(mDirectory);
        // The adapter and layout manager are only created when the root listing has entries.
        // Otherwise mFileListAdapter stays null, so refreshList returns early and Import does
        // nothing.
        if (mFileList != null && !mFileList.isEmpty()) {
            mFileListAdapter = new ImportFileListAdapter(this, R.layout.item_import_file_list,
                    mFileList);
            mRecycleView.setAdapter(mFileListAdapter);
            mLayoutManager = new LinearLayoutManager(this);
            mRecycleView.setLayoutManager(mLayoutManager);
            mFileListAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
        }
        if (importType == IMPORT_TYPE_AUDIO) {
            mToolbar.setTitle(getString(R.string.import_audio));
            showTipDialog();
        } else if (importType == IMPORT_TYPE_TXT) {
            mToolbar.setTitle(getString(R.string.import_lines));
            showTxtTipDialog();
        }
    }

    /**
     * Shown once: the preference defaults to true and is set to false right after the dialog
     * opens, so later text imports skip it.
     */
    private void showTxtTipDialog() {
        Boolean show = (Boolean) SharedPreferencesUtils.get(mContext, "show_import_txt_tip", true);
        if (!show) {
            return;
        }
        UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.import_txt_explain));
        dialog.setMessage(mContext.getString(R.string.import_txt_explain_message));
        dialog.setOkText(mContext.getString(R.string.ok));
        dialog.setOkClickListener(view -> {
            dialog.dismiss();
        });
        dialog.setCancelClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
        SharedPreferencesUtils.put(mContext, "show_import_txt_tip", false);
    }

    /**
     * Same one-time pattern as the text tip, under its own preference key, so each import type
     * shows its tip once.
     */
    private void showTipDialog() {
        Boolean show = (Boolean) SharedPreferencesUtils.get(mContext, "show_import_audio_tip", true);
        if (!show) {
            return;
        }
        UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.import_audio_explain));
        dialog.setMessage(mContext.getString(R.string.import_audio_explain_message));
        dialog.setOkText(mContext.getString(R.string.ok));
        dialog.setOkClickListener(view -> {
            dialog.dismiss();
        });
        dialog.setCancelClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
        SharedPreferencesUtils.put(mContext, "show_import_audio_tip", false);
    }

    /**
     * Splits on "/" and drops empty segments, e.g. "/storage/emulated/0" becomes [storage,
     * emulated, 0]. A null or empty path sets null data and clears the breadcrumb.
     */
    public void refreshDirectory(String path) {
        String[] split = TextUtils.isEmpty(path) ? null
                : path.split("/");
        List<String> pathList = null;
        if (split != null && split.length > 0) {
            pathList = new ArrayList<>();
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    pathList.add(s);
                }
            }
        }
        mDirectoryAdapter.setNewData(pathList);
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Does nothing until the file list adapter exists. The scroll restore is keyed by mDirectory
     * rather than by the path argument, so callers set mDirectory first; every caller here passes
     * mDirectory itself.
     */
    public void refreshList(File path) {
        if (mFileListAdapter == null) {
            return;
        }
        mParent = path.getParentFile();
        // listFiles builds new FileBean objects, so checks made before leaving a folder are not
        // carried back when it is listed again.
        mFileList = listFiles(path);
        mFileListAdapter.setNewData(mFileList);
        String lastPath = mDirectory.getAbsolutePath();
        if (mPositions.containsKey(lastPath)) {
            PositionBean bean = mPositions.get(lastPath);
            mLayoutManager.scrollToPositionWithOffset(bean.position, bean.offset);
        }
    }

    /**
     * Captures the adapter position and top pixel offset of the first child currently attached.
     * Passing these to scrollToPositionWithOffset puts the same row at the same spot.
     */
    public PositionBean getPositionBean() {
        View view = mLayoutManager.getChildAt(0);
        int top = view.getTop();
        int position = mLayoutManager.getPosition(view);
        PositionBean bean = new PositionBean(position, top);
        return bean;
    }

    @Override
    public void onBackPressed() {
        backParentFiel();
    }

    /**
     * Climbs one level unless there is no parent or the current folder is rootPath; in those cases
     * the screen closes. The parent's saved scroll position, if any, is restored by refreshList.
     */
    public void backParentFiel() {
        if (mParent != null && !TextUtils.equals(mDirectory.getAbsolutePath(), rootPath)) {
            mDirectory = mParent;
            refreshDirectory(mDirectory.getAbsolutePath());
            refreshList(mDirectory);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.importAudio) {
            if (mFileListAdapter == null || mFileListAdapter.getData() == null
                    || mFileListAdapter.getData().isEmpty()) {
                return;
            }
            // Only items in the folder now shown are collected; see refreshList for why earlier
            // checks elsewhere are gone.
            List<FileBean> checkedBeans = new ArrayList<>(10);
            for (FileBean bean : mFileListAdapter.getData()) {
                if (bean.isChecked) {
                    checkedBeans.add(bean);
                }
            }
            if (checkedBeans.isEmpty()) {
                ToastUtils.showLong(mContext, R.string.place_check_audio);
                return;
            }

            if (importType == IMPORT_TYPE_AUDIO) {
                /**
                 * copy to app directory
                 */
                copyToApp(checkedBeans, SDCardUtils.getAduioPath());
            } else if (importType == IMPORT_TYPE_TXT) {
                //copy to my lines
                copyTxtToMyLines(checkedBeans);
            }
        } else if (vId == R.id.backtoparent) {
            backParentFiel();
        }
    }

    /**
     * Each file gets a 32-character id, a random UUID with its four dashes removed, used both as
     * the bean key and as the file name under the lines folder. A file whose content reads back
     * null or empty gets a short error toast and is skipped. The completion steps run even when
     * every file was skipped.
     */
    private void copyTxtToMyLines(List<FileBean> checkedBeans) {
        if (checkedBeans == null || checkedBeans.isEmpty()) {
            return;
        }
        WaitDialog.show(this, mContext.getString(R.string.import_ing));
        ThreadUtils.startThread(() -> {
            String myLinesPath = SDCardUtils.getMyLinesTextPath();
            for (FileBean bean : checkedBeans) {
                String filePrefix = UUID.randomUUID().toString().replaceAll("-", "");
                String destImportPath = myLinesPath + "/" + filePrefix;
                // The whole file is read into memory, and content.length() below is its character
                // count, not its byte size.
                String content = FileUtils.readTxtFile(bean.path);
                if (TextUtils.isEmpty(content)) {
                    showToast(getString(R.string.file_save_error, bean.fileName), false);
                    continue;
                }
                String fileName = FileUtils.getFileNameByFileName(bean.fileName);
                MyLinesBean myLinesBean = new MyLinesBean(filePrefix, destImportPath, fileName,
                        content, content.length(), System.currentTimeMillis());
                MyLinesLoader.getInstance().saveMyLineBean(myLinesBean);
            }
            // Main-thread wrap-up: dismiss the wait dialog, ask listeners to reload lines via
            // ReLoadMyLines, open MyLinesActivity and close this screen.
            HandlerUtils.post(() -> {
                ToastUtils.showLong(ImportAudioActivity.this, getString(R.string.import_txt_complete));
                WaitDialog.dismiss();
                RxBus.getDefault().post(new ReLoadMyLines(true));
                MyLinesActivity.start(mContext);
                finish();
            });
        });
    }

    /**
     * Copies each checked file into destDirPath under its own file name. An existing target is
     * never overwritten: it gets a long "exists" toast and is skipped. The final "complete" toast
     * and the "get_audio_list" RxBus event are sent whatever the individual results.
     */
    public void copyToApp(List<FileBean> checkedBeans, String destDirPath) {
        if (checkedBeans == null || checkedBeans.isEmpty()) {
            return;
        }
        WaitDialog.show(this, mContext.getString(R.string.import_ing));
        ThreadUtils.startThread(() -> {
            for (FileBean bean : checkedBeans) {
                String destImportPath = destDirPath + "/" + bean.fileName;
                File destFile = new File(destImportPath);
                if (destFile.exists()) {
                    showToast(getString(R.string.file_exists_skeep, bean.fileName), true);
                    continue;
                }

                destImportPath = com.tools.base.lib.utils.FileUtils.copyFileTo(bean.path, destImportPath);
                // A copy counts as failed when copyFileTo returns an empty path or the returned
                // path does not exist afterwards.
                if (TextUtils.isEmpty(destImportPath) || !(new File(destImportPath)).exists()) {
                    showToast(getString(R.string.save_error_audio, bean.fileName), false);
                }
            }
            HandlerUtils.post(() -> {
                ToastUtils.showLong(ImportAudioActivity.this, getString(R.string.import_complete));
                WaitDialog.dismiss();
                RxBus.getDefault().post("get_audio_list");
                finish();
            });
        });
    }

    /**
     * Lets the worker threads in the import methods show toasts by posting the call to the main
     * thread.
     */
    public void showToast(String content, boolean isLong) {
        HandlerUtils.post(() -> {
            if(isLong){
                ToastUtils.showLong(ImportAudioActivity.this, content);
            } else {
                ToastUtils.showShort(ImportAudioActivity.this, content);
            }
        });
    }

    /**
     * Returns null only for a null or missing path. Otherwise folders come first, sorted by name,
     * then the files that match importType, also sorted. A path that is a plain file gives an
     * empty list, because File.listFiles returns null for it.
     */
    public List<FileBean> listFiles(File path) {
        if (path == null || !path.exists()) {
            return null;
        }

        List<FileBean> dirList = new ArrayList();

        File[] files = path.listFiles((file) -> file.isDirectory());

        if (files != null && files.length > 0) {
            for (File file : files) {
                FileBean f = new FileBean();
                f.isDirectory = true;
                f.file = file;
                f.fileName = file.getName();
                f.path = file.getAbsolutePath();
                String[] listFiles = file.list();
                // Counts every entry in the subfolder, including files this screen would hide.
                int childCount = listFiles != null ? listFiles.length : 0;
                f.childCount = childCount;
                f.icon = R.drawable.icon_file_directory;
                f.time = file.lastModified();
                f.size = file.length();
                dirList.add(f);
            }
            if (dirList != null && dirList.size() > 0) {
                Collections.sort(dirList, new FileNameComparator());
            }
        }

        List<FileBean> audiocFiles = new ArrayList();
        files = path.listFiles((file) -> !file.isDirectory());

        if (files == null || files.length <= 0) {
            return dirList;
        }
        for (File file : files) {
            // A file with no recognised type yields null and is skipped in both modes.
            MediaFileUtils.MediaFileType type = MediaFileUtils.getFileType(file.getPath());

            // Both branches build the same FileBean except for the icon. Files start with
            // checkboxes shown and unchecked.
            if(importType == IMPORT_TYPE_AUDIO) {
                if (type == null || !MediaFileUtils.isAudioFileType(type.fileType)) {
                    continue;
                }

                FileBean f = new FileBean();
                f.showCheckbox = true;
                f.isDirectory = false;
                f.file = file;
                f.fileName = file.getName();
                f.path = file.getAbsolutePath();
                f.icon = R.drawable.icon_file_audio;
                f.time = file.lastModified();
                f.size = file.length();
                audiocFiles.add(f);
            } else if(importType == IMPORT_TYPE_TXT) {
                if (type == null || !MediaFileUtils.isTxtFileType(type.fileType)) {
                    continue;
                }
                FileBean f = new FileBean();
                f.showCheckbox = true;
                f.isDirectory = false;
                f.file = file;
                f.fileName = file.getName();
                f.path = file.getAbsolutePath();
                f.icon = R.drawable.icon_file_txt;
                f.time = file.lastModified();
                f.size = file.length();
                audiocFiles.add(f);
            }
        }

        if (audiocFiles != null && audiocFiles.size() > 0) {
            Collections.sort(audiocFiles, new FileNameComparator());
        }

        // Folders stay ahead of files because the two groups are sorted separately and then
        // concatenated.
        dirList.addAll(audiocFiles);
        return dirList;

    }

    /**
     * Runs the copy on the io scheduler and handles the result on the main thread. onSubscribe
     * hands the disposable to addDisposable and shows the wait dialog. onNext ignores the returned
     * path. onComplete reports newFile, passes it to FileUtils.updataAudio and closes the screen,
     * while onError only dismisses the dialog and shows an error toast.
     */
    private void copyFile(String resFilePath, String newFile) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String path = com.tools.base.lib.utils.FileUtils.copyFile(resFilePath, newFile);
            emitter.onNext(path);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        WaitDialog.show(ImportAudioActivity.this,
                                mContext.getString(R.string.saveing));
                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtils.showShort(ImportAudioActivity.this, R.string.save_error);
                    }

                    @Override
                    public void onComplete() {
                        WaitDialog.dismiss();
                        ToastUtils.showLong(ImportAudioActivity.this,
                                getString(R.string.save_to, newFile));
                        FileUtils.updataAudio(mContext, newFile);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_file_import;
    }

    /**
     * Tapping a file flips its check and redraws that row. Tapping a folder saves the current
     * scroll position under the folder being left, then descends. The save has to come before
     * mDirectory changes, because its key is the current path.
     */
    class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            FileBean item = (FileBean) adapter.getItem(position);
            if (item == null) {
                return;
            }

            if (!item.isDirectory) {
                item.isChecked = !item.isChecked;
                adapter.notifyItemChanged(position);
                return;
            }
            mPositions.put(mDirectory.getAbsolutePath(), getPositionBean());
            refreshDirectory(item.path);
            mDirectory = item.file;
            mParent = mDirectory.getParentFile();
            refreshList(mDirectory);
        }
    }

    /**
     * Long-pressing a folder does nothing. Long-pressing a file calls AppUtils.shake, shows
     * checkboxes on every file in the list and redraws it. Returning false leaves the event
     * unconsumed.
     */
    class OnItemLongClickListenerImpl implements BaseQuickAdapter.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            FileBean item = (FileBean) adapter.getItem(position);
            if (item.isDirectory) {
                return false;
            }
            AppUtils.shake(100);
            List<FileBean> datas = adapter.getData();
            if (datas != null && !datas.isEmpty()) {
                for (FileBean bean : datas) {
                    if (!bean.isDirectory) {
                        bean.showCheckbox = true;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            return false;
        }
    }

    /**
     * Uses String.compareTo, which is case-sensitive and orders by character code, so "Zed" sorts
     * before "abc". sortByDesc flips the order by swapping the operands.
     */
    class FileNameComparator implements Comparator<FileBean> {

        @Override
        public int compare(FileBean o1, FileBean o2) {
            if (sortByDesc) {
                return o2.fileName.compareTo(o1.fileName);
            } else {
                return o1.fileName.compareTo(o2.fileName);
            }
        }
    }
}
