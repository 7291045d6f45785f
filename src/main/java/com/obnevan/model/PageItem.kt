/*
 * Bundles three required, non-null parts into one item; data class equality compares all three.
 */
package com.obnevan.model

data class PageItem(
    val cygn: Cygn,
    val czqy: Czqy,
    val kbsj: Kbsj
)
