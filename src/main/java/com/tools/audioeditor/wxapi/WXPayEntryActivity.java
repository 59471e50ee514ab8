/*
 * Reuses WXEntryActivity's setup, which creates the API, hands each intent to it and finishes the
 * screen. It replaces onResp so that only payment responses are handled, turning them into a
 * PayResultEvent on RxBus. Because super is not called, login responses arriving here are not
 * posted.
 */
package com.tools.audioeditor.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.event.PayResultEvent;

/**
 * 微信支付回调：支付结果通过 RxBus 发给会员中心 / 转写时长页（接收回调同登录回调）
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other command type are ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 = paid; -1 error, -2 cancelled by the user.
            RxBus.getDefault().post(new PayResultEvent(baseResp.errCode == BaseResp.ErrCode.ERR_OK));
        }
    }
}
