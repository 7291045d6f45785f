/*
 * String keys shared by the code that posts an event and the code that observes it, so both sides
 * name it the same way.
 */
package com.obnevan.model

object LieveEvenBusKey {
    const val BINDCARDSUCCESS="bind_card_success"
    const val CARD_BINDING="card_binding"
    const val LOGINSUCCESS="login_success"
    const val FLASH2MALL="flash2MallFragment"
    const val SIGNED_SUCCESS="signed_success"
    const val ADD_SHOP_CAR_SUCCESS="add_car_success"
    const val PAY_SUCCESS="pay_success"
    const val BILL_DETAILS="bill_details"
    const val MY_COUPON="my_coupon"
    const val REWARD_DETAILS="reward_details"
    /**
     * Without const, Java reads these two through a getter on INSTANCE rather than a static field,
     * and they cannot be annotation arguments.
     */
    val WITHDRAW_SUCCESS="withdraw_success"
    val VALUE_WITHDRAW="value_withdraw"
    const val POLICY_INFO="policy_info"
    const val USER_ID="user_id"
    const val WX_CODE="wx_code"
    const val EQUIPMENT_BIND_SUCCESS="equipment_bind_success"
    const val EDITADDRESS="edit_address"

}
