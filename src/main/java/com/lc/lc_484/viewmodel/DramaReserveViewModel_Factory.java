/*
 * Builds DramaReserveViewModel objects from a PlayletRepository and an AppStateRepository, each
 * reached through a provider. create() stores both providers once. Each later get() asks both
 * providers for a value and passes the two to newInstance, which calls the constructor directly.
 * The argument order in get() must match the ViewModel constructor's parameter order.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.AppStateRepository;
import com.lc.lc_484.repository.PlayletRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DramaReserveViewModel_Factory implements Factory<DramaReserveViewModel> {
  private final Provider<PlayletRepository> playletRepositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public DramaReserveViewModel_Factory(Provider<PlayletRepository> playletRepositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.playletRepositoryProvider = playletRepositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public DramaReserveViewModel get() {
    // The providers are queried on every call, so whether repeated ViewModels share one repository
    // object depends on how those providers are scoped.
    return newInstance(playletRepositoryProvider.get(), appStateRepositoryProvider.get());
  }

  public static DramaReserveViewModel_Factory create(
      Provider<PlayletRepository> playletRepositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new DramaReserveViewModel_Factory(playletRepositoryProvider, appStateRepositoryProvider);
  }

  public static DramaReserveViewModel newInstance(PlayletRepository playletRepository,
      AppStateRepository appStateRepository) {
    return new DramaReserveViewModel(playletRepository, appStateRepository);
  }
}
