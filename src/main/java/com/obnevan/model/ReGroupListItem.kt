/*
 * Named group whose equality compares its nullable attribute list element by element.
 */
package com.obnevan.model

data class ReGroupListItem(
    var attr_group_id:String?,
    var attr_group_name:String?,
    var attr_list:List<ReGroupAttrList>?
)
