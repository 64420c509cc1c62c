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
     * @param userId
     */
    void appSetUserId(String userId);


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
     * 隐藏顶部工具栏
     */
    void appHideNavigationBar();

    /**
     * 选中底部标签
     */
    void appSetCheckTab(int tab);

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
    void appSetTitleColor(String statusBarColor, String toolBarColor);

    /**
     * 移除cookie
     */
    void removeCookie();

    /**
     * 设置标签点
     */
    void appSetTabPoint(int currentIndex, int show);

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
    void showShareButton(String callbackMethod);


    /*************  打开其他应用接口 *************/

    /**
     * 获取对应应用的versionCode
     */
    int appGetVersion(String appName);


    /**
     * 跳转对应pkg应用
     */
    void appCallOtherApp(String packageName);

    /**
     * 应用更新
     */
    void appUpdate(String url);


    /*************  支付接口 *************/

    /**
     * 微信支付接口
     */
    void appWXPay(String appId, String prepayId, String partnerId, String nonceStr, String timeStamp, String packageValue, String sign, String wxH5Url);

    /**
     * 支付宝支付接口
     */
    void appAliPay(String orderInfo, String callbackUrl);

    /**
     * 支付宝支付接口，订单信息另附签名和签名类型
     */
    void appAliPay(String orderInfo, String rsa, String signType, String callbackUrl);

    /**
     * 银联支付接口
     *
     * @param tradeNo 支付交易的流水号
     * @param url     支付完成后的回调地址
     */
    void appUnionPay(String tradeNo, String url);

    /**
     * Android Pay 支付
     */
    void appAndroidPay(String tradeNo, String url, String email);

    /**
     * 医保支付
     */
    void appYiBaoPay(String tn, String callbackUrl);

    /**
     * 扫码
     */
    void appScan();

    /**
     * 扫码，扫到的链接后接上callbackUrl
     */
    void appScan(String callbackUrl);


    /**
     * 人脸识别
     */
    void appOpenFaceRecognition(String idCardNo, String userName, String mobile, String cardType);

    /**
     * 退出app
     */
    void appExit();


    /**
     * 打开扫到的外部链接
     */
    void appToOutside();


    /**
     * 打开新页面
     */
    void appOpenNewActivity(String title, String url, String isBackPress, String regulation);


    /**
     * 获取app版本
     */
    int appGetVersion();


    /**
     * 获取定位地址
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
     * 跳转微信小程序
     */
    void openMiniProgram(String userName, String path);


    /**
     * 获取appCode
     */
    String getAppCode();

    String getIMEI();

    String appDevice();

    /**
     * 获取appId
     */
    String getAppId();

    /**
     * 获取SE支付信息
     */
    void getSEPayInfoV2(String callbackMethod);
}
