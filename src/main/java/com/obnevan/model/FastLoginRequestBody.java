package com.obnevan.model;

/**
 * 验证码登录. A Java bean so callers can use both setCode(..) and property syntax.
 * refren (推荐人) stays null unless set.
 */
public class FastLoginRequestBody extends BaseRequestBody {
    private String code;
    private String mobile;
    private String areaCode;
    private String areaName;
    private String refren;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }

    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }

    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }

    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }

    public String getRefren() { return refren; }
    public void setRefren(String refren) { this.refren = refren; }
}
