/*
 * Returns the same six-entry function list as HomeNewRepository: icon, background, title,
 * description and ids 1 to 6 in the order they are added.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.FunctionBean;
import com.tools.base.lib.base.AbsRepository;

import java.util.ArrayList;
import java.util.List;

public class HomeRepository extends AbsRepository {

    public List<FunctionBean> getFunctionList(){
        List<FunctionBean> datas = new ArrayList<>();
        // Titles and descriptions are resolved through the application instance at call time
        // rather than stored, so no Activity reference is kept.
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
        // Each call allocates a new list, so nothing is shared between callers and changes to one
        // result never leak into another.
        return  datas;
    }
}
