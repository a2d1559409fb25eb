/*
 * Builds VideoViewModel instances for Dagger. The factory keeps one Provider per constructor
 * dependency, and each get() call pulls a value from both providers and hands them to newInstance,
 * which calls the constructor. create() wraps the two providers in a new factory, and newInstance
 * serves callers that already hold both repositories.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.PlayletRepository;
import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class VideoViewModel_Factory implements Factory<VideoViewModel> {
  private final Provider<PlayletRepository> playletRepositoryProvider;

  private final Provider<RemoteRepository> remoteRepositoryProvider;

  public VideoViewModel_Factory(Provider<PlayletRepository> playletRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider) {
    this.playletRepositoryProvider = playletRepositoryProvider;
    this.remoteRepositoryProvider = remoteRepositoryProvider;
  }

  @Override
  public VideoViewModel get() {
    // Here the PlayletRepository comes first and the RemoteRepository second, the reverse of the
    // search factory, because it follows this constructor's parameter order.
    return newInstance(playletRepositoryProvider.get(), remoteRepositoryProvider.get());
  }

  public static VideoViewModel_Factory create(
      Provider<PlayletRepository> playletRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider) {
    return new VideoViewModel_Factory(playletRepositoryProvider, remoteRepositoryProvider);
  }

  public static VideoViewModel newInstance(PlayletRepository playletRepository,
      RemoteRepository remoteRepository) {
    return new VideoViewModel(playletRepository, remoteRepository);
  }
}
