/*
 * Holds BannerListModelItem entries in an ArrayList; every override only calls the ArrayList
 * version, so behaviour is unchanged.
 */
package com.obnevan.model

class BannerListModel: ArrayList<BannerListModelItem>() {
    override fun contains(element: BannerListModelItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: BannerListModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: BannerListModelItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: BannerListModelItem): Boolean {
        return super.remove(element)
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 until size, as ArrayList does.
     */
    override fun removeAt(index: Int): BannerListModelItem {
        return super.removeAt(index)
    }

}
