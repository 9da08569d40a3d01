/*
 * The trip classes. TaxRates gives UNCLASSIFIED and PERSONAL a zero rate.
 */
package com.example.contractormiles.domain.model

enum class TripCategory {
    UNCLASSIFIED,
    BUSINESS,
    PERSONAL,
    MEDICAL,
    CHARITABLE
}
