/*
 * Immutable media entry whose instances can be written with Java object serialization.
 */
package com.obnevan.model

import java.io.Serializable

data class Url(val duration: Long,
               val name: String,
               val size: Int,
               val time: Long,
               val urlPath: String) : Serializable
