/*
 * Immutable-shaped but fully mutable record of a command id, remaining time and play URL.
 */
package com.obnevan.model

data class StartLiveModel(
    var commandId: String,
    var leftTime: Int,
    var playUrl: String,
)
