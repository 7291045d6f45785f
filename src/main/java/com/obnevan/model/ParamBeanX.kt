/*
 * Holds mutable, nullable display settings: colors, border radius, text, text position and
 * interval.
 */
package com.obnevan.model

data class ParamBeanX(
    var backgroundColorW: String?,
    var backgroundColor: String?,
    var borderRadius: Int?,
    var color: String?,
    var textPosition: String?,
    var text: String?,
    var interval: Int?

)
