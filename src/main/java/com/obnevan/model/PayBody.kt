/*
 * Wraps one nullable, read-only body string, with data-class value equality.
 */
package com.obnevan.model

data class PayBody(

    val body: String?


)
