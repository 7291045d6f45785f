/*
 * A mutable list of BrandsModelItem whose overrides only call the ArrayList versions, so lookups
 * and removals act as in an ArrayList.
 */
package com.obnevan.model

class BrandsModel : ArrayList<BrandsModelItem>() {
    override fun contains(element: BrandsModelItem): Boolean {
        return super.contains(element)
    }

    /**
     * Equality includes the mutable type field, so changing it makes indexOf miss that item.
     */
    override fun indexOf(element: BrandsModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: BrandsModelItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: BrandsModelItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): BrandsModelItem {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size
}
