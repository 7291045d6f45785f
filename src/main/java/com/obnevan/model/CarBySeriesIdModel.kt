/*
 * Typed ArrayList of CarBySeriesIdModelItem. Each override only calls the ArrayList version, so it
 * behaves like a plain list.
 */
package com.obnevan.model

class CarBySeriesIdModel : ArrayList<CarBySeriesIdModelItem>() {
    /**
     * contains, indexOf and remove use the data class equals, so any item whose nine fields are
     * all equal counts as a match.
     */
    override fun contains(element: CarBySeriesIdModelItem): Boolean {
        return super.contains(element)
    }

    override val size: Int get() {
        return super.size
    }

    override fun indexOf(element: CarBySeriesIdModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: CarBySeriesIdModelItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: CarBySeriesIdModelItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): CarBySeriesIdModelItem {
        return super.removeAt(index)
    }
}
