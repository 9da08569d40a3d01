package com.example.contractormiles.feature_tracker;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base that Hilt's Gradle plugin would generate for LocationTrackingService: it injects the
 * service from ServiceC before onCreate runs.
 */
public abstract class Hilt_LocationTrackingService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public void onCreate() {
    if (!injected) {
      injected = true;
      ((LocationTrackingService_GeneratedInjector) generatedComponent())
          .injectLocationTrackingService(UnsafeCasts.<LocationTrackingService>unsafeCast(this));
    }
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
