/*
 * Dagger factory that builds an ActivityViewModel from a RemoteRepository. get() resolves the
 * repository through the stored provider, then hands it to newInstance().
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ActivityViewModel_Factory implements Factory<ActivityViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  public ActivityViewModel_Factory(Provider<RemoteRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ActivityViewModel get() {
    // Each call builds a new view model and asks the provider again for the repository.
    return newInstance(repositoryProvider.get());
  }

  public static ActivityViewModel_Factory create(Provider<RemoteRepository> repositoryProvider) {
    return new ActivityViewModel_Factory(repositoryProvider);
  }

  public static ActivityViewModel newInstance(RemoteRepository repository) {
    return new ActivityViewModel(repository);
  }
}
