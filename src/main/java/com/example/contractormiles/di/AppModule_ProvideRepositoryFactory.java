/*
 * Supplies AppRepository by taking an AppRepositoryImpl from its provider and passing it through
 * AppModule's provideRepository. Code that depends on the interface therefore receives the
 * implementation.
 */
package com.example.contractormiles.di;

import com.example.contractormiles.data.repository.AppRepositoryImpl;
import com.example.contractormiles.domain.repository.AppRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideRepositoryFactory implements Factory<AppRepository> {
  private final Provider<AppRepositoryImpl> implProvider;

  private AppModule_ProvideRepositoryFactory(Provider<AppRepositoryImpl> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public AppRepository get() {
    return provideRepository(implProvider.get());
  }

  public static AppModule_ProvideRepositoryFactory create(
      Provider<AppRepositoryImpl> implProvider) {
    return new AppModule_ProvideRepositoryFactory(implProvider);
  }

  public static AppRepository provideRepository(AppRepositoryImpl impl) {
    // The binding is not nullable, so checkNotNullFromProvides throws if the module method returns
    // null rather than letting null reach the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRepository(impl));
  }
}
