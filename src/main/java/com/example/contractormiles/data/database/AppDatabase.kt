/*
 * Declares the Room database with the trip and vehicle tables at schema version 1, reached through
 * appDao.
 */
package com.example.contractormiles.data.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [TripEntity::class, VehicleEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun appDao(): AppDao
}
