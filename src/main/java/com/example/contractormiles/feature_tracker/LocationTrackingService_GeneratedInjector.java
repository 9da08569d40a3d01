/*
 * Declares the method ServiceC implements to fill LocationTrackingService's injected fields.
 */
package com.example.contractormiles.feature_tracker;

public interface LocationTrackingService_GeneratedInjector {
  void injectLocationTrackingService(LocationTrackingService locationTrackingService);
}
