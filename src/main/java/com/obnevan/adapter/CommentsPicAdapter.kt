/*
 * Changes only the row count: below six selected pictures one extra row is counted, and at six or
 * more none.
 */
package com.obnevan.adapter

class CommentsPicAdapter : FeedBackAddPicAdapter() {

    override fun getItemCount(): Int {
        return if (select.size < 6) select.size + 1 else select.size
    }

}
