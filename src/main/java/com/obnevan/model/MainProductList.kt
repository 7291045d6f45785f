/*
 * Gives a list of MainProductListItem its own class. Each override just forwards to ArrayList, so
 * it behaves like a plain list.
 */
package com.obnevan.model

class MainProductList : ArrayList<MainProductListItem>(){
    override fun contains(element: MainProductListItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    /**
     * Returns -1 when no equal item exists, as lastIndexOf does.
     */
    override fun indexOf(element: MainProductListItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: MainProductListItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: MainProductListItem): Boolean {
        return super.remove(element)
    }

    /**
     * An index outside 0 until size makes ArrayList throw IndexOutOfBoundsException.
     */
    override fun removeAt(index: Int): MainProductListItem {
        return super.removeAt(index)
    }
}
