/*
 * Gson writes the private fields directly by reflection, so the accessors serve Java and Kotlin
 * callers only. The JSON keys are exactly the field names, and null fields are omitted.
 */
package com.obnevan.model;

/**
 * 一键登录. A Java bean so callers can use both setPhone(..) and property syntax.
 * refren (推荐人) stays null unless set.
 */
public class OneLoginRequestBody extends BaseRequestBody {
    private String authcode;
    private String phone;
    /**
     * Sent under the key process_id, because Gson uses the field name as it is.
     */
    private String process_id;
    private String token;
    private String areaCode;
    private String areaName;
    /**
     * With no setRefren call, this key is left out of the body.
     */
    private String refren;

    public String getAuthcode() { return authcode; }
    public void setAuthcode(String authcode) { this.authcode = authcode; }

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    public String getProcess_id() { return process_id; }
    public void setProcess_id(String process_id) { this.process_id = process_id; }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }

    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }

    public String getRefren() { return refren; }
    public void setRefren(String refren) { this.refren = refren; }
}
