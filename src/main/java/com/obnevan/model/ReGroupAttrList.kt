/*
 * Mutable pair of nullable attribute id and name, with value equality.
 */
package com.obnevan.model

data class ReGroupAttrList(
    var attr_id:String?,
    var attr_name:String?
)
