package com.example.contractormiles.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row of the vehicles table.
 */
@Entity(tableName = "vehicles")
data class VehicleEntity(
    @PrimaryKey val id: String,
    val name: String,
    val startingOdometer: Double,
    val currentOdometer: Double,
    val licensePlate: String
)
