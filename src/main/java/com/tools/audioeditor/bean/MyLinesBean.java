/*
 * Serializable record of a saved lyrics entry: a uuid, a file path, a title, the contents, a
 * count, a last-modified timestamp and two UI selection flags.
 */
package com.tools.audioeditor.bean;

import java.io.Serializable;
import java.util.Comparator;

public class MyLinesBean implements Serializable {

    public String uuid;
    //文件路径
    public String filePath;
    //歌词标题
    public String lineTitle;
    //歌词内容
    public String lineContents;

    public long lintCount;

    public long lastModified;
    //是否被选中
    public boolean isChecked;

    //是否显示并选中
    public boolean isShowChecked;

    public MyLinesBean() {
    }

    public MyLinesBean(String uuid, String filePath, String lineTitle, String lineContents, long lintCount, long lastModified) {
        this.uuid = uuid;
        this.filePath = filePath;
        this.lineTitle = lineTitle;
        this.lineContents = lineContents;
        this.lintCount = lintCount;
        this.lastModified = lastModified;
    }

    public static class MyLinesComparator implements Comparator<MyLinesBean> {
        @Override
        public int compare(MyLinesBean o1, MyLinesBean o2) {
            // Sorts newest first: with o1 at 200 and o2 at 100, Long.compare(100, 200) is
            // negative, so o1 comes before o2.
            return Long.compare(o2.lastModified, o1.lastModified);
        }
    }
}
