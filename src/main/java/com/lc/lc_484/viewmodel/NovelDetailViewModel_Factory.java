/*
 * Builds NovelDetailViewModel from three providers: a RemoteRepository, an AppStateRepository and
 * a ChapterCacheService. create() captures the providers in a new factory. Each get() resolves all
 * three and passes them to newInstance, which calls the constructor with the same three values.
 * Adding or reordering a constructor parameter means changing the fields, both factory methods and
 * the get() call together.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.AppStateRepository;
import com.lc.lc_484.repository.RemoteRepository;
import com.lc.lc_484.service.ChapterCacheService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NovelDetailViewModel_Factory implements Factory<NovelDetailViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  private final Provider<ChapterCacheService> cacheServiceProvider;

  public NovelDetailViewModel_Factory(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<ChapterCacheService> cacheServiceProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
    this.cacheServiceProvider = cacheServiceProvider;
  }

  @Override
  public NovelDetailViewModel get() {
    // Arguments resolve left to right, so the cache service is asked for last. A throwing provider
    // aborts construction, and the providers after it are not asked.
    return newInstance(repositoryProvider.get(), appStateRepositoryProvider.get(), cacheServiceProvider.get());
  }

  public static NovelDetailViewModel_Factory create(Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<ChapterCacheService> cacheServiceProvider) {
    return new NovelDetailViewModel_Factory(repositoryProvider, appStateRepositoryProvider, cacheServiceProvider);
  }

  public static NovelDetailViewModel newInstance(RemoteRepository repository,
      AppStateRepository appStateRepository, ChapterCacheService cacheService) {
    // Static, so tests or other code holding concrete dependencies can construct the ViewModel
    // directly.
    return new NovelDetailViewModel(repository, appStateRepository, cacheService);
  }
}
