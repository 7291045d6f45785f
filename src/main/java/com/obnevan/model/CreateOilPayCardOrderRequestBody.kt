package com.obnevan.model

/**
 * 创建油卡支付订单. No caller fills this body yet, so it carries no fields of its own.
 */
class CreateOilPayCardOrderRequestBody : BaseRequestBody()
