/*
 * Builds AppViewModel instances for Dagger: each get asks the stored repository provider for an
 * AppRepository and passes it to newInstance, which calls the constructor directly.
 */
package com.example.contractormiles.presentation.viewmodel;

import com.example.contractormiles.domain.repository.AppRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppViewModel_Factory implements Factory<AppViewModel> {
  private final Provider<AppRepository> repositoryProvider;

  private AppViewModel_Factory(Provider<AppRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AppViewModel get() {
    // The provider is queried on every call, so this factory keeps no repository of its own.
    return newInstance(repositoryProvider.get());
  }

  public static AppViewModel_Factory create(Provider<AppRepository> repositoryProvider) {
    return new AppViewModel_Factory(repositoryProvider);
  }

  public static AppViewModel newInstance(AppRepository repository) {
    return new AppViewModel(repository);
  }
}
