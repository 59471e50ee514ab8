/*
 * Transfer-card purchase view model. Loading VIP info, creating orders and loading the transform
 * product list go to TransferCardRepository, which receives the calling activity. The benefit tips
 * are built locally.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.VipCenterBean;
import com.tools.audioeditor.ui.data.TransferCardRepository;
import com.tools.base.lib.base.AbsViewModel;

import java.util.ArrayList;
import java.util.List;

public class TransferCardViewModel extends AbsViewModel<TransferCardRepository> {
    public TransferCardViewModel(Application application) {
        super(application);
    }
    public void getVipInfo(AppCompatActivity activity){
        mRepository.getVipInfo(activity);
    }
    /**
     * All six values go through in the same order. Price is an int, so any unit such as cents is
     * set by the repository and its callers.
     */
    public void getOrderInfo(AppCompatActivity activity, String productId, String type, String couponsName, int price , String orderid){
        mRepository.getOrderInfo(activity,productId,type,couponsName,price,orderid);
    }
    /**
     * Calls the repository's getTransformInfo, despite the List in this method's name.
     */
    public void getTransformList(AppCompatActivity activity){
        mRepository.getTransformInfo(activity);
    }


    /**
     * Builds a new list on every call, so callers may modify it freely. It holds eight entries,
     * all with the same label and the vip_interest_icon drawable.
     */
    public List<VipCenterBean> getVipTips(){
        List<VipCenterBean> mVipTips = new ArrayList<>();
        mVipTips.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        mVipTips.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        mVipTips.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        mVipTips.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        mVipTips.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        mVipTips.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        mVipTips.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        mVipTips.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        return mVipTips;
    }
}
