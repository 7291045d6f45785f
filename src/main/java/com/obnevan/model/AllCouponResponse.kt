/*
 * Is itself a mutable list of CouponType, so it can be used wherever an ArrayList is expected.
 */
package com.obnevan.model

class AllCouponResponse : ArrayList<CouponType>(){
    /**
     * Only delegates to ArrayList.removeAt and returns the removed item.
     */
    override fun removeAt(index: Int): CouponType {
        return super.removeAt(index)
        }
}
