/*
 * Holds the identity-info response: status and message at the top level and a nested ResultBean
 * with the name, sex, ID card and card number. There are no setters, so every value comes from the
 * parser.
 */
package com.brinovan.cup.health.ningxia.pojo;

/**
 * 电子健康码身份信息接口的返回
 */
public class IdentityInfoForResp {

    private String status;
    private String message;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the response carries no result object, so check it before reading its fields.
     */
    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String userName;
        private String sex;
        private String idCard;
        private String cardNo;

        public String getUserName() {
            return userName;
        }

        public String getSex() {
            return sex;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getCardNo() {
            return cardNo;
        }

        @Override
        public String toString() {
            // The output includes the full name and ID card number, so it contains personal data.
            return "ResultBean{userName='" + userName + "', sex='" + sex + "', idCard='" + idCard + "', cardNo='" + cardNo + "'}";
        }
    }
}
