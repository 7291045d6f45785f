/*
 * A mutable list of BrandIdModelItem whose overrides only call the ArrayList versions, so it
 * behaves like a plain ArrayList.
 */
package com.obnevan.model

class BrandIdModel : ArrayList<BrandIdModelItem>() {
    override fun contains(element: BrandIdModelItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: BrandIdModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: BrandIdModelItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes the first item equal by data-class equality and returns false when none matches.
     */
    override fun remove(element: BrandIdModelItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): BrandIdModelItem {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size
}
