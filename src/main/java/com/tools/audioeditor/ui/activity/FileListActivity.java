/*
 * Lets the user browse folders below a root path taken from the launching intent, and exports a
 * list of audio items into the folder being shown. The export either copies each audio file or
 * writes its transcription text as a .txt file. A horizontal breadcrumb bar and a file list are
 * kept in step through two fields: mDirectory, the folder shown, and mParent, where going back
 * leads. refreshDirectory rebuilds the breadcrumbs from a path string. refreshList reloads the
 * file list and restores the scroll position saved for mDirectory, so callers set mDirectory
 * before calling it.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.FileBean;
import com.tools.audioeditor.bean.PositionBean;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.event.SaveSuccess;
import com.tools.audioeditor.filemanager.FileManager;
import com.tools.audioeditor.ui.audiolist.DirectoryAdapter;
import com.tools.audioeditor.ui.audiolist.FileListAdapter;
import com.tools.audioeditor.utils.OpenFileUtil;
import com.tools.audioeditor.utils.TransformTextFileUtils;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Saved scroll position for each directory the user has left by opening a subfolder, keyed by
     * its absolute path; written in OnItemClickListenerImpl and read in refreshList.
     */
    private Map<String, PositionBean> mPositions = new HashMap<>();
    private List<FileBean> mFileList;
    private FileManager mFileManager;
    /**
     * Directory that going back moves to; when null, going back closes the activity instead.
     */
    private File mParent;
    /**
     * Directory whose contents are listed; exports are written here too.
     */
    private File mDirectory;
    public FileListAdapter mFileListAdapter;
    private LinearLayoutManager mLayoutManager;
    private String rootPath = null;
    private List<AudioBean> mAudioList;
    private DirectoryAdapter mDirectoryAdapter;
    /**
     * True copies the audio files; false writes their transcription results as text. It defaults
     * to true when the extra is absent.
     */
    private boolean exportAudio;

    ImageView mBackBtn;
    RecyclerView mRecycleView;
    RecyclerView dirRecyclerView;
    TextView mBackToParent;

    public FileListActivity() {
        super();
        mParent = null;
        mDirectory = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        rootPath = intent.getStringExtra("rootpath");
        // Unchecked cast; a missing extra leaves the list null, and copyToMusic then does nothing.
        mAudioList = (List<AudioBean>) intent.getSerializableExtra("audiolist");
        exportAudio = intent.getBooleanExtra("exportAudio", true);
        super.onCreate(savedInstanceState);
    }

    public static void startFileListActivity(Context context, String rootPath, List<AudioBean> list, boolean exportAudio) {
        Intent intent = new Intent(context, FileListActivity.class);
        intent.putExtra("rootpath", rootPath);
        // The cast throws ClassCastException at runtime if the given list implementation is not
        // Serializable.
        intent.putExtra("audiolist", (Serializable) list);
        intent.putExtra("exportAudio", exportAudio);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mBackBtn = findViewById(R.id.back);
        mRecycleView = findViewById(R.id.recyclerView);
        dirRecyclerView = findViewById(R.id.dirRecyclerView);
        mBackToParent = findViewById(R.id.backtoparent);
        mBackToParent.setOnClickListener(this);
        findViewById(R.id.past).setOnClickListener(FileListActivity.this);
        mDirectoryAdapter = new DirectoryAdapter(R.layout.item_directory_list, null);
        dirRecyclerView.setAdapter(mDirectoryAdapter);
        LinearLayoutManager directoryLayoutManager = new LinearLayoutManager(this);
        dirRecyclerView.setLayoutManager(directoryLayoutManager);
        directoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        refreshDirectory(rootPath);

        // Jump to the clicked breadcrumb; the first and the last (current) entries are ignored
        mDirectoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == 0 || position == adapter.getItemCount() - 1) {
                return;
            }
            // Builds an absolute path from the leading breadcrumb segments, e.g. data [a, b, c, d]
            // with position 2 gives "/a/b/c".
            List<String> newData = adapter.getData().subList(0, position + 1);
            if (newData == null || newData.isEmpty()) {
                return;
            }
            String path = "";
            for (String t : newData) {
                path += "/" + t;
            }
            refreshDirectory(path);
            mDirectory = new File(path);
            mParent = mDirectory.getParentFile();
            refreshList(mDirectory);
            // String containment test: with root "/a/b", a parent of "/a" is a substring of it, so
            // mParent is cleared and back closes the activity rather than climbing above the root.
            if (rootPath.contains(mParent.getAbsolutePath())) {
                mParent = null;
            }
        });
        mFileManager = new FileManager(this);
        mBackBtn.setOnClickListener(this);
        mDirectory = TextUtils.isEmpty(rootPath) ? null : new File(rootPath);
        mFileList = mFileManager.listFiles(mDirectory);
        // With an empty listing, the adapter and mLayoutManager are never created, so refreshList
        // returns at once for the rest of this activity's life.
        if (null == mFileList || mFileList.isEmpty()){
            return;
        }
        mFileListAdapter = new FileListAdapter(FileListActivity.this, R.layout.item_file_list, mFileList);
        mRecycleView.setAdapter(mFileListAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(mLayoutManager);
        mFileListAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    public void refreshDirectory(String path) {
        // Empty segments from leading, trailing or doubled slashes are dropped, so "/a//b/"
        // becomes [a, b]; an empty path sets null data.
        String[] split = TextUtils.isEmpty(path) ? null : path.split("/");
        List<String> directory = null;
        if (split != null && split.length > 0) {
            directory = new ArrayList<>();
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    directory.add(s);
                }
            }
        }
        mDirectoryAdapter.setNewData(directory);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets mParent from the given file, but restores the scroll position saved under mDirectory,
     * so both must name the same folder when this runs.
     */
    public void refreshList(File file) {
        if (null == mFileListAdapter) {
            return;
        }

        mParent = file.getParentFile();
        mFileList = mFileManager.listFiles(file);
        mFileListAdapter.setNewData(mFileList);
        String absolutePath = mDirectory.getAbsolutePath();
        if (mPositions.containsKey(absolutePath)) {
            PositionBean bean = mPositions.get(absolutePath);
            mLayoutManager.scrollToPositionWithOffset(bean.position, bean.offset);
        }
    }

    /**
     * Captures the adapter position of the topmost visible row and its top pixel offset, which is
     * negative when the row is partly scrolled off. For example, row 5 at top -40 is later
     * restored by scrollToPositionWithOffset(5, -40). It needs at least one visible row.
     */
    public PositionBean getPositionBean() {
        View topView = mLayoutManager.getChildAt(0);
        int offset = topView.getTop();
        int position = mLayoutManager.getPosition(topView);
        PositionBean bean = new PositionBean(position, offset);
        return bean;
    }

    @Override
    public void onBackPressed() {
        backParentFiel();
    }

    /**
     * Closes the activity when there is no parent or when mDirectory's absolute path equals
     * rootPath exactly. Otherwise it moves up one level, and refreshList then sets the next
     * mParent.
     */
    public void backParentFiel() {
        if (null == mParent || TextUtils.equals(mDirectory.getAbsolutePath(), rootPath)) {
            finish();
            return;
        }
        mDirectory = mParent;
        refreshDirectory(mDirectory.getAbsolutePath());
        refreshList(mDirectory);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.backtoparent:
                backParentFiel();
                break;
            case R.id.past:
                copyToMusic(mAudioList);
                break;
        }
    }

    /**
     * Any non-null SaveSuccess posted on the bus closes this screen on the main thread; delivery
     * depends on registerRxBus returning true.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void saveSuccess(SaveSuccess saveSuccess) {
        if (saveSuccess == null) {
            return;
        }
        finish();
    }

    /**
     * Does the file work on a worker thread while a wait dialog shows. UI feedback from inside the
     * loop goes through showToast, which posts to the main thread.
     */
    public void copyToMusic(List<AudioBean> filePaths) {
        if (filePaths == null || filePaths.isEmpty()) {
            return;
        }
        WaitDialog.show(this, mContext.getString(R.string.saveing));
        ThreadUtils.startThread(() -> {
            for (AudioBean audioBean : filePaths) {
                if (exportAudio) {
                    String targetPath = mDirectory.getAbsolutePath() + "/" + audioBean.fileName;
                    File targetFile = new File(targetPath);
                    // An existing file of the same name is never overwritten; the item is skipped
                    // with a long toast.
                    if (targetFile.exists()) {
                        showToast(getString(R.string.file_exists_skeep, audioBean.fileName), true);
                        continue;
                    }
                    String copyPath = FileUtils.copyFile(audioBean.filePath, targetPath);
                    // An empty path from copyFile is taken as failure; on success, the target path
                    // is passed to updataAudio once the copy exists on disk.
                    if (TextUtils.isEmpty(copyPath)) {
                        showToast(getString(R.string.save_error), false);
                    } else {
                        if (new File(copyPath).exists()) {
                            com.tools.audioeditor.utils.FileUtils.updataAudio(mContext, targetPath);
                        }
                    }
                } else {
                    // Export the transcribed text instead of the audio
                    TransformResultBean transformResultBean = TransformTextFileUtils.getLocalTransformResult(audioBean.fileName);
                    if (null != transformResultBean) {
                        // Only results with states equal to 1 are written; items with no stored
                        // result or another state are skipped without a message.
                        if (transformResultBean.states == 1) {
                            String targetPath = mDirectory.getAbsolutePath() + "/"
                                    + com.tools.audioeditor.utils.FileUtils.getFileNameByFileName(audioBean.fileName) + ".txt";
                            com.tools.audioeditor.utils.FileUtils.writeTxtToFile(transformResultBean.result, targetPath);
                        }
                    }
                }
            }

            // The summary toast, dialog dismissal and list reload touch views, so they are posted
            // to the main thread after the loop ends.
            HandlerUtils.post(() -> {
                ToastUtils.showLong(FileListActivity.this, getString(R.string.copy_to_file, mDirectory.getAbsolutePath()));
                WaitDialog.dismiss();
                refreshList(mDirectory);
            });
            finish();
        });
    }

    /**
     * Callable from any thread, because the toast is always posted through HandlerUtils.
     */
    public void showToast(String message, boolean isLong) {
        HandlerUtils.post(() -> {
            if (isLong) {
                ToastUtils.showLong(FileListActivity.this, message);
            } else {
                ToastUtils.showShort(FileListActivity.this, message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_file_list;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    /**
     * Opens plain files with OpenFileUtil. Before entering a folder, it saves the scroll position
     * of the folder being left, so going back can restore it.
     */
    class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
            FileBean bean = (FileBean) adapter.getItem(i);
            if (bean == null) {
                return;
            }
            if (!bean.isDirectory) {
                OpenFileUtil.openFile(FileListActivity.this, bean.path);
                return;
            }
            // Remember the scroll position of the directory being left
            mPositions.put(mDirectory.getAbsolutePath(), getPositionBean());
            refreshDirectory(bean.path);
            mDirectory = bean.file;
            mParent = mDirectory.getParentFile();
            refreshList(mDirectory);
        }

    }

}
