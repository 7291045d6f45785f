/*
 * Typed ArrayList of DictList entries; each override only delegates to ArrayList, so lookups and
 * removals match entries by DictList data-class equality over every field.
 */
package com.obnevan.model

import java.util.ArrayList

class DictListModel : ArrayList<DictList>() {
    /**
     * Removes only the first entry equal field by field, returning false when none matches.
     */
    override fun remove(element: DictList): Boolean {
        return super.remove(element)
    }

    override val size: Int
        get() = super.size


    override fun removeAt(index: Int): DictList {
        return super.removeAt(index)
    }

    override fun lastIndexOf(element: DictList): Int {
        return super.lastIndexOf(element)
    }

    override fun indexOf(element: DictList): Int {
        return super.indexOf(element)
    }

    override fun contains(element: DictList): Boolean {
        return super.contains(element)
    }

}
