/*
 * Holds a status, a message and untyped data and errorCode, all nullable.
 */
package com.obnevan.model

data class ActiveModel(
var status : Int?,
var message : String?,
var data : Any?,
var errorCode : Any?
)
