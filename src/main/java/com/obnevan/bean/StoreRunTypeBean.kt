/*
 * Serializable run-type option shown by its display name; img defaults to -1 when omitted.
 */
package com.obnevan.bean

import com.obnevan.widget.DisplayItem

import java.io.Serializable

class StoreRunTypeBean(var runType: String, var displayName: String, var img: Int? = -1) : DisplayItem(), Serializable {
    override fun displayItem(): String {
        return displayName
    }
}
