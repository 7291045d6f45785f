/*
 * Typed ArrayList of EquipmenModelItem; every override hands the call straight to ArrayList
 * without changing its behaviour.
 */
package com.obnevan.model

import java.util.ArrayList

class EquipmenModel : ArrayList<EquipmenModelItem>() {
    override fun remove(element: EquipmenModelItem): Boolean {
        return super.remove(element)
    }

    override val size: Int
        get() = super.size


    /**
     * Throws IndexOutOfBoundsException when index lies outside 0 until size, as ArrayList does.
     */
    override fun removeAt(index: Int): EquipmenModelItem {
        return super.removeAt(index)
    }

    override fun lastIndexOf(element: EquipmenModelItem): Int {
        return super.lastIndexOf(element)
    }

    override fun indexOf(element: EquipmenModelItem): Int {
        return super.indexOf(element)
    }

    /**
     * Matching relies on EquipmenModelItem's equals.
     */
    override fun contains(element: EquipmenModelItem): Boolean {
        return super.contains(element)
    }

}
