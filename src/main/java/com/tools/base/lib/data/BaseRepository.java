/*
 * Repository base class that sends results to LiveBus; every postData overload ends in postEvent
 * with an event key, an optional tag and a value.
 */
package com.tools.base.lib.data;

import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.event.LiveBus;

/**
 * Description :数据仓库基类
 */
public class BaseRepository extends AbsRepository {
    @Override
    protected void postData(Object eventType, Object value) {
        postData(eventType,null,value);
    }

    protected void showPageState(Object eventType,String status){
        postData(eventType,status);
    }

    protected void showPageState(Object eventType,String status,String errorMsg){
        // Here status travels as the tag and errorMsg as the value, whereas the two-argument form
        // sends status as the value with a null tag.
        postData(eventType,status,errorMsg);
    }

    @Override
    protected void postData(Object startType, String tag, Object value) {
        LiveBus.getDefault().postEvent(startType,tag,value);
    }
}
