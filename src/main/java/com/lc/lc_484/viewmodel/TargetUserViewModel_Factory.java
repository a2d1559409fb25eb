/*
 * Builds TargetUserViewModel instances for Dagger from a single RemoteRepository provider. The
 * container calls create once to wrap the provider, then calls get, which passes a fresh provider
 * value to newInstance.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TargetUserViewModel_Factory implements Factory<TargetUserViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  public TargetUserViewModel_Factory(Provider<RemoteRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Nothing is cached here, so each call returns a new view model.
   */
  @Override
  public TargetUserViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static TargetUserViewModel_Factory create(
      Provider<RemoteRepository> repositoryProvider) {
    return new TargetUserViewModel_Factory(repositoryProvider);
  }

  public static TargetUserViewModel newInstance(RemoteRepository repository) {
    return new TargetUserViewModel(repository);
  }
}
