/*
 * Dagger factory for DownloadViewModel, which takes five dependencies: a RemoteRepository, a
 * ChapterCacheService, an AppStateRepository, a ChapterPagingSource and a ReadingRecordDao. The
 * constructor and create() only store the five providers. get() resolves each of them and passes
 * the results to newInstance(), which calls the view model's constructor.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.model.dao.ReadingRecordDao;
import com.lc.lc_484.repository.AppStateRepository;
import com.lc.lc_484.repository.RemoteRepository;
import com.lc.lc_484.service.ChapterCacheService;
import com.lc.lc_484.service.ChapterPagingSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DownloadViewModel_Factory implements Factory<DownloadViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  private final Provider<ChapterCacheService> cacheServiceProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  private final Provider<ChapterPagingSource> chapterPagingSourceProvider;

  private final Provider<ReadingRecordDao> readingRecordDaoProvider;

  /**
   * Each provider is held unresolved, so dependencies are fetched only when get() runs.
   */
  public DownloadViewModel_Factory(Provider<RemoteRepository> repositoryProvider,
      Provider<ChapterCacheService> cacheServiceProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<ChapterPagingSource> chapterPagingSourceProvider,
      Provider<ReadingRecordDao> readingRecordDaoProvider) {
    this.repositoryProvider = repositoryProvider;
    this.cacheServiceProvider = cacheServiceProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
    this.chapterPagingSourceProvider = chapterPagingSourceProvider;
    this.readingRecordDaoProvider = readingRecordDaoProvider;
  }

  @Override
  public DownloadViewModel get() {
    // All five providers are queried on every call, in constructor order, so each get() builds a
    // new view model. Whether the dependencies themselves are new depends on how their providers
    // are bound.
    return newInstance(repositoryProvider.get(), cacheServiceProvider.get(), appStateRepositoryProvider.get(), chapterPagingSourceProvider.get(), readingRecordDaoProvider.get());
  }

  /**
   * Static entry point for use with providers; it does the same as calling the constructor.
   */
  public static DownloadViewModel_Factory create(Provider<RemoteRepository> repositoryProvider,
      Provider<ChapterCacheService> cacheServiceProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<ChapterPagingSource> chapterPagingSourceProvider,
      Provider<ReadingRecordDao> readingRecordDaoProvider) {
    return new DownloadViewModel_Factory(repositoryProvider, cacheServiceProvider, appStateRepositoryProvider, chapterPagingSourceProvider, readingRecordDaoProvider);
  }

  /**
   * Direct path for callers that already hold all five dependencies.
   */
  public static DownloadViewModel newInstance(RemoteRepository repository,
      ChapterCacheService cacheService, AppStateRepository appStateRepository,
      ChapterPagingSource chapterPagingSource, ReadingRecordDao readingRecordDao) {
    return new DownloadViewModel(repository, cacheService, appStateRepository, chapterPagingSource, readingRecordDao);
  }
}
