/* Stand-in for RxFFmpeg's RxFFmpegSubscriber (library not served by any registry): the subscriber
 * for RxFFmpegInvoke.runCommandRxJava. It turns the stream's signals into the four callbacks the
 * app overrides: progress items -> onProgress, completion -> onFinish, a run stopped by
 * RxFFmpegInvoke.exit() -> onCancel, any other failure -> onError(message). */
package io.microshow.rxffmpeg;

import java.util.concurrent.CancellationException;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegSubscriber.Progress> {

    /** One progress report: percent of the expected output length and output time in microseconds. */
    public static final class Progress {
        public final int progress;
        public final long progressTime;

        public Progress(int progress, long progressTime) {
            this.progress = progress;
            this.progressTime = progressTime;
        }
    }

    /** ffmpeg exited with code 0. */
    public abstract void onFinish();

    /** progress is 0..100; progressTime is the output position in microseconds. */
    public abstract void onProgress(int progress, long progressTime);

    /** The run was stopped with RxFFmpegInvoke.exit(). */
    public abstract void onCancel();

    /** ffmpeg could not be started or exited with a non-zero code; message holds its last output lines. */
    public abstract void onError(String message);

    @Override
    public final void onNext(Progress p) {
        onProgress(p.progress, p.progressTime);
    }

    @Override
    public final void onComplete() {
        onFinish();
    }

    @Override
    public final void onError(Throwable t) {
        if (t instanceof CancellationException) {
            onCancel();
        } else {
            onError(t.getMessage() != null ? t.getMessage() : t.toString());
        }
    }
}
