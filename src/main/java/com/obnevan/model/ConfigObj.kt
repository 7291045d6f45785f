/*
 * Bundles ten URL strings and one telephone string into a single value whose fields are all
 * non-null.
 */
package com.obnevan.model

/**
 * As a data class, equals, hashCode and copy cover all eleven fields.
 */
data class ConfigObj(
    val aboutUrl: String,
    val answerUrl: String,
    val carUrl: String,
    val enquiryUrl: String,
    val identityQueryAuthUrl: String,
    val insuranceUrl: String,
    val newsUrl: String,
    val onlineMMUrl: String,
    val privacyProtocolUrl: String,
    val protocolUrl: String,
    val telephone: String
)
