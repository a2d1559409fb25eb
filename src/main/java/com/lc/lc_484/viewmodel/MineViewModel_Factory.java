/*
 * Produces MineViewModel instances from a RemoteRepository and an AppStateRepository supplied by
 * providers. create() wraps the two providers in a new factory. Each get() asks both providers and
 * forwards the results, in constructor order, to newInstance.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.AppStateRepository;
import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MineViewModel_Factory implements Factory<MineViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public MineViewModel_Factory(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public MineViewModel get() {
    // Fresh values are requested on each call, so sharing of repositories between ViewModels
    // follows the providers' scoping.
    return newInstance(repositoryProvider.get(), appStateRepositoryProvider.get());
  }

  public static MineViewModel_Factory create(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new MineViewModel_Factory(repositoryProvider, appStateRepositoryProvider);
  }

  /**
   * Static, so callers with concrete repositories can construct the ViewModel directly.
   */
  public static MineViewModel newInstance(RemoteRepository repository,
      AppStateRepository appStateRepository) {
    return new MineViewModel(repository, appStateRepository);
  }
}
