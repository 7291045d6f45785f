package com.obnevan.model

/**
 * All nine fields are non-null, and equality compares every one of them.
 */
data class Copyright(
    val icon: String,
    val icp_card: String,
    val icp_url: String,
    val is_phone: Int,
    val open_type: String,
    val phone: String,
    val statistics_url: String,
    val text: String,
    val url: String
)
