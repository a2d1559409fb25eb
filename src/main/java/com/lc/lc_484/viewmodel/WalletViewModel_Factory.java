/*
 * Builds WalletViewModel instances for Dagger. The factory stores a Provider for the remote
 * repository and one for the app-state repository, and each get() call takes a value from both and
 * passes them to newInstance, which runs the constructor. create() wraps the providers, and
 * newInstance suits callers already holding both repositories.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.AppStateRepository;
import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WalletViewModel_Factory implements Factory<WalletViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public WalletViewModel_Factory(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public WalletViewModel get() {
    // The RemoteRepository is passed before the AppStateRepository, matching the constructor's
    // parameter order.
    return newInstance(repositoryProvider.get(), appStateRepositoryProvider.get());
  }

  public static WalletViewModel_Factory create(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new WalletViewModel_Factory(repositoryProvider, appStateRepositoryProvider);
  }

  public static WalletViewModel newInstance(RemoteRepository repository,
      AppStateRepository appStateRepository) {
    return new WalletViewModel(repository, appStateRepository);
  }
}
