package com.tools.base.lib.advert;

import com.tools.base.lib.bean.AdErrorBean;

/**
 * Load callback: sucess when an ad loads, fail with error details.
 */
public interface LoadAdListener {

    void sucess();

    void fail(AdErrorBean adErrorBean);
}
