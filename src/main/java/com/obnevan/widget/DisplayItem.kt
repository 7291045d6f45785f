package com.obnevan.widget

/**
 * Base for list entries that carry a selection flag and display text.
 */
abstract class DisplayItem {

    var isSelected = false

    abstract fun displayItem(): String
}
