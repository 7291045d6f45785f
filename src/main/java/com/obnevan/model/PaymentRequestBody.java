package com.obnevan.model;

/**
 * 支付. A Java bean: Repository reads it through getBusinessClass()/getOrderId()/... into a form
 * map, viewmodels write it with property syntax. Mall payments fill orderNo/payTypeEnum, the
 * others orderId/payType/businessClass (plus code for "wx_lite").
 */
public class PaymentRequestBody extends BaseRequestBody {
    private String orderId;
    private String orderNo;
    private String payType;
    private String payTypeEnum;
    private String businessClass;
    private String code;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }

    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }

    public String getPayType() { return payType; }
    public void setPayType(String payType) { this.payType = payType; }

    public String getPayTypeEnum() { return payTypeEnum; }
    public void setPayTypeEnum(String payTypeEnum) { this.payTypeEnum = payTypeEnum; }

    public String getBusinessClass() { return businessClass; }
    public void setBusinessClass(String businessClass) { this.businessClass = businessClass; }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
