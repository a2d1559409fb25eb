/*
 * Produces NoticeViewModel instances from a RemoteRepository and an AppStateRepository obtained
 * through providers. create() stores the pair. Each get() resolves both and passes them to
 * newInstance, in the order the constructor expects.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.AppStateRepository;
import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NoticeViewModel_Factory implements Factory<NoticeViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public NoticeViewModel_Factory(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public NoticeViewModel get() {
    // The repository provider is queried before the app-state provider, so a failure in the first
    // means the second is never called.
    return newInstance(repositoryProvider.get(), appStateRepositoryProvider.get());
  }

  public static NoticeViewModel_Factory create(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new NoticeViewModel_Factory(repositoryProvider, appStateRepositoryProvider);
  }

  /**
   * Static, so callers can build the ViewModel from concrete repositories without going through
   * providers.
   */
  public static NoticeViewModel newInstance(RemoteRepository repository,
      AppStateRepository appStateRepository) {
    return new NoticeViewModel(repository, appStateRepository);
  }
}
