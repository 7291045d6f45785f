/*
 * Details holder whose fields are all nullable, so readers must handle any absent part.
 */
package com.obnevan.model

data class GroupWorkDetailsModel(
    var attr_group_list: List<AttrGroup>?,
    var attr_group_num: AttrGroupNum?,
    var commentNum: String?,
    var groupList: List<Any>?,
    var groupRuleId: Boolean?,
    var info: Info?,
    var limit_time: LimitTime?
)
