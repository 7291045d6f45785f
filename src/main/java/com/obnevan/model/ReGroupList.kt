/*
 * ArrayList of ReGroupListItem whose overrides only delegate to ArrayList; contains, indexOf and
 * remove match elements by data-class value equality.
 */
package com.obnevan.model

class ReGroupList : ArrayList<ReGroupListItem>() {
    override fun contains(element: ReGroupListItem): Boolean {
        return super.contains(element)
    }


    override val size: Int
        get() = super.size


    override fun indexOf(element: ReGroupListItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ReGroupListItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * JvmName keeps this from clashing with the JVM remove(int) signature that ArrayList already
     * uses for removeAt.
     */
    @JvmName("removeByIndex")
    fun remove(i: Int): ReGroupListItem {
        return removeAt(i)
    }

    override  fun remove(element: ReGroupListItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): ReGroupListItem {
        return super.removeAt(index)
    }
}
