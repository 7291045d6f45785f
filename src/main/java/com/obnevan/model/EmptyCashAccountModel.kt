/*
 * Item with no fields whose type() always reports 2.
 */
package com.obnevan.model

/*
* 空白  银行卡
* */
class EmptyCashAccountModel : ItemType {
    override fun type(): Int {
        return 2
    }

}
