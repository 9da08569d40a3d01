/*
 * Holds helpers shared by the UI tests. They seed and read the same Room database that
 * MainActivity opens, build trips and vehicles with fixed fields, and wait on Compose text. Each
 * withRepository call opens and closes its own database, so seeding is finished before start()
 * launches the activity, and later reads see what the app wrote.
 */
package com.example.contractormiles

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.contractormiles.data.repository.AppRepositoryImpl
import com.example.contractormiles.di.AppModule
import com.example.contractormiles.domain.model.LatLngPoint
import com.example.contractormiles.domain.model.Trip
import com.example.contractormiles.domain.model.TripCategory
import com.example.contractormiles.domain.model.Vehicle
import com.example.contractormiles.domain.repository.AppRepository
import kotlinx.coroutines.runBlocking

/** Runs the block on a repository over the app's own Room database file, built by AppModule. */
fun <T> withRepository(block: suspend (AppRepository) -> T): T {
    // Uses AppModule's provider, so the database file is the one the app itself opens.
    val database = AppModule.provideDatabase(ApplicationProvider.getApplicationContext<Context>())
    try {
        // runBlocking holds the caller until the suspend block returns its value.
        return runBlocking { block(AppRepositoryImpl(AppModule.provideAppDao(database))) }
    } finally {
        // Closes even when the block throws, so no call leaves a handle open.
        database.close()
    }
}

/** Stores trips and vehicles, as earlier use of the app would have, before MainActivity starts. */
fun seed(trips: List<Trip> = emptyList(), vehicles: List<Vehicle> = emptyList()) = withRepository { repository ->
    vehicles.forEach { repository.insertVehicle(it) }
    trips.forEach { repository.insertTrip(it) }
}

/**
 * Builds a trip on a fixed route of two points 0.1 degree apart, whatever miles says, ending
 * 1_800_000 ms (30 minutes) after startTime. The id also forms the date string, which stays well
 * formed only for one-digit ids.
 */
fun trip(
    id: String,
    miles: Double,
    category: TripCategory = TripCategory.UNCLASSIFIED,
    purpose: String = "Drive $id",
    deductibleValue: Double = 0.0,
    vehicleId: String? = null,
    startTime: Long = 1_760_000_000_000
) = Trip(
    id, "2026-03-0$id", startTime, startTime + 1_800_000, "Main St, Springfield", "Oak Ave",
    0.0, miles, miles, category, purpose, vehicleId,
    listOf(LatLngPoint(40.0, -74.0), LatLngPoint(40.1, -74.0)), deductibleValue
)

/**
 * The same odometer value fills two fields, and the plate is ABC- followed by the id.
 */
fun vehicle(id: String, name: String, odometer: Double = 1000.0) = Vehicle(id, name, odometer, odometer, "ABC-$id")

/** Waits for the screen to show the text, as Room's queries run on their own threads. */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 5_000) =
    waitUntil(timeoutMillis) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Starts MainActivity, as the launcher does, and waits until its screen shows each text. */
fun ComposeTestRule.start(vararg texts: String): ActivityScenario<MainActivity> =
    ActivityScenario.launch(MainActivity::class.java).also { texts.forEach { text -> waitForText(text) } }
