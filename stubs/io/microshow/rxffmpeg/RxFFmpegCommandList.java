/* Stand-in for RxFFmpeg's RxFFmpegCommandList (library not served by any registry): an ordered
 * ffmpeg argument list. It starts with "ffmpeg" and "-y" (overwrite outputs without asking), as the
 * callers only append the options after them. */
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList() {
        super();
        add("ffmpeg");
        add("-y");
    }

    /** Adds one argument (no splitting or quoting) and returns this list for chaining. */
    public RxFFmpegCommandList append(String arg) {
        add(arg);
        return this;
    }

    /** The arguments as an array, "ffmpeg" first. */
    public String[] build() {
        return toArray(new String[0]);
    }
}
