/*
 * Turns the DAO's trip and vehicle rows into domain models and back, exposing reads as flows and
 * writes as suspend calls. Each read maps every list the DAO emits through private extension
 * converters, and each write converts the domain object before handing it to the DAO. A trip's
 * route is stored as JSON text through one shared Gson instance, and its category as the enum
 * constant's name. Vehicles copy field for field with no conversion.
 */
package com.example.contractormiles.data.repository

import com.example.contractormiles.data.database.AppDao
import com.example.contractormiles.data.database.TripEntity
import com.example.contractormiles.data.database.VehicleEntity
import com.example.contractormiles.domain.model.LatLngPoint
import com.example.contractormiles.domain.model.Trip
import com.example.contractormiles.domain.model.TripCategory
import com.example.contractormiles.domain.model.Vehicle
import com.example.contractormiles.domain.repository.AppRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class AppRepositoryImpl @Inject constructor(
    private val appDao: AppDao
) : AppRepository {

    private val gson = Gson()
    /**
     * Gson needs this token to rebuild a List of LatLngPoint, because a raw List type would leave
     * the element type unknown and yield generic maps instead.
     */
    private val pointListType: Type = object : TypeToken<List<LatLngPoint>>() {}.type

    override fun getTrips(): Flow<List<Trip>> {
        return appDao.getTrips().map { entities ->
            entities.map { it.toDomain() }
        }
    }

    override suspend fun insertTrip(trip: Trip) {
        appDao.insertTrip(trip.toEntity())
    }

    override suspend fun deleteTrip(id: String) {
        appDao.deleteTrip(id)
    }

    override fun getVehicles(): Flow<List<Vehicle>> {
        return appDao.getVehicles().map { entities ->
            entities.map { it.toDomain() }
        }
    }

    override suspend fun insertVehicle(vehicle: Vehicle) {
        appDao.insertVehicle(vehicle.toEntity())
    }

    override suspend fun deleteVehicle(id: String) {
        appDao.deleteVehicle(id)
    }

    override suspend fun clearTrips() {
        appDao.clearTrips()
    }

    private fun TripEntity.toDomain(): Trip {
        // Malformed or missing route JSON falls back to an empty route
        val points: List<LatLngPoint> = try {
            // The elvis turns a null result from Gson into an empty route, just as the catch does
            // for JSON that fails to parse.
            gson.fromJson(this.routePointsJson, pointListType) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        
        // A stored category name with no matching TripCategory constant is read back as
        // UNCLASSIFIED instead of throwing.
        return Trip(
            id = id,
            date = date,
            startTime = startTime,
            endTime = endTime,
            startAddress = startAddress,
            endAddress = endAddress,
            startOdometer = startOdometer,
            endOdometer = endOdometer,
            miles = miles,
            category = try { TripCategory.valueOf(category) } catch (e: Exception) { TripCategory.UNCLASSIFIED },
            purpose = purpose,
            vehicleId = vehicleId,
            routePoints = points,
            deductibleValue = deductibleValue
        )
    }

    private fun Trip.toEntity(): TripEntity {
        return TripEntity(
            id = id,
            date = date,
            startTime = startTime,
            endTime = endTime,
            startAddress = startAddress,
            endAddress = endAddress,
            startOdometer = startOdometer,
            endOdometer = endOdometer,
            miles = miles,
            category = category.name,
            purpose = purpose,
            vehicleId = vehicleId,
            routePointsJson = gson.toJson(routePoints),
            deductibleValue = deductibleValue
        )
    }

    private fun VehicleEntity.toDomain() = Vehicle(
        id = id,
        name = name,
        startingOdometer = startingOdometer,
        currentOdometer = currentOdometer,
        licensePlate = licensePlate
    )

    private fun Vehicle.toEntity() = VehicleEntity(
        id = id,
        name = name,
        startingOdometer = startingOdometer,
        currentOdometer = currentOdometer,
        licensePlate = licensePlate
    )
}
