/*
 * Holds one immutable track point from a device: timestamps, heading, coordinates, mileage, speed
 * and status code.
 */
package com.obnevan.model

data class DeviceIsLineModel(
    val devTime: Long,
    val direct: Int,
    val extraInfo: String,
    val formatTime: String,
    val gpsTime: String,
    val lat: Double,
    val lon: Double,
    val mlileage: Double,
    val speed: Double,
    val vehicleStatus: Int
)
