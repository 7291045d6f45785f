/*
 * Holds icon, id and text strings; equality and copy use all three.
 */
package com.obnevan.model

data class Status1X(
    val icon: String,
    val id: String,
    val text: String
)
