/*
 * Builds VideoPlayViewModel instances for Dagger from a RemoteRepository provider and a
 * VideoPlayRecordDao provider. The container calls create once to wrap both providers, then calls
 * get whenever it needs a view model; get pulls one value from each provider and passes them to
 * newInstance.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.model.dao.VideoPlayRecordDao;
import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VideoPlayViewModel_Factory implements Factory<VideoPlayViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  private final Provider<VideoPlayRecordDao> videoPlayRecordDaoProvider;

  public VideoPlayViewModel_Factory(Provider<RemoteRepository> repositoryProvider,
      Provider<VideoPlayRecordDao> videoPlayRecordDaoProvider) {
    this.repositoryProvider = repositoryProvider;
    this.videoPlayRecordDaoProvider = videoPlayRecordDaoProvider;
  }

  /**
   * Nothing is cached, so each call makes a new view model; the repository provider is queried
   * before the DAO provider, because Java evaluates arguments left to right.
   */
  @Override
  public VideoPlayViewModel get() {
    return newInstance(repositoryProvider.get(), videoPlayRecordDaoProvider.get());
  }

  public static VideoPlayViewModel_Factory create(Provider<RemoteRepository> repositoryProvider,
      Provider<VideoPlayRecordDao> videoPlayRecordDaoProvider) {
    return new VideoPlayViewModel_Factory(repositoryProvider, videoPlayRecordDaoProvider);
  }

  public static VideoPlayViewModel newInstance(RemoteRepository repository,
      VideoPlayRecordDao videoPlayRecordDao) {
    return new VideoPlayViewModel(repository, videoPlayRecordDao);
  }
}
