/*
 * A process-wide singleton maps event keys to MutableLiveData. subscribe and postEvent both create
 * the entry on first use, so either side may come first. clear removes the entry.
 */
package com.tools.base.lib.event;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于LiveData的事件总线：仓库按key发送，页面按key订阅
 */
public class LiveBus {
    private static final LiveBus INSTANCE = new LiveBus();
    private final ConcurrentHashMap<Object, MutableLiveData<Object>> mBus = new ConcurrentHashMap<>();

    private LiveBus() {
    }

    public static LiveBus getDefault() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> subscribe(Object eventKey, Class<T> tClass) {
        // tClass only fixes the returned type. The cast is unchecked, so each key has to carry a
        // single value type.
        return (MutableLiveData<T>) mBus.computeIfAbsent(eventKey, key -> new MutableLiveData<>());
    }

    /**
     * tag不为空时事件发到key+tag上
     */
    public void postEvent(Object eventKey, String tag, Object value) {
        // With a tag, the key becomes the string eventKey.toString() + tag. For example, key
        // "login" with tag "A" gives "loginA", which is a different entry from the plain object
        // key.
        Object key = tag == null ? eventKey : eventKey.toString() + tag;
        MutableLiveData<Object> liveData = mBus.computeIfAbsent(key, k -> new MutableLiveData<>());
        // On the main thread, setValue delivers the value at once. From other threads, postValue
        // hands the value to the main thread, and when several posts come quickly only the latest
        // is delivered.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    public void clear(Object eventKey) {
        mBus.remove(eventKey);
    }
}
