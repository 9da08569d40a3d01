package com.example.contractormiles

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.contractormiles.domain.model.TripCategory
import com.example.contractormiles.presentation.viewmodel.AppViewModel
import kotlinx.coroutines.flow.first
import org.apache.pdfbox.Loader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The dashboard's jobs, each driven from MainActivity's screen by its text and controls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class DashboardJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The shared file that the share chooser carries, with its MIME type. */
    private fun sharedFile(): Pair<String?, Uri> {
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.example.contractormiles.provider", uri.authority)
        return send.type to uri
    }

    private fun read(uri: Uri) =
        ApplicationProvider.getApplicationContext<Application>().contentResolver.openInputStream(uri)!!.use { it.readBytes() }

    @Test
    fun vehicleIsAddedListedAndDeleted() {
        compose.start("Vehicles (0)")
        compose.onNodeWithText("Vehicle name").performTextInput("Pickup")
        compose.onNodeWithText("Starting odometer").performTextInput("12,000 mi")
        compose.onNodeWithText("License plate").performTextInput("XYZ-42")
        compose.onNodeWithText("Add vehicle").performClick()

        compose.onNodeWithText("Starting odometer").performTextReplacement("12000")
        compose.onNodeWithText("Add vehicle").performClick()
        compose.waitForText("Pickup")
        compose.onNodeWithText("XYZ-42  odometer 12000.0").assertExists()
        compose.onNodeWithText("Vehicles (1)").assertExists()

        compose.onNodeWithText("Delete").performClick()
        compose.waitForText("Vehicles (0)")
        compose.onNodeWithText("Pickup").assertDoesNotExist()
    }

    @Test
    fun swipeRightClassifiesBusinessAndSwipeLeftPersonal() {
        seed(trips = listOf(trip("1", 12.0, startTime = 2_000), trip("2", 4.0, startTime = 1_000)))
        compose.start("Unclassified drives (2)")

        compose.onNodeWithText("Drive 1").performTouchInput { swipeRight() }
        compose.waitForText("2026-03-01  BUSINESS  12.00 mi")
        compose.onNodeWithText("Drive 1  $8.70").assertExists()
        compose.onNodeWithText("$8.70").assertExists()

        compose.onNodeWithText("Drive 2").performTouchInput { swipeLeft() }
        compose.waitForText("2026-03-02  PERSONAL  4.00 mi")
        compose.onNodeWithText("Unclassified drives (0)").assertExists()
        compose.onNodeWithText("$8.70").assertExists()
    }

    @Test
    fun expandedCardTakesCategoryPurposeAndVehicle() {
        seed(trips = listOf(trip("1", 10.0)), vehicles = listOf(vehicle("7", "Work van")))
        val scenario = compose.start("Drive 1", "Work van")

        compose.onNodeWithText("Drive 1").performClick()
        compose.onNodeWithText("MEDICAL").performClick()
        compose.onNodeWithText("Purpose").performTextReplacement("Clinic")
        compose.onAllNodesWithText("Work van")[0].performClick()
        compose.onNodeWithText("Save").performClick()

        compose.waitForText("2026-03-01  MEDICAL  10.00 mi")
        compose.onNodeWithText("Clinic  $2.05").assertExists()
        compose.onNodeWithText("$2.05").assertExists()
        compose.waitForText("ABC-7  odometer 1010.0")
        compose.onNodeWithText("Unclassified drives (0)").assertExists()

        // Classifying the same trip again, with the same vehicle, leaves the odometer where it is.
        val classified = withRepository { it.getTrips().first().single() }
        scenario.onActivity { ViewModelProvider(it)[AppViewModel::class.java].classifyTrip(classified, TripCategory.MEDICAL, "Clinic visit", "7") }
        compose.waitForText("Clinic visit  $2.05")
        assertFalse(runCatching { compose.waitForText("ABC-7  odometer 1020.0", 1_000) }.isSuccess)
    }

    @Test
    fun taxYearRepricesClassifiedTrips() {
        seed(
            trips = listOf(
                trip("1", 100.0, TripCategory.BUSINESS, deductibleValue = 72.5),
                trip("2", 10.0, TripCategory.MEDICAL, deductibleValue = 2.05)
            )
        )
        compose.start("$74.55")
        compose.onNodeWithText("2025").performClick()
        compose.waitForText("$72.10")
        compose.onNodeWithText("Drive 1  $70.00").assertExists()
        compose.onNodeWithText("Drive 2  $2.10").assertExists()
    }

    @Test
    fun historyDeletesOneTripThenClearsAll() {
        seed(
            trips = listOf(
                trip("1", 10.0, TripCategory.BUSINESS, deductibleValue = 7.25, startTime = 2_000),
                trip("2", 20.0, TripCategory.BUSINESS, deductibleValue = 14.5, startTime = 1_000),
                trip("3", 5.0)
            )
        )
        compose.start("Trip history (2)", "$21.75")
        compose.onAllNodesWithText("Delete")[0].performClick()
        compose.waitForText("Trip history (1)")
        compose.onNodeWithText("Drive 1  $7.25").assertDoesNotExist()
        compose.onNodeWithText("$14.50").assertExists()

        compose.onNodeWithText("Clear all trips").performClick()
        compose.waitForText("Trip history (0)")
        compose.onNodeWithText("Unclassified drives (0)").assertExists()
        compose.onNodeWithText("$0.00").assertExists()
    }

    @Test
    fun csvReportIsSharedThroughTheFileProvider() {
        seed(trips = listOf(trip("1", 12.0, TripCategory.BUSINESS, "Lunch, with \"Acme\"", 8.7)))
        compose.start("Trip history (1)")
        compose.onNodeWithText("Export CSV").performClick()

        val (type, uri) = sharedFile()
        assertEquals("text/csv", type)
        val lines = String(read(uri)).lines()
        assertTrue(lines[0].startsWith("Date,Start Time,End Time,Purpose,"))
        assertTrue(lines[1], lines[1].startsWith("2026-03-01,"))
        assertTrue(lines[1], lines[1].contains(",\"Lunch, with \"\"Acme\"\"\",\"Main St, Springfield\",\"Oak Ave\",0.0,12.0,12.0,BUSINESS,8.70"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pdfReportIsSharedPageByPage() {
        // 25 rows fit under the title and totals; the 26th starts a second page.
        seed(trips = (1..26).map { trip("$it", 12.0, TripCategory.BUSINESS, deductibleValue = 8.7) })
        compose.start("Trip history (26)")
        compose.onNodeWithText("Export PDF").performScrollTo().performClick()

        val (type, uri) = sharedFile()
        assertEquals("application/pdf", type)
        Loader.loadPDF(read(uri)).use { pdf ->
            assertEquals(2, pdf.numberOfPages)
            assertEquals(842f, pdf.getPage(1).mediaBox.height)
        }
    }
}
