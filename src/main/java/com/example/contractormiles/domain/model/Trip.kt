/*
 * Holds one recorded trip as an immutable value. The report exporter reads its fields.
 * deductibleValue is stored as given and is not derived here from miles.
 */
package com.example.contractormiles.domain.model

data class Trip(
    val id: String,
    val date: String,
    val startTime: Long,
    val endTime: Long,
    val startAddress: String,
    val endAddress: String,
    val startOdometer: Double,
    val endOdometer: Double,
    val miles: Double,
    val category: TripCategory,
    val purpose: String,
    val vehicleId: String?,
    val routePoints: List<LatLngPoint>,
    val deductibleValue: Double
)
