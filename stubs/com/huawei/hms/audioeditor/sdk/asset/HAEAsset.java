/* Stand-in for the Huawei Audio Editor SDK's HAEAsset (SDK not served by any registry): one piece
 * of a file placed on a lane. Times are in milliseconds: start and end on the timeline, and the
 * piece begins trimIn ms into its file. */
package com.huawei.hms.audioeditor.sdk.asset;

public class HAEAsset {

    protected final String path;
    protected long trimIn;
    protected long startTime;
    protected long endTime;
    protected int index;

    protected HAEAsset(String path, long trimIn, long startTime, long endTime) {
        this.path = path;
        this.trimIn = trimIn;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return endTime - startTime;
    }

    /** Position of the asset in its lane. */
    public int getIndex() {
        return index;
    }

    /** A detached copy with the same file, times and index. */
    public HAEAsset copy() {
        HAEAsset copy = new HAEAsset(path, trimIn, startTime, endTime);
        copy.index = index;
        return copy;
    }

    // ---- used by the stand-in's lane, history and renderer (not SDK API) ----

    public String getPath() {
        return path;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void place(long trimIn, long startTime, long endTime, int index) {
        this.trimIn = trimIn;
        this.startTime = startTime;
        this.endTime = endTime;
        this.index = index;
    }
}
