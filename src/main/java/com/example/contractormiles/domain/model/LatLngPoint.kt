package com.example.contractormiles.domain.model

/**
 * One point of a route, in degrees.
 */
data class LatLngPoint(
    val latitude: Double,
    val longitude: Double
)
