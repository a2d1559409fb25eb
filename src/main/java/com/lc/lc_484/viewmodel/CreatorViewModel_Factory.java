/*
 * Dagger factory for CreatorViewModel, built from a RemoteRepository and a LocalRepository. get()
 * resolves both through the stored providers and forwards them to newInstance().
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.LocalRepository;
import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CreatorViewModel_Factory implements Factory<CreatorViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  private final Provider<LocalRepository> localRepositoryProvider;

  /**
   * The constructor only stores the providers; no dependency is fetched here.
   */
  public CreatorViewModel_Factory(Provider<RemoteRepository> repositoryProvider,
      Provider<LocalRepository> localRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.localRepositoryProvider = localRepositoryProvider;
  }

  @Override
  public CreatorViewModel get() {
    // Order is remote then local, matching the CreatorViewModel constructor. Both providers are
    // queried on every call.
    return newInstance(repositoryProvider.get(), localRepositoryProvider.get());
  }

  public static CreatorViewModel_Factory create(Provider<RemoteRepository> repositoryProvider,
      Provider<LocalRepository> localRepositoryProvider) {
    return new CreatorViewModel_Factory(repositoryProvider, localRepositoryProvider);
  }

  /**
   * Builds the view model from already resolved repositories.
   */
  public static CreatorViewModel newInstance(RemoteRepository repository,
      LocalRepository localRepository) {
    return new CreatorViewModel(repository, localRepository);
  }
}
