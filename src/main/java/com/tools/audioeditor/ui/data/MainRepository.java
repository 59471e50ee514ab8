/*
 * Builds the two lists of home-screen functions, each entry an integer id, an icon and a title
 * string. getFunctionList always returns the same six entries. getFunctionList2 adds the
 * speech-to-text entry only when the user info manager's canShowTransform() allows it, and adds
 * five editing entries only when the build channel differs from "channel_zhihuiyun". The ids are
 * not in sequence; the order entries are added is the order returned.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;
import android.text.TextUtils;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.HomeFunctionBean;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

public class MainRepository extends AbsRepository {

    public List<HomeFunctionBean> getFunctionList(){

        // Six entries are added in this order: ids 14, 19, 15, 16, 18 and 20.
        List<HomeFunctionBean> datas = new ArrayList<>();
        Context context = AppApplication.getInstance();
        // 我的台词
        datas.add(new HomeFunctionBean(
                14,
                R.drawable.home_fun_icon_my_lines,
                context.getString(R.string.my_lines)));
        // Id 19 has no label comment; its title comes from the recorder_teleprompter string.
        datas.add(new HomeFunctionBean(
                19,
                R.drawable.home_fun_icom_record_teleprompter,
                context.getString(R.string.recorder_teleprompter)));
        // 提词板
        datas.add(new HomeFunctionBean(
                15,
                R.drawable.home_fun_icon_teleprompter_baord,
                context.getString(R.string.teleprompter_board)));
        // 浮窗同屏提词器
        datas.add(new HomeFunctionBean(
                16,
                R.drawable.home_fun_icon_float_teleprompter,
                context.getString(R.string.float_teleprompter)));
        // 导入台词
        datas.add(new HomeFunctionBean(
                18,
                R.drawable.home_fun_import_lines,
                context.getString(R.string.import_lines)));
        // 拍照转台词  OCR
        datas.add(new HomeFunctionBean(
                20,
                R.drawable.home_fun_icon_ocr,
                context.getString(R.string.photo_to_lines)));
        return datas;
    }

    /**
     * Three entries are always present (ids 17, 1 and 8). With canShowTransform false and the
     * excluded channel the list has 3 entries. With canShowTransform true and any other channel it
     * has 9, in the order 17, 11, 1, 8, 2, 4, 10, 9, 12.
     */
    public List<HomeFunctionBean> getFunctionList2(){
        List<HomeFunctionBean> datas = new ArrayList<>();
        Context context = AppApplication.getInstance();
        // 导入音频
        datas.add(new HomeFunctionBean(
                17,
                R.drawable.home_fun_icon_import_audio,
                context.getString(R.string.import_audio)));
        // 转文字
        if(AppApplication.getUserInfoManager().canShowTransform()) {
            datas.add(new HomeFunctionBean(
                    11,
                    R.drawable.home_fun_icon_convert,
                    context.getString(R.string.audio_convert_txt)));
        }
        // 视频提音频
        datas.add(new HomeFunctionBean(
                1,
                R.drawable.home_fun_icon_extract,
                context.getString(R.string.video_to_audio)));
        // 音频剪辑
        datas.add(new HomeFunctionBean(
                8,
                R.drawable.home_fun_icon_edit,
                context.getString(R.string.audio_edit)));
        // TextUtils.equals treats null as unequal to the literal, so a null channel still gets the
        // five editing entries.
        if(!TextUtils.equals(ChannelUtils.getChannel(),"channel_zhihuiyun")){
            // 格式转换
            datas.add(new HomeFunctionBean(
                    2,
                    R.drawable.home_fun_icon_format,
                    context.getString(R.string.audio_format)));
            // 音频合并
            datas.add(new HomeFunctionBean(
                    4,
                    R.drawable.home_fun_icon_merge,
                    context.getString(R.string.audio_merge)));
            // 音频调速
            datas.add(new HomeFunctionBean(
                    10,
                    R.drawable.ic_speed,
                    context.getString(R.string.audio_adj_speed)));
            // 变声调音
            datas.add(new HomeFunctionBean(
                    9,
                    R.drawable.home_fun_icon_voice_adj,
                    context.getString(R.string.voice_adjust)));
            // 音频混音
            datas.add(new HomeFunctionBean(
                    12,
                    R.drawable.ic_blend_white,
                    context.getString(R.string.audio_blend)));
        }
        return datas;
    }
}
