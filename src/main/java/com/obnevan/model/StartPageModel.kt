/*
 * Immutable record of non-null strings plus serviceId, which is typed Any and so takes any
 * non-null value.
 */
package com.obnevan.model

data class StartPageModel(val bigImg: String
                          , val serviceId: Any
                          , val smallImg: String
                          , val type: String
                          , val url: String)
