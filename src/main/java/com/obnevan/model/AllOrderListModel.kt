/*
 * A typed list of order items; every override only forwards to ArrayList, so it behaves exactly
 * like ArrayList<AllOrderItem>.
 */
package com.obnevan.model

import java.util.ArrayList

class AllOrderListModel:ArrayList<AllOrderItem>(){
    /**
     * Matching uses AllOrderItem's data-class equals, so separate items with identical fields
     * count as the same element.
     */
    override fun contains(element: AllOrderItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super .size

    override fun indexOf(element: AllOrderItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: AllOrderItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: AllOrderItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): AllOrderItem {
        return super.removeAt(index)
    }
}
