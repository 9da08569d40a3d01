package com.example.contractormiles.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row of the trips table. The field order is the constructor order that AppDao_Impl uses.
 */
@Entity(tableName = "trips")
data class TripEntity(
    @PrimaryKey val id: String,
    val date: String,
    val startTime: Long,
    val endTime: Long,
    val startAddress: String,
    val endAddress: String,
    val startOdometer: Double,
    val endOdometer: Double,
    val miles: Double,
    val category: String,
    val purpose: String,
    val vehicleId: String?,
    val routePointsJson: String,
    val deductibleValue: Double
)
