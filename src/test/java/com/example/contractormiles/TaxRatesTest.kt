/*
 * Checks TaxRates.getRate per category for 2025 and 2026 with zero tolerance, so each returned
 * double must equal its literal exactly. Charitable is 0.14 in both years.
 */
package com.example.contractormiles

import com.example.contractormiles.domain.model.TaxRates
import com.example.contractormiles.domain.model.TripCategory
import org.junit.Assert.assertEquals
import org.junit.Test

class TaxRatesTest {
    @Test
    fun ratePerYearAndCategory() {
        assertEquals(0.70, TaxRates.getRate(TripCategory.BUSINESS, 2025), 0.0)
        assertEquals(0.725, TaxRates.getRate(TripCategory.BUSINESS, 2026), 0.0)
        assertEquals(0.21, TaxRates.getRate(TripCategory.MEDICAL, 2025), 0.0)
        assertEquals(0.205, TaxRates.getRate(TripCategory.MEDICAL, 2026), 0.0)
        assertEquals(0.14, TaxRates.getRate(TripCategory.CHARITABLE, 2025), 0.0)
        assertEquals(0.14, TaxRates.getRate(TripCategory.CHARITABLE, 2026), 0.0)
        // Personal and unclassified trips return 0.0 whatever the year.
        assertEquals(0.0, TaxRates.getRate(TripCategory.PERSONAL, 2026), 0.0)
        assertEquals(0.0, TaxRates.getRate(TripCategory.UNCLASSIFIED, 2025), 0.0)
        // Every year but 2025 takes the 2026 rates.
        assertEquals(0.725, TaxRates.getRate(TripCategory.BUSINESS, 2027), 0.0)
    }
}
