/*
 * Read-only holder for the face verification response; there are no setters, so both fields come
 * from the parser, and toString renders them for logs.
 */
package com.brinovan.cup.health.ningxia.pojo;

/**
 * 人脸识别结果：status 为 "OK" 时通过，否则 message 说明原因。
 */
public class FaceDetectionDataForResp {
    private String status;
    private String message;

    /**
     * Compare this value with "OK" using equals, because it is a parsed string.
     */
    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "FaceDetectionDataForResp{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
