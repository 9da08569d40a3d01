package com.example.contractormiles.di;

import com.example.contractormiles.data.database.AppDao;
import com.example.contractormiles.data.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideAppDaoFactory implements Factory<AppDao> {
  private final Provider<AppDatabase> databaseProvider;

  private AppModule_ProvideAppDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public AppDao get() {
    return provideAppDao(databaseProvider.get());
  }

  public static AppModule_ProvideAppDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvideAppDaoFactory(databaseProvider);
  }

  public static AppDao provideAppDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppDao(database));
  }
}
