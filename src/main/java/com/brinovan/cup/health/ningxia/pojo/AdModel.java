/*
 * Holds the home-page ad response: one nested result carrying the ad's update time, link and image
 * URL. No constructor or setter fills the fields, so they stay null unless a parser sets them
 * reflectively.
 */
package com.brinovan.cup.health.ningxia.pojo;

/**
 * 首页广告接口的返回
 */
public class AdModel {

    /**
     * Null when the response carries no result object.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * 广告的更新时间，弹过的广告记在ad_time下
         */
        private String updateTime;
        /**
         * 点击广告打开的页面
         */
        private String imgLink;
        /**
         * 广告图片地址
         */
        private String imgUrl;

        public String getUpdateTime() {
            return updateTime;
        }

        public String getImgLink() {
            return imgLink;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        @Override
        public String toString() {
            // Prints all three fields for logging; missing values appear as null.
            return "ResultBean{updateTime='" + updateTime + "', imgLink='" + imgLink + "', imgUrl='" + imgUrl + "'}";
        }
    }
}
