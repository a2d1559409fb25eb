/*
 * Builds NovelViewModel instances for Dagger from a RemoteRepository provider and an
 * AppStateRepository provider. The container calls create once to wrap both providers, then calls
 * get whenever it needs a view model; get pulls one value from each provider and passes them to
 * newInstance.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.AppStateRepository;
import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NovelViewModel_Factory implements Factory<NovelViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public NovelViewModel_Factory(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  /**
   * Nothing is cached, so each call makes a new view model; the repository provider is queried
   * before the app state one, because Java evaluates arguments left to right.
   */
  @Override
  public NovelViewModel get() {
    return newInstance(repositoryProvider.get(), appStateRepositoryProvider.get());
  }

  public static NovelViewModel_Factory create(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new NovelViewModel_Factory(repositoryProvider, appStateRepositoryProvider);
  }

  public static NovelViewModel newInstance(RemoteRepository repository,
      AppStateRepository appStateRepository) {
    return new NovelViewModel(repository, appStateRepository);
  }
}
