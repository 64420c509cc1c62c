/*
 * Holds an SE name, SE type, error code and error description, each set only in the constructor,
 * where null or empty arguments are stored as empty strings.
 */
package com.brinovan.cup.health.ningxia.pojo;

import android.text.TextUtils;

public class SEPayInfo {
    private String SEName;
    private String seType;
    private String errorCode;
    private String errorDesc;


    public SEPayInfo(String SEName, String seType, String errorCode, String errorDesc) {
        this.SEName = TextUtils.isEmpty(SEName)?"":SEName;
        this.seType = TextUtils.isEmpty(seType)?"": seType;
        this.errorCode = TextUtils.isEmpty(errorCode)?"" : errorCode;
        this.errorDesc = TextUtils.isEmpty(errorDesc)?"" : errorDesc;
    }


}
