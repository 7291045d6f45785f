/*
 * Pairs a nullable attribute group name with a nullable attribute name.
 */
package com.obnevan

data class Attr(var attr_group_name: String?, var attr_name:String?)
