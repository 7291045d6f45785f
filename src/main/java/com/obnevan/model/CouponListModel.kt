/*
 * Holds CouponListModelItem entries as an ArrayList subclass. Every override only forwards to
 * ArrayList, so lookup, removal and size behave as in ArrayList, matching items by data-class
 * equality.
 */
package com.obnevan.model

class CouponListModel : ArrayList<CouponListModelItem>(){
    override fun contains(element: CouponListModelItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: CouponListModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: CouponListModelItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: CouponListModelItem): Boolean {
        return super.remove(element )
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 until size, as ArrayList does.
     */
    override fun removeAt(index: Int): CouponListModelItem {
        return super.removeAt(index )
    }

    override val size: Int
        get() = super.size
}
