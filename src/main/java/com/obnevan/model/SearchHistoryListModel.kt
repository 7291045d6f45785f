/*
 * Holds search history entries as an ArrayList. Every override only calls the ArrayList
 * implementation, so the list behaves exactly like a plain ArrayList.
 */
package com.obnevan.model

import java.util.ArrayList

class SearchHistoryListModel : ArrayList<SearchHistoryListModelItem>() {
    override val size: Int
        get() = super.size

    override fun contains(element: SearchHistoryListModelItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: SearchHistoryListModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SearchHistoryListModelItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: SearchHistoryListModelItem): Boolean {
        return super.remove(element)
    }

    /**
     * Removes by position and returns the removed entry. An index outside 0 until size throws
     * IndexOutOfBoundsException.
     */
    override fun removeAt(index: Int): SearchHistoryListModelItem {
        return super.removeAt(index)
    }
}
