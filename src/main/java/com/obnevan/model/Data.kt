/*
 * Serializable wrapper for a Url list; Url elements must also be serializable.
 */
package com.obnevan.model

import java.io.Serializable

data class Data(
        val urlList: List<Url>
):Serializable
