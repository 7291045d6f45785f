/*
 * Mutable holder for a port, IP and platform, all nullable strings.
 */
package com.obnevan.model

data class BubiaoBean(
    var port: String?,
    var ip: String?,
    var platform: String?
)
