/*
 * Lists the subdirectories of a directory into a RecyclerView picker and restores earlier scroll
 * positions. setList records the directory, takes the view's LinearLayoutManager, shows the path,
 * fills the adapter from listFiles and scrolls back to any position stored for that path.
 * listFiles and sort share the sortByDesc flag through FileNameComparator. Each call to sort
 * therefore also flips the order that later listings use.
 */
package com.tools.audioeditor.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.FileBean;
import com.tools.audioeditor.bean.PositionBean;
import com.tools.audioeditor.ui.audiolist.CopyMusicDialogAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileManager implements View.OnClickListener {

    /**
     * Read by FileNameComparator on every comparison, where false means ascending by name. Only
     * sort flips it, so the order persists across calls and also governs listFiles.
     */
    private boolean sortByDesc = false;


    private AlertDialog mCopyDialog;

    private Context mContext;
    private File mDirectory;
    private File mParent;

    private LinearLayoutManager manager;

    /**
     * Saved scroll states keyed by a directory's absolute path. setList looks up the shown
     * directory here to restore its scroll.
     */
    private Map<String, PositionBean> mPositions = new HashMap<>();


    /**
     * Takes the adapter position and top edge of the first attached child, the pair that
     * scrollToPositionWithOffset accepts back. It requires setList to have set manager and at
     * least one child to be laid out.
     */
    public PositionBean getPositionBean(){
        View view = manager.getChildAt(0);
        int offset = view.getTop();
        int position = manager.getPosition(view);
        return new PositionBean(position, offset);
    }

    public FileManager(Context context) {
        mContext = context;
    }


    public void showDeleteDialog(List<FileBean> items) {

    }


    public void sendFile(Context context, List<FileBean> items) {

    }


    /**
     * dir must be non-null, because its parent and path are read before listing. If listFiles
     * returns null for a missing directory, the adapter receives an empty list.
     */
    public void setList(File dir, TextView pathTv, CopyMusicDialogAdapter copyMusicDialogAdapter,  RecyclerView recyclerView) {
        mParent = dir.getParentFile();
        mDirectory = dir;
        manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        pathTv.setText(dir.getAbsolutePath());

        List<FileBean> items = listFiles(dir);
        List<File> files = new ArrayList<>();

        if (items != null) {
            for (FileBean item : items) {
                files.add(item.file);
            }
        }
        copyMusicDialogAdapter.setNewData(files);

        // The restore runs after the new data is set, so the stored position indexes the refreshed
        // list.
        if (mPositions.containsKey(mDirectory.getAbsolutePath())) {
            PositionBean positionBean = mPositions.get(mDirectory.getAbsolutePath());
            manager.scrollToPositionWithOffset(positionBean.position, positionBean.offset);
        }

    }


    /**
     * Null or empty input returns before the flag flips, leaving the order unchanged. Otherwise
     * the flip comes first, so from the initial ascending state the first call sorts descending
     * and the second sorts ascending again.
     */
    public void sort(List<FileBean> items) {
        if( items == null || items.isEmpty() ){
            return;
        }
        sortByDesc = !sortByDesc;
        Collections.sort(items, new FileNameComparator());
    }


    public void showCopyDialog(int position) {

    }


    private void showCopyDialog(final File originDir, final int position) {

    }


    /**
     * Returns null when dir is null or absent, but an empty list when it exists with no
     * subdirectories. Plain files are filtered out, so every returned bean is a directory.
     */
    public List<FileBean> listFiles(File dir) {
        if( dir == null || !dir.exists() ){
            return null;
        }
        List<FileBean> result = new ArrayList<>();
        File[] files;
        List<FileBean> dirs = new ArrayList<>();
        FileBean item;
        // 只选择文件夹


        files = dir.listFiles(pathname -> pathname.isDirectory());

        // File.listFiles gives null if dir is not a directory or an I/O error occurs. Both cases
        // end in an empty result.
        if (files != null && files.length > 0) {
            for (File file : files) {
                item = new FileBean();
                item.isDirectory = true;
                item.file = file;
                item.fileName = file.getName();
                item.path = file.getAbsolutePath();
                // childCount counts every entry, files and folders alike, and falls back to 0 when
                // the listing is null.
                String[] list = file.list();
                item.childCount = list != null ? list.length : 0;
                item.icon = R.drawable.icon_file_doc;
                item.time = file.lastModified();
                item.size = file.length();
                dirs.add(item);
            }
            // 排序
            Collections.sort(dirs, new FileNameComparator());
        }
        result.addAll(dirs);
        return result;
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Compares with String.compareTo, which orders by char code and is case-sensitive. Ascending
     * order puts "Zoo" before "apple", since 'Z' is 90 and 'a' is 97. The direction is read from
     * sortByDesc at each comparison.
     */
    class FileNameComparator implements Comparator<FileBean> {

        @Override
        public int compare(FileBean object1, FileBean object2) {
            if (sortByDesc) {
                return object2.fileName.compareTo(object1.fileName);
            }
            return object1.fileName.compareTo(object2.fileName);
        }

    }

}
