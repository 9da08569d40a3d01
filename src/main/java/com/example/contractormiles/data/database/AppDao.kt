/*
 * Declares the trip and vehicle storage operations. Inserts overwrite a row whose key conflicts,
 * reads return Flows that emit a new list when the table changes, and deletes remove a row by id
 * or every trip at once.
 */
package com.example.contractormiles.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AppDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTrip(trip: TripEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVehicle(vehicle: VehicleEntity)

    /**
     * Trips come newest first by startTime. Vehicles have no ORDER BY, so their order is not
     * fixed.
     */
    @Query("SELECT * FROM trips ORDER BY startTime DESC")
    fun getTrips(): Flow<List<TripEntity>>

    @Query("SELECT * FROM vehicles")
    fun getVehicles(): Flow<List<VehicleEntity>>

    @Query("DELETE FROM trips WHERE id = :id")
    suspend fun deleteTrip(id: String)

    @Query("DELETE FROM vehicles WHERE id = :id")
    suspend fun deleteVehicle(id: String)
    
    // Deletes all trips
    @Query("DELETE FROM trips")
    suspend fun clearTrips()
}
