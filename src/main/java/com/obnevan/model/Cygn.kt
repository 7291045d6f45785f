/*
 * Immutable holder that wraps exactly one non-null TitleBar value.
 */
package com.obnevan.model

data class Cygn(
    val titleBar: TitleBar
)
