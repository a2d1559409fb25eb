/*
 * Dagger factory for AuthViewModel, which needs a RemoteRepository and an AppStateRepository.
 * get() resolves both from the stored providers and passes them, in that order, to newInstance().
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.AppStateRepository;
import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  /**
   * The providers are stored unresolved; nothing is fetched until get().
   */
  public AuthViewModel_Factory(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public AuthViewModel get() {
    // Argument order must match AuthViewModel's constructor: remote repository first, app-state
    // repository second.
    return newInstance(repositoryProvider.get(), appStateRepositoryProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new AuthViewModel_Factory(repositoryProvider, appStateRepositoryProvider);
  }

  /**
   * Direct construction for callers that already hold both repositories.
   */
  public static AuthViewModel newInstance(RemoteRepository repository,
      AppStateRepository appStateRepository) {
    return new AuthViewModel(repository, appStateRepository);
  }
}
