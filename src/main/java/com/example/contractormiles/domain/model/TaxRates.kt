/*
 * Gives a per-mile rate for a category and year. Only the year 2025 selects the 2025 constants,
 * and every other year uses the 2026 ones.
 */
package com.example.contractormiles.domain.model

object TaxRates {
    // 2025 and 2026 standard mileage rates per mile
    
    const val BUSINESS_RATE_2025 = 0.70
    const val MEDICAL_RATE_2025 = 0.21
    const val CHARITABLE_RATE_2025 = 0.14

    const val BUSINESS_RATE_2026 = 0.725
    const val MEDICAL_RATE_2026 = 0.205
    const val CHARITABLE_RATE_2026 = 0.14

    fun getRate(category: TripCategory, year: Int): Double {
        return when (category) {
            TripCategory.BUSINESS -> if (year == 2025) BUSINESS_RATE_2025 else BUSINESS_RATE_2026
            TripCategory.MEDICAL -> if (year == 2025) MEDICAL_RATE_2025 else MEDICAL_RATE_2026
            // Both charitable constants are 0.14. UNCLASSIFIED and PERSONAL fall to 0.0, so they
            // add nothing to the deduction.
            TripCategory.CHARITABLE -> CHARITABLE_RATE_2026 // Constant across years
            else -> 0.0
        }
    }
}
