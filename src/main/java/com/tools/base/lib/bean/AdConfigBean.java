/*
 * Serializable model of the advert configuration response. data holds the showad switch and a list
 * of ad positions, and each position holds its adverts with a show rate per format. The fields
 * have no setters or constructors, so values arrive only through reflective parsing such as Gson
 * or Java deserialisation.
 */
package com.tools.base.lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告配置（advert/config接口），showad为0时展示广告
 */
public class AdConfigBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable as long as the field layout stays
     * compatible; the nested classes do the same.
     */
    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int showad;
        /**
         * Gson leaves this null when the response omits the list, so callers check it before
         * iterating.
         */
        private List<AdvertListBean> advertList;

        public int getShowad() {
            return showad;
        }

        public List<AdvertListBean> getAdvertList() {
            return advertList;
        }

        public static class AdvertListBean implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * The position name arrives as a free string; this class does not check it against any
             * known set.
             */
            private String adposition;
            private List<AdvertsBean> adverts;

            public String getAdposition() {
                return adposition;
            }

            public List<AdvertsBean> getAdverts() {
                return adverts;
            }

            public static class AdvertsBean implements Serializable {
                private static final long serialVersionUID = 1L;
                private String advertname;
                private int adverttype;
                /**
                 * The rates are plain ints copied from the server. Nothing here checks their range
                 * or scales them, so their meaning is decided by the code that reads them.
                 */
                private int showrate;
                private int bannershowrate;
                private int interstitalshowrate;
                private int rewardshowrate;

                public String getAdvertname() {
                    return advertname;
                }

                public int getAdverttype() {
                    return adverttype;
                }

                public int getShowrate() {
                    return showrate;
                }

                public int getBannershowrate() {
                    return bannershowrate;
                }

                public int getInterstitalshowrate() {
                    return interstitalshowrate;
                }

                public int getRewardshowrate() {
                    return rewardshowrate;
                }
            }
        }
    }
}
