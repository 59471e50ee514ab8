/*
 * Repositories publish results to pages through the LiveBus singleton, keyed by event key. They
 * collect RxJava subscriptions in a CompositeDisposable that is created lazily and emptied by
 * unDisposable.
 */
package com.tools.base.lib.base;

import com.tools.base.lib.event.LiveBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 数据仓库基类：结果通过LiveBus按事件key发给订阅的页面
 */
public abstract class AbsRepository {
    private CompositeDisposable mCompositeDisposable;

    protected void postData(Object eventKey, Object value) {
        // A null tag makes LiveBus post straight to eventKey itself.
        postData(eventKey, null, value);
    }

    protected void postData(Object eventKey, String tag, Object value) {
        LiveBus.getDefault().postEvent(eventKey, tag, value);
    }

    protected void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void unDisposable() {
        if (mCompositeDisposable != null) {
            // clear() disposes the held subscriptions but keeps the container usable, so
            // addDisposable may still be called afterwards.
            mCompositeDisposable.clear();
        }
    }
}
