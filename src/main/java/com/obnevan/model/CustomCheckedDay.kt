/*
 * Mutable day entry whose strings start empty and whose flags start false, though each field still
 * accepts null.
 */
package com.obnevan.model

class CustomCheckedDay {

    var date: String? = ""
    var showDate: String? = ""
    var isChecked: Boolean? = false
    var isLast: Boolean? = false
}
