package com.example.contractormiles.presentation.viewmodel

import com.example.contractormiles.domain.model.Trip
import com.example.contractormiles.domain.model.Vehicle

/**
 * What the screen shows. The defaults stand until the repository flows first emit.
 */
data class MileageState(
    val unclassifiedTrips: List<Trip> = emptyList(),
    val classifiedTrips: List<Trip> = emptyList(),
    val vehicles: List<Vehicle> = emptyList(),
    val estimatedTaxSavings: Double = 0.0,
    val taxYear: Int = 2026,
    val isLoaded: Boolean = false
)
