package com.example.contractormiles;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base that Hilt's Gradle plugin would generate for ContractorMilesApplication: it builds the
 * root component from DaggerContractorMilesApplication_HiltComponents_SingletonC and injects the
 * application before onCreate runs.
 */
public abstract class Hilt_ContractorMilesApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> DaggerContractorMilesApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_ContractorMilesApplication.this))
          .build());

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    if (!injected) {
      injected = true;
      ((ContractorMilesApplication_GeneratedInjector) generatedComponent())
          .injectContractorMilesApplication(UnsafeCasts.<ContractorMilesApplication>unsafeCast(this));
    }
    super.onCreate();
  }
}
