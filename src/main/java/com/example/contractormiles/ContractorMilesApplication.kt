package com.example.contractormiles

import dagger.hilt.android.HiltAndroidApp

// Hilt annotation generates the DI container for the entire app
@HiltAndroidApp
class ContractorMilesApplication : Hilt_ContractorMilesApplication()
