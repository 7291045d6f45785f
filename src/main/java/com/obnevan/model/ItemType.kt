/*
 * Lets implementers report an integer type code through type().
 */
package com.obnevan.model

interface ItemType {
    fun type(): Int
}
