/*
 * The constructor sets the ID number, Base64 image, name and signature; appId and appCode are set
 * separately and stay null otherwise. By default Gson leaves null fields out of the JSON, so unset
 * values are not sent.
 */
package com.brinovan.cup.health.ningxia.pojo;

/**
 * 人脸识别请求，由 Gson 转成 JSON 发送。
 */
public class FaceDetectionDataForReq {
    private String idCardNo;
    private String imageBase64;
    private String userName;
    private String sign;
    private String appId;
    private String appCode;

    public FaceDetectionDataForReq(String idCardNo, String imageBase64, String userName, String sign) {
        this.idCardNo = idCardNo;
        this.imageBase64 = imageBase64;
        this.userName = userName;
        this.sign = sign;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
