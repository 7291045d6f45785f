/*
 * Four nullable, mutable properties. Any may be null, and all four take part in equality.
 */
package com.obnevan.model

data class UnfillModel(

    var data: Int?, var errorCode: Int?, var message: String?, var status: Int?
)
