/*
 * Builds one mileage screen state from the repository's trips and vehicles and the selected tax
 * year, and passes on the live tracking flows from LocationTrackingService. Each write goes
 * through the repository inside a viewModelScope coroutine. uiState is rebuilt whenever trips,
 * vehicles or the year emit. Classifying a trip prices its miles with TaxRates for the current
 * year and may add those miles to a vehicle's odometer. Changing the year reprices every
 * classified trip.
 */
package com.example.contractormiles.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.contractormiles.domain.model.LatLngPoint
import com.example.contractormiles.domain.model.TaxRates
import com.example.contractormiles.domain.model.Trip
import com.example.contractormiles.domain.model.TripCategory
import com.example.contractormiles.domain.model.Vehicle
import com.example.contractormiles.domain.repository.AppRepository
import com.example.contractormiles.feature_tracker.LocationTrackingService
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppViewModel @Inject constructor(
    private val repository: AppRepository
) : ViewModel() {

    // Selected tax year used for rate lookups
    private val _currentTaxYear = MutableStateFlow(2026)
    val currentTaxYear: StateFlow<Int> = _currentTaxYear.asStateFlow()

    // Live tracking state exposed by the tracking service
    val isTracking: StateFlow<Boolean> = LocationTrackingService.isTracking
    val isSimulated: StateFlow<Boolean> = LocationTrackingService.isSimulated
    val currentTripMiles: StateFlow<Double> = LocationTrackingService.currentTripMiles
    val currentRoutePoints: StateFlow<List<LatLngPoint>> = LocationTrackingService.currentRoutePoints
    val currentLocation: StateFlow<LatLngPoint?> = LocationTrackingService.currentLocation

    /**
     * combine waits until all three flows have emitted once; until then collectors see the default
     * MileageState(). WhileSubscribed(5000) keeps the upstream running for 5 seconds after the
     * last collector leaves, so a short gap such as a configuration change does not restart it.
     */
    val uiState: StateFlow<MileageState> = combine(
        repository.getTrips(),
        repository.getVehicles(),
        _currentTaxYear
    ) { trips, vehicles, taxYear ->
        val unclassified = trips.filter { it.category == TripCategory.UNCLASSIFIED }
        // Every trip goes into exactly one of the two lists. Only classified trips count toward
        // savings, so an unclassified trip's stored deductibleValue is ignored here.
        val classified = trips.filter { it.category != TripCategory.UNCLASSIFIED }
        
        // Calculate estimated tax savings based on linked deductible values
        val totalSavings = classified.sumOf { it.deductibleValue }

        MileageState(
            unclassifiedTrips = unclassified,
            classifiedTrips = classified,
            vehicles = vehicles,
            estimatedTaxSavings = totalSavings,
            taxYear = taxYear,
            isLoaded = true
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), MileageState())

    /**
     * The year is set before the coroutine starts, so uiState and any later classifyTrip call use
     * it at once. The loop then reprices one snapshot of trips, for example 10 miles at a rate of
     * 0.70 stores 7.0. Each insert can make getTrips emit again, so uiState may update once per
     * trip.
     */
    fun changeTaxYear(year: Int) {
        _currentTaxYear.value = year
        viewModelScope.launch {
            // Re-calculate existing trips values dynamically under new tax rates
            val trips = repository.getTrips().first()
            for (trip in trips) {
                if (trip.category != TripCategory.UNCLASSIFIED) {
                    // The year parameter is used here, so every trip in this pass is priced for
                    // the same year.
                    val updatedValue = trip.miles * TaxRates.getRate(trip.category, year)
                    repository.insertTrip(trip.copy(deductibleValue = updatedValue))
                }
            }
        }
    }

    /**
     * A null vehicleId removes the trip's vehicle link. The rate is read when the coroutine runs,
     * so it follows the year selected at that moment.
     */
    fun classifyTrip(trip: Trip, category: TripCategory, purpose: String, vehicleId: String?) {
        viewModelScope.launch {
            val rateValue = TaxRates.getRate(category, _currentTaxYear.value)
            val deductibleValue = trip.miles * rateValue
            
            val updatedTrip = trip.copy(
                category = category,
                purpose = purpose,
                vehicleId = vehicleId,
                deductibleValue = deductibleValue
            )
            repository.insertTrip(updatedTrip)
            
            // Increment linked vehicle odometer readings automatically, once per trip and vehicle:
            // a trip reclassified with the vehicle it already had is counted already.
            if (vehicleId != null && (trip.category == TripCategory.UNCLASSIFIED || trip.vehicleId != vehicleId)) {
                val vehicles = repository.getVehicles().first()
                val vehicle = vehicles.find { it.id == vehicleId }
                // If no vehicle has this id, the odometer step is skipped without notice.
                if (vehicle != null) {
                    val updatedVehicle = vehicle.copy(currentOdometer = vehicle.currentOdometer + trip.miles)
                    repository.insertVehicle(updatedVehicle)
                }
            }
        }
    }

    /**
     * The repository is passed to the service, so this call can go through it.
     */
    fun stopSimulatedTrip(context: Context) {
        LocationTrackingService.stopSimulatedTrip(context, repository)
    }

    /**
     * A new vehicle starts with its current odometer equal to its starting reading and gets a
     * random UUID as its id.
     */
    fun addVehicle(name: String, startingOdometer: Double, licensePlate: String) {
        viewModelScope.launch {
            val newVehicle = Vehicle(
                id = UUID.randomUUID().toString(),
                name = name,
                startingOdometer = startingOdometer,
                currentOdometer = startingOdometer,
                licensePlate = licensePlate
            )
            repository.insertVehicle(newVehicle)
        }
    }

    /**
     * These calls do not wait for the write to finish. Their results reach the UI only through the
     * repository flows behind uiState.
     */
    fun deleteVehicle(id: String) {
        viewModelScope.launch {
            repository.deleteVehicle(id)
        }
    }

    fun deleteTrip(id: String) {
        viewModelScope.launch {
            repository.deleteTrip(id)
        }
    }

    fun clearTrips() {
        viewModelScope.launch {
            repository.clearTrips()
        }
    }
}
