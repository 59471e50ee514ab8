/*
 * Home screen view model that returns HomeNewRepository's function list as given. It also exposes
 * a public int constant set to 101.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.bean.FunctionBean;
import com.tools.audioeditor.ui.data.HomeNewRepository;
import com.tools.base.lib.base.AbsViewModel;

import java.util.List;

/**
 * 首页ViewModel
 */
public class HomeNewViewModel extends AbsViewModel<HomeNewRepository> {

    public static final int CODE_REQUEST_VIDEO = 101;

    public HomeNewViewModel(Application application) {
        super(application);
    }

    /**
     * Returns whatever list the repository builds, with no copying or filtering here.
     */
    public List<FunctionBean> getFunctionList() {
        return mRepository.getFunctionList();
    }
}
