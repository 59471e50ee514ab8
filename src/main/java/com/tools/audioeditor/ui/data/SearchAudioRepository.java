/*
 * Scans device storage for audio through ScanAudioUtils on the io scheduler and returns to the
 * main thread with the result. Each list is posted as an AudioListEvent with an empty source
 * string on the default RxBus, so callers read it from bus subscribers. The two entry points
 * differ only in the scan function they call and the toast shown when it fails. Both hand their
 * subscription to addDisposable from AbsRepository.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.AudioListEvent;
import com.tools.audioeditor.utils.ScanAudioUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchAudioRepository extends AbsRepository {

    public void getDeepScanAudioList(AppCompatActivity activity) {
        // The emitter sends one list and then completes; an exception thrown by the scan is routed
        // by Observable.create to onError instead of crashing the io thread.
        Observable.create((ObservableOnSubscribe<List<AudioBean>>) emitter -> {
            List<AudioBean> audioBeanList = ScanAudioUtils.getDeepScanAudioList();
            emitter.onNext(audioBeanList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AudioBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets the base class track this scan like any
                        // other request.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<AudioBean> audioBeans) {
                        // The source tag is "", so subscribers that filter events by source must
                        // match the empty string for scan results.
                        RxBus.getDefault().post(new AudioListEvent("", audioBeans));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes any WaitDialog the caller opened before starting the scan; this
                        // method never shows one itself.
                        WaitDialog.dismiss();
                        ToastUtils.showLong(AppApplication.getInstance(), R.string.scan_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The given context is used only for the failure toast, and the observer holds it until the
     * stream ends.
     */
    public void getAduoList(Context context) {
        Observable.create((ObservableOnSubscribe<List<AudioBean>>) emitter -> {
            // Unlike getDeepScanAudioList, this asks ScanAudioUtils for its full audio list.
            List<AudioBean> audioBeanList = ScanAudioUtils.getAllAudioList();
            emitter.onNext(audioBeanList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AudioBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<AudioBean> audioBeans) {
                        // Results use the same empty source tag as the deep scan, so listeners
                        // cannot tell the two scans apart from the event.
                        RxBus.getDefault().post(new AudioListEvent("", audioBeans));
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtils.showLong(context, R.string.get_audio_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
