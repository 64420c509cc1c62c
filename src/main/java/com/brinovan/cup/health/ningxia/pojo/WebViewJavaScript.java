package com.brinovan.cup.health.ningxia.pojo;

/**
 * Methods a web page calls on the app. Overloaded names differ only by parameter count.
 */
interface WebViewJavaScript {
    /************* 版本接口 *************/
    /**
     * 获取当前版本号的整数表示
     */
    int getBuildVersion();

    /************* 登录相关接口 *************/

    /**
     * 设置用户id
     *
     * @param loginId
     */
    void appSetUserId(String loginId);


    /**
     * 微信登录
     */
    void appWeiXinLogin();

    /**
     * 退出登录
     */
    void appLogout();

    /**
     * 统计点击事件
     *
     * @param eventId 事件编码
     */
    void appStatisticalClick(String eventId);

    /************* 页面相关接口 *************/


    void appBackPageType(int type);

    /**
     * Takes no arguments and returns nothing.
     */
    void appHideNavigationBar();

    /**
     * Takes an int type, like appBackPageType.
     */
    void appSetCheckTab(int type);

    /**
     * 返回键
     */
    void backPress();

    /**
     * 获取页面加载进度值
     */
    int getProgress();

    /**  显示底部导航 **/
    void appGotoViewShowTabs();

    //隐藏底部导航
    void appGotoViewHideTabs();

    /**
     * 重新设置webview的url
     */
    void appSetbcUrl(String bcUrl);

    /**
     * 设置顶部标题颜色
     */
    void appSetTitleColor(String backgroundColor, String normalColor);

    /**
     * 移除cookie
     */
    void removeCookie();

    /**
     * 设置标签点
     */
    void appSetTabPoint(int type, int hidden);

    void appSetAdjustResize(); // adjustResize 模式

    void appSetAdjustPan();  // adjustPan 模式

    /**
     * 打开键盘
     */
    void showKeyboard();

    /**
     * 收起键盘
     */
    void hideKeyboard();


    /**
     * 开始定位
     */
    void appStartLocate(int type);

    /**
     * 开始定位
     */
    void appStartLocate(String optional, int type);

    /**
     * 返回经纬度
     */
    String appSupplyLatitudeAndLongitude();

    /**
     * 获取定位结果
     */
    String appGetLocateValue();


    /*************  分享接口 *************/

    /**
     * 分享
     *
     * @param title        标题
     * @param content      描述
     * @param url          目标连接
     * @param url_for_icon 图标的url
     */
    void appShareMessage(String title, String content, String url, String url_for_icon);

    /**
     * 显示分享按钮
     */
    void showShareButton(String action_type);


    /*************  打开其他应用接口 *************/

    /**
     * 获取对应应用的versionCode
     */
    int appGetVersion(String pkg);


    /**
     * 跳转对应pkg应用
     */
    void appCallOtherApp(String pkg);

    /**
     * 应用更新
     */
    void appUpdate(String url);


    /*************  支付接口 *************/

    /**
     * 微信支付接口
     */
    void appWXPay(String noncestr, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, String survey_tag);

    /**
     * 支付宝支付接口
     */
    void appAliPay(String orderInfo, String callback);

    /**
     * Four-argument form of appAliPay, adding status and message to the order and callback.
     */
    void appAliPay(String orderInfo, String callback, String status, String message);

    /**
     * 银联支付接口
     *
     * @param payNo  支付交易的流水号
     * @param status 支付状态
     */
    void appUnionPay(String payNo, String status);

    /**
     * Android Pay 支付
     */
    void appAndroidPay(String categoryId, String message, String js_callback);

    /**
     * 医保支付
     */
    void appYiBaoPay(String orderInfo, String callback);

    /**
     * No-argument form of appScan; the other form takes a type string.
     */
    void appScan();

    /**
     * 扫码
     */
    void appScan(String type);


    /**
     * 人脸识别
     */
    void appOpenFaceRecognition(String outer_order_no, String user_id, String face_id_url, String original_image);

    /**
     * 退出app
     */
    void appExit();


    /**
     * Takes no arguments and returns nothing.
     */
    void appToOutside();


    /**
     * 打开新页面
     */
    void appOpenNewActivity(String id, String name, String title, String isShareButton);


    /**
     * 获取app版本
     */
    int appGetVersion();


    /**
     * Form without a type. The other form takes an int type; both return a string.
     */
    String appDetailAddress();

    String appDetailAddress(int type);


    /**
     * 身份证扫描
     */
    void appScanIDCard();


    /**
     * Both coordinates arrive as strings, latitude first.
     */
    void openIpsMap(String latitude, String longitude);

    /**
     * Takes gh_id and path as strings, in that order.
     */
    void openMiniProgram(String gh_id, String path);


    /**
     * Each of these four getters returns a string straight back to the caller.
     */
    String getAppCode();

    String getIMEI();

    String appDevice();

    /**
     * The last getter in this group.
     */
    String getAppId();

    /**
     * 获取SE支付信息
     */
    void getSEPayInfoV2(String seType);
}
