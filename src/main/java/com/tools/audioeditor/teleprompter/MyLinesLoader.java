/*
 * Keeps one process-wide, in-memory list of saved scripts (MyLinesBean), read from JSON text files
 * in a single directory, and writes beans back as JSON. loadMyLinesList clears the list and parses
 * every file on a worker thread. It then sorts the beans, swaps them into the list and posts the
 * sorted list to the listener through HandlerUtils. The list is synchronized and isLoadComplete is
 * volatile because the worker thread and callers share them. getMyLinesList hands out copies, so
 * readers never hold the live list.
 */
package com.tools.audioeditor.teleprompter;

import android.text.TextUtils;

import com.tools.audioeditor.bean.MyLinesBean;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.JsonUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyLinesLoader {

    private List<MyLinesBean> myLines = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean isLoadComplete = false;

    private MyLinesLoader() {
    }

    public static MyLinesLoader getInstance() {
        return SingletonClassInstance.Instance;
    }

    private static class SingletonClassInstance {
        private static final MyLinesLoader Instance = new MyLinesLoader();
    }

    public synchronized boolean isLoadComplete() {
        return isLoadComplete;
    }

    /**
     * Returns a fresh copy on each call, so callers may change it freely; an empty or cleared
     * cache gives an empty list, never null.
     */
    public List<MyLinesBean> getMyLinesList() {
        if (myLines != null && !myLines.isEmpty())
            return new ArrayList<>(myLines);
        return new ArrayList<>();
    }

    public void reloadMyLinesList(MyLinesListLoadListener listener) {
        loadMyLinesList(listener);
    }

    public void loadMyLinesList(MyLinesListLoadListener listener) {
        // Cleared up front, so getMyLinesList returns empty until the worker finishes. If the
        // directory does not exist, nothing else runs and the listener is not called.
        myLines.clear();
        isLoadComplete = false;
        File dir = new File(SDCardUtils.getMyLinesTextPath());
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                // An empty directory completes at once on the calling thread and passes null, not
                // an empty list.
                complete(listener, null);
            } else {
                ThreadUtils.startThread(() -> {
                    List<MyLinesBean> beans = new ArrayList<>();
                    for (File file : files) {
                        MyLinesBean bean = loadMyLinesBean(file);
                        if (bean != null)
                            beans.add(bean);
                    }
                    beans.sort(new MyLinesBean.MyLinesComparator());
                    // Replaced as a whole, so two loads running at once leave one copy.
                    synchronized (myLines) {
                        myLines.clear();
                        myLines.addAll(beans);
                    }
                    HandlerUtils.post(() -> {
                        complete(listener, beans);
                    });
                });
            }
        }
    }

    public void saveMyLineBean(MyLinesBean bean) {
        String str = JsonUtils.javaBeanToJson(bean);
        if (!TextUtils.isEmpty(str)) {
            // Overwrites whatever file bean.filePath names; nothing is written if serialization
            // gives an empty string.
            FileUtils.writeTxtToFile(str, bean.filePath);
        }
    }

    public MyLinesBean loadMyLinesBean(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return null;
        return loadMyLinesBean(new File(filePath));
    }

    public MyLinesBean loadMyLinesBean(File file) {
        String content = FileUtils.readTxtFile(file);
        LogerUtils.d("content============" + content);
        MyLinesBean bean = JsonUtils.jsonStrToBean(content, MyLinesBean.class);
        return bean;
    }

    private void complete(MyLinesListLoadListener listener, List<MyLinesBean> bean) {
        if (listener != null) {
            // The flag is only set when a listener exists, so a load started with a null listener
            // never reports complete.
            isLoadComplete = true;
            listener.onComplete(bean);
        }
    }

    public void release() {
        myLines.clear();
    }

    public interface MyLinesListLoadListener {
        void onComplete(List<MyLinesBean> beans);
    }
}
