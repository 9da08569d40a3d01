/*
 * Builds AppRepositoryImpl from an AppDao. Each get call pulls a DAO from the provider and passes
 * it to newInstance, which calls the constructor, so every call yields a new repository object.
 * The constructor is private, so the factory is obtained only through create.
 */
package com.example.contractormiles.data.repository;

import com.example.contractormiles.data.database.AppDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppRepositoryImpl_Factory implements Factory<AppRepositoryImpl> {
  private final Provider<AppDao> appDaoProvider;

  private AppRepositoryImpl_Factory(Provider<AppDao> appDaoProvider) {
    this.appDaoProvider = appDaoProvider;
  }

  @Override
  public AppRepositoryImpl get() {
    return newInstance(appDaoProvider.get());
  }

  public static AppRepositoryImpl_Factory create(Provider<AppDao> appDaoProvider) {
    return new AppRepositoryImpl_Factory(appDaoProvider);
  }

  public static AppRepositoryImpl newInstance(AppDao appDao) {
    return new AppRepositoryImpl(appDao);
  }
}
