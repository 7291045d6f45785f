/*
 * Immutable holder that wraps exactly one non-null TitleBarX value.
 */
package com.obnevan.model

data class Czqy(
    val titleBar: TitleBarX
)
