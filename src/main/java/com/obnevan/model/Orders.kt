/*
 * Groups five status entries, each of its own type; all are required and non-null.
 */
package com.obnevan.model

data class Orders(
    val status_0: Status0,
    val status_1: Status1,
    val status_2: Status2,
    val status_4: Status4,
    val status_5: Status5
)
