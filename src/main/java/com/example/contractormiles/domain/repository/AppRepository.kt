package com.example.contractormiles.domain.repository

import com.example.contractormiles.domain.model.Trip
import com.example.contractormiles.domain.model.Vehicle
import kotlinx.coroutines.flow.Flow

/**
 * Access point for vehicle and trip data.
 */
interface AppRepository {
    
    // Vehicle Actions
    fun getVehicles(): Flow<List<Vehicle>>
    /**
     * Writes suspend, so they must run in a coroutine, while reads return a Flow instead of a
     * one-off list.
     */
    suspend fun insertVehicle(vehicle: Vehicle)
    suspend fun deleteVehicle(id: String)
    
    // Trip Actions
    fun getTrips(): Flow<List<Trip>>
    suspend fun insertTrip(trip: Trip)
    suspend fun deleteTrip(id: String)
    
    // Removes all trips
    suspend fun clearTrips()
}
