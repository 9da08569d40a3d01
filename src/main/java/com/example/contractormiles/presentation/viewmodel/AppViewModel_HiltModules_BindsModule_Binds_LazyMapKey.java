/*
 * Records AppViewModel's fully qualified class name as the lazy map key string for the binds
 * entry.
 */
package com.example.contractormiles.presentation.viewmodel;

public final class AppViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.example.contractormiles.presentation.viewmodel.AppViewModel";

  static AppViewModel keepFieldType;
}
