package com.example.contractormiles.domain.model

/**
 * Represents a vehicle in the domain layer.
 */
data class Vehicle(
    val id: String,
    val name: String,
    val startingOdometer: Double,
    val currentOdometer: Double,
    val licensePlate: String
)
