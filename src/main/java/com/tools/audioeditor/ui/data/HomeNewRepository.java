/*
 * Builds the list of six function entries, each holding an icon drawable, a background drawable, a
 * title and a description string, plus an integer id from 1 to 6 that follows the order the
 * entries are added.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.FunctionBean;
import com.tools.base.lib.base.AbsRepository;

import java.util.ArrayList;
import java.util.List;

public class HomeNewRepository extends AbsRepository {

    public List<FunctionBean> getFunctionList(){
        List<FunctionBean> datas = new ArrayList<>();
        // Strings come from the application context, so the method does not need an Activity; they
        // are looked up on each call, so every call reflects the current resources.
        Context context = AppApplication.getInstance();
        datas.add(new FunctionBean(R.drawable.icon_audio_separate,R.drawable.item_bg_separate,
                context.getString(R.string.audio_separate),context.getString(R.string.audio_separate_describe),1));
        datas.add(new FunctionBean(R.drawable.icon_audio_cut,R.drawable.item_bg_cut,
                context.getString(R.string.audio_cut),context.getString(R.string.audio_cut_describe),2));
        datas.add(new FunctionBean(R.drawable.icon_audio_convert,R.drawable.item_bg_convert,
                context.getString(R.string.audio_convert),context.getString(R.string.audio_convert_describe),3));
        datas.add(new FunctionBean(R.drawable.icon_audio_merge,R.drawable.item_bg_merge,
                context.getString(R.string.audio_merge),context.getString(R.string.audio_merge_describe),4));
        datas.add(new FunctionBean(R.drawable.icon_audio_volume,R.drawable.item_bg_volume,
                context.getString(R.string.audio_adjust_volume),context.getString(R.string.audio_adjust_volume_describe),5));
        datas.add(new FunctionBean(R.drawable.icon_audio_speed,R.drawable.item_bg_separate,
                context.getString(R.string.audio_speed),context.getString(R.string.audio_speed_describe),6));
        // A fresh ArrayList is built on every call, so a caller can reorder or trim the result
        // without affecting later calls.
        return  datas;
    }
}
