package com.tools.audioeditor.utils;

/**
 * 音频常量
 */
public class AudioConstants {
    //获取所有音频文件消息
    public static final String EVENT_KEY_GET_AUDIO_LIST = "get_audio_list";

    //获取所有音频文件消息
    public static final String EVENT_KEY_GET_ALL_AUDIOS= "get_all_audios";

    //转换音频文件消息
    public static final String EVENT_KEY_CONVERT_AUDIO = "convert_audio";

    //合并音频消息
    public static final String EVENT_KEY_MERGE_AUDIO = "merge_audio";

    //混合音频消息
    public static final String EVENT_KEY_MIX_AUDIO = "mix_audio";

    //去音频中噪音消息
    public static final String EVENT_KEY_DE_NOISE = "de_noise";

    //音量调节消息
    public static final String EVENT_KEY_ADJUST_VOLUME_AUDIO = "adjust_volume";

    //音频转pcm消息
    public static final String EVENT_KEY_AUDIO_TO_PCM = "audio_to_pcm";

    //PCM转音频消息
    public static final String EVENT_KEY_PCM_TO_AUDIO = "pcm_to_audio";

    //裁剪进度
    public static final String EVENT_KEY_CUT_AUDIO_PROGRESS = "cut_audio_progress";

    //音轨分离进度
    public static final String EVENT_KEY_SEPARATE_PROGRESS = "separate_audio_progress";

    //支付宝相关appid
    public static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";

    // qq相关的appid
    public final static String APP_ID_QQ = "YOUR_QQ_APP_ID";

    // 微信相关的appid
    public final static String APP_ID_WX = "YOUR_WX_APP_ID";
}
