/*
 * Seeds one business trip, one unclassified trip and one vehicle, starts MainActivity, and checks
 * that the dashboard shows each from the database. Only the business trip counts toward savings
 * and trip history. The unclassified one is listed by its purpose under unclassified drives.
 */
package com.example.contractormiles

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.example.contractormiles.domain.model.TripCategory
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun dashboardShowsStoredTripsVehiclesAndSavings() {
        seed(
            trips = listOf(
                trip("1", 12.0, TripCategory.BUSINESS, purpose = "Site survey", deductibleValue = 8.7),
                trip("2", 3.0, purpose = "Hardware run")
            ),
            vehicles = listOf(vehicle("7", "Work van"))
        )
        compose.start("Work van")
        // The deductible value 8.7 is shown with two decimals.
        compose.onNodeWithText("$8.70").assertExists()
        compose.onNodeWithText("2026").assertExists()
        compose.onNodeWithText("Unclassified drives (1)").assertExists()
        compose.onNodeWithText("Hardware run").assertExists()
        compose.onNodeWithText("Trip history (1)").assertExists()
        // Text matches are exact, so the two spaces between purpose and value must be there.
        compose.onNodeWithText("Site survey  $8.70").assertExists()
        compose.onNodeWithText("Vehicles (1)").assertExists()
    }
}
