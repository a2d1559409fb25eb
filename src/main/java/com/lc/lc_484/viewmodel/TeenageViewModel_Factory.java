/*
 * Builds TeenageViewModel instances for Dagger from a RemoteRepository provider and an
 * AppStateRepository provider. The container calls create once to wrap both providers, then calls
 * get whenever it needs a view model; get pulls one value from each provider and passes them to
 * newInstance.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.AppStateRepository;
import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TeenageViewModel_Factory implements Factory<TeenageViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public TeenageViewModel_Factory(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  /**
   * Nothing is cached, so each call makes a new view model; the repository provider is queried
   * first, because Java evaluates arguments left to right.
   */
  @Override
  public TeenageViewModel get() {
    return newInstance(repositoryProvider.get(), appStateRepositoryProvider.get());
  }

  public static TeenageViewModel_Factory create(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new TeenageViewModel_Factory(repositoryProvider, appStateRepositoryProvider);
  }

  public static TeenageViewModel newInstance(RemoteRepository repository,
      AppStateRepository appStateRepository) {
    return new TeenageViewModel(repository, appStateRepository);
  }
}
