package com.obnevan.model

//提现请求体
data class  WithdrawRequestBody(
        var accountId: String="",
        var amount: String="",
        var couponCustId: String="",
        var custType: String="", //1 注册过的用户提现 2未注册过的
        var serviceCharge: String="" //上送总的手续费
)
