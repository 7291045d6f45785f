/*
 * Defines a list type of AreaListItem whose overrides only forward to ArrayList, so it behaves
 * exactly like a plain ArrayList.
 */
package com.obnevan.model

import java.util.ArrayList

class AreaList : ArrayList<AreaListItem>(){
    override fun contains(element: AreaListItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: AreaListItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: AreaListItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes only the first element equal to the argument.
     */
    override fun remove(element: AreaListItem): Boolean {
        return super.remove(element)
    }

    /**
     * Shifts later elements down and throws IndexOutOfBoundsException when the index is outside 0
     * until size.
     */
    override fun removeAt(index: Int): AreaListItem {
        return super.removeAt(index)
    }
}
