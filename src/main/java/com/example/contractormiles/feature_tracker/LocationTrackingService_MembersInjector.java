/*
 * Fills LocationTrackingService's repository field on an already created service. injectMembers
 * takes an AppRepository from the provider and hands it to injectRepository, which writes the
 * field.
 */
package com.example.contractormiles.feature_tracker;

import com.example.contractormiles.domain.repository.AppRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class LocationTrackingService_MembersInjector implements MembersInjector<LocationTrackingService> {
  private final Provider<AppRepository> repositoryProvider;

  private LocationTrackingService_MembersInjector(Provider<AppRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(LocationTrackingService instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static MembersInjector<LocationTrackingService> create(
      Provider<AppRepository> repositoryProvider) {
    return new LocationTrackingService_MembersInjector(repositoryProvider);
  }

  public static void injectRepository(LocationTrackingService instance, AppRepository repository) {
    // Assigns the field directly, so the repository field must stay non-private and reachable from
    // this package, or this line stops compiling.
    instance.repository = repository;
  }
}
