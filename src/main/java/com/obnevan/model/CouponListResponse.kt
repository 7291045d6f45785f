/*
 * Holds CouponModel entries as an ArrayList subclass whose overrides only forward to ArrayList.
 * Lookups like contains and indexOf match by data-class equality over every field except the
 * defaulted isOpenMore.
 */
package com.obnevan.model

class CouponListResponse : ArrayList<CouponModel>(){
    override fun contains(element: CouponModel): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: CouponModel): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: CouponModel): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: CouponModel): Boolean {
        return super.remove(element )
    }

    /**
     * Removes and returns the element, shifting later ones left by one.
     */
    override fun removeAt(index: Int): CouponModel {
        return super.removeAt(index )
    }

    override val size: Int
        get() = super.size
}
