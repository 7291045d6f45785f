/*
 * Serializable holder for is_form and a list whose elements must also be serializable.
 */
package com.obnevan.model

import java.io.Serializable

data class Form(
        val is_form: String,
        val list: List<Any>
):Serializable
