/*
 * Gives a list of MainHeadLineModelItem its own class. Every override only calls ArrayList, so it
 * behaves exactly like a plain list.
 */
package com.obnevan.model

class MainHeadLineModel : ArrayList<MainHeadLineModelItem>(){
    override fun contains(element: MainHeadLineModelItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: MainHeadLineModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: MainHeadLineModelItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes only the first equal item, and returns false when there is none.
     */
    override fun remove(element: MainHeadLineModelItem): Boolean {
        return super.remove(element)
    }

    /**
     * ArrayList throws IndexOutOfBoundsException when index is outside 0 until size.
     */
    override fun removeAt(index: Int): MainHeadLineModelItem {
        return super.removeAt(index)
    }
}
