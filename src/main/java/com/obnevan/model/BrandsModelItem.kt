/*
 * Car brand record whose mutable type field marks it as normal or hot.
 */
package com.obnevan.model

data class BrandsModelItem(
    val carBrandFirstLetter: String,
    val carBrandId: String,
    val carBrandName: String,
    val carBrandSpell: String,
    val logo: String,
    var type: Int = TYPE_NORMAL
){
    /**
     * Type defaults to TYPE_NORMAL (0); TYPE_HOT (1) is set afterwards.
     */
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_HOT = 1
    }
}
