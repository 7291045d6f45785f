package com.obnevan.model

/**
 * url is mutable and part of hashCode, so changing it while stored as a hash key breaks lookup.
 */
data class UpLoadImageLocalMedia(
    val path: String,
    var url: String
) {
    // Not part of equals/hashCode/copy
    var loadFiledTimes: Int = 0
}
