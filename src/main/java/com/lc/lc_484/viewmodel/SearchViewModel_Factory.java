/*
 * Builds SearchViewModel instances for Dagger from a RemoteRepository provider and a
 * PlayletRepository provider. The container calls create once to wrap both providers, then calls
 * get whenever it needs a view model; get pulls one value from each provider and passes them to
 * newInstance.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.PlayletRepository;
import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  private final Provider<PlayletRepository> playletRepositoryProvider;

  public SearchViewModel_Factory(Provider<RemoteRepository> repositoryProvider,
      Provider<PlayletRepository> playletRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.playletRepositoryProvider = playletRepositoryProvider;
  }

  /**
   * Nothing is cached, so each call makes a new view model; the repository provider is queried
   * before the playlet one, because Java evaluates arguments left to right.
   */
  @Override
  public SearchViewModel get() {
    return newInstance(repositoryProvider.get(), playletRepositoryProvider.get());
  }

  public static SearchViewModel_Factory create(Provider<RemoteRepository> repositoryProvider,
      Provider<PlayletRepository> playletRepositoryProvider) {
    return new SearchViewModel_Factory(repositoryProvider, playletRepositoryProvider);
  }

  public static SearchViewModel newInstance(RemoteRepository repository,
      PlayletRepository playletRepository) {
    return new SearchViewModel(repository, playletRepository);
  }
}
