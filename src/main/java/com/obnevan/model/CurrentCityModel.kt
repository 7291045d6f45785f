/*
 * A list of CurrentCityModelItem entries whose overrides only forward to ArrayList, so matching
 * relies on the items' equals.
 */
package com.obnevan.model

import java.util.ArrayList

class CurrentCityModel : ArrayList<CurrentCityModelItem>(){
    /**
     * Deletes only the first equal element and returns false if none matches.
     */
    override fun remove(element: CurrentCityModelItem): Boolean {
        return super.remove(element)
    }

    /**
     * Throws IndexOutOfBoundsException unless index is in 0 until size.
     */
    override fun removeAt(index: Int): CurrentCityModelItem {
        return super.removeAt(index)
    }

    override fun contains(element: CurrentCityModelItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    /**
     * Returns -1 when no element is equal.
     */
    override fun indexOf(element: CurrentCityModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: CurrentCityModelItem): Int {
        return super.lastIndexOf(element)
    }
}
