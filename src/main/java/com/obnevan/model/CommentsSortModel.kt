/*
 * Typed ArrayList of CommentsSortItem whose overrides each return the ArrayList result unchanged.
 */
package com.obnevan.model

import java.util.ArrayList

//列表
class CommentsSortModel : ArrayList<CommentsSortItem>() {
    override val size: Int
        get() {

            return super.size
        }

    /**
     * Matching uses data-class equality, so items with equal id and keyword count as the same.
     */
    override fun remove(element: CommentsSortItem): Boolean {

        return super.remove(element)
    }

    override fun contains(element: CommentsSortItem): Boolean {

        return super.contains(element)
    }

    override fun indexOf(element: CommentsSortItem): Int {

        return super.indexOf(element)
    }

    override fun lastIndexOf(element: CommentsSortItem): Int {

        return super.lastIndexOf(element)
    }

    /**
     * Throws for an index outside 0 until size.
     */
    override fun removeAt(index: Int): CommentsSortItem {

        return super.removeAt(index)
    }

}
