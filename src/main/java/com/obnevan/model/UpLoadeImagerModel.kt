/*
 * A mutable ArrayList of UpLoadeImagerModelItem whose remove simply defers to ArrayList.
 */
package com.obnevan.model

class UpLoadeImagerModel : ArrayList<UpLoadeImagerModelItem>(){
    /**
     * Removes only the first matching item, where a match needs equal id, store and url because
     * the item is a data class.
     */
    override fun remove(element: UpLoadeImagerModelItem): Boolean {
        return super.remove(element)
    }
}
