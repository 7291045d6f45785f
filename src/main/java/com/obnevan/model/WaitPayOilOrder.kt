package com.obnevan.model

/**
totalAmount          //总金额
productName          //项目名称
orderStatus          //单据状态
discountMoney        //优惠后金额
accountPayAmount     //账户支付金额
orderId              //单号
realPayAmount        //真实支付金额
createTime           //创建时间

 */
data class WaitPayOilOrder(val accountPayAmount: String?,
                           val createTime: String?,
                           val discountMoney: String?,
                           val orderId: String?,
                           val orderStatus: String?,
                           val productName: String?,
                           val realPayAmount: String?,
                           val thirdPartyPayAmount: String?,
                           val totalAmount: String?)
