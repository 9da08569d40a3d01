/*
 * Runs the two drives through MainActivity's screen with the Compose test rule, then reads the
 * stored trips back through withRepository to check what was saved. The simulated drive runs on
 * the Compose test clock. The GPS drive makes the test act as the host: it grants the permission,
 * builds LocationTrackingService from the intent the activity started, and feeds fixes through
 * Robolectric's LocationManager. The last two tests call LocationTrackingService's companion
 * functions directly, with no screen.
 */
package com.example.contractormiles

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.contractormiles.domain.model.LatLngPoint
import com.example.contractormiles.domain.model.TripCategory
import com.example.contractormiles.feature_tracker.LocationTrackingService
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The two kinds of drive, each started and stopped from MainActivity's screen and saved as an
 * unclassified trip.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class DrivesTest {
    /**
     * The rule launches no activity, so each test seeds the database first and then starts
     * MainActivity itself through start().
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun storedTrips() = withRepository { it.getTrips().first() }

    @Test
    fun simulatedDriveIsSavedForTheChosenVehicle() {
        // There are two vehicles, so the saved vehicleId shows which one was picked.
        seed(vehicles = listOf(vehicle("7", "Work van"), vehicle("8", "Sedan")))
        compose.start("Sedan")
        compose.onNodeWithText("Sedan").performClick()
        compose.onNodeWithText("Start simulated drive").performClick()

        // One point a second along the route: three points, two hops of 0.001 degree.
        compose.mainClock.advanceTimeBy(2_500)
        // 2.5 s covers the ticks at 0, 1 and 2 s only. Each 0.001 degree hop is 0.0691 mi, so
        // 0.138 mi shows rounded to 0.14.
        compose.onNodeWithText("Live: 0.14 mi").assertExists()
        compose.onNodeWithText("Stop simulated drive").performClick()

        // Waits until the saved trip's text appears, because the save and Room's query finish off
        // the test thread.
        compose.waitForText("Simulated Drive")
        compose.onNodeWithText("Unclassified drives (1)").assertExists()
        val trip = storedTrips().single()
        assertEquals("8", trip.vehicleId)
        assertEquals(TripCategory.UNCLASSIFIED, trip.category)
        assertEquals(3, trip.routePoints.size)
        // The stored value is unrounded, two hops of 0.0691 mi, unlike the 0.14 on screen.
        assertEquals(0.138, trip.miles, 0.001)
    }

    @Test
    fun gpsDriveAsksForPermissionThenSavesTheFixesAsATrip() {
        seed(vehicles = listOf(vehicle("7", "Work van")))
        val scenario = compose.start("Work van")
        compose.onNodeWithText("Start GPS drive").performClick()

        // The host's part: the permission dialog, then the service that the app asked for.
        scenario.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            // Robolectric shows no dialog, so the test grants the first permission asked for and
            // hands the result back itself.
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0])
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            activity.onRequestPermissionsResult(
                request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
            )
        }
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent.
        val startIntent = shadowOf(app).nextStartedService
        assertEquals(LocationTrackingService.ACTION_START_TRACKING, startIntent.action)
        assertEquals("7", startIntent.getStringExtra(LocationTrackingService.EXTRA_VEHICLE_ID))
        // Runs onCreate, then onStartCommand with flags 0 and startId 1.
        val service = Robolectric.buildService(LocationTrackingService::class.java, startIntent).create().startCommand(0, 1)
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)

        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Three fixes make two hops of about 0.2073 mi, 0.4146 mi in all, which shows as 0.41.
        for (i in 0..2) {
            // A fix every 10 s, each 0.003 degree (about 330 m) further north.
            shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 40.0 + i * 0.003
                longitude = -74.0
                elapsedRealtimeNanos = i * 10_000_000_000L
            })
        }
        compose.waitForText("Live: 0.41 mi")
        // Stopping records a second intent, which the next line delivers to the same service as
        // startId 2.
        compose.onNodeWithText("Stop GPS drive").performClick()
        // The host destroys the service once it has stopped itself; the trip is saved all the same.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2).destroy()

        // The end latitude is 40.0 + 2 × 0.003 = 40.006, shown to four decimals.
        compose.waitForText("Start point (40.0000, -74.0000) → End point (40.0060, -74.0000)")
        assertEquals("7", storedTrips().single().vehicleId)
    }

    @Test
    fun onlyDrivesOverFiveHundredthsOfAMileAreSaved() {
        val trips = withRepository { repository ->
            // 0.0006 degree of latitude is 0.041 mi, 0.0008 degree 0.055 mi.
            for (step in listOf(0.0006, 0.0008)) {
                LocationTrackingService.startSimulatedTrip(app, null)
                LocationTrackingService.pushSimulatedPoint(app, 40.0, -74.0)
                LocationTrackingService.pushSimulatedPoint(app, 40.0 + step, -74.0)
                // The trip is saved through the repository passed in, here the test's own.
                LocationTrackingService.stopSimulatedTrip(app, repository)
            }
            // Suspends until Room emits a non-empty list, so the check does not run ahead of the
            // save.
            repository.getTrips().first { it.isNotEmpty() }
        }
        // Only the 0.055 mi drive passes the 0.05 mi cut. The 0.041 mi one is not stored.
        assertEquals(0.055, trips.single().miles, 0.001)
    }

    @Test
    fun haversineDistanceInMiles() {
        val newYork = LatLngPoint(40.7128, -74.0060)
        val losAngeles = LatLngPoint(34.0522, -118.2437)
        assertEquals(2445.6, LocationTrackingService.calculateDistance(newYork, losAngeles), 0.1)
        // A 0.001 degree step north gives the 0.0691 mi used for the hops above.
        assertEquals(0.0691, LocationTrackingService.calculateDistance(newYork, newYork.copy(latitude = 40.7138)), 0.0001)
    }
}
