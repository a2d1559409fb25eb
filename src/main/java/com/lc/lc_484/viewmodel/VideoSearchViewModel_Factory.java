/*
 * Builds VideoSearchViewModel instances for Dagger. The factory keeps one Provider per constructor
 * dependency, and each get() call pulls a value from both providers and passes them to
 * newInstance, which calls the constructor. create() wraps the two providers in a new factory, and
 * newInstance can also be called directly when both repositories are already at hand.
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
public final class VideoSearchViewModel_Factory implements Factory<VideoSearchViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  private final Provider<PlayletRepository> playletRepositoryProvider;

  public VideoSearchViewModel_Factory(Provider<RemoteRepository> repositoryProvider,
      Provider<PlayletRepository> playletRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.playletRepositoryProvider = playletRepositoryProvider;
  }

  @Override
  public VideoSearchViewModel get() {
    // The RemoteRepository is passed first and the PlayletRepository second, matching the
    // constructor's parameter order.
    return newInstance(repositoryProvider.get(), playletRepositoryProvider.get());
  }

  public static VideoSearchViewModel_Factory create(Provider<RemoteRepository> repositoryProvider,
      Provider<PlayletRepository> playletRepositoryProvider) {
    return new VideoSearchViewModel_Factory(repositoryProvider, playletRepositoryProvider);
  }

  public static VideoSearchViewModel newInstance(RemoteRepository repository,
      PlayletRepository playletRepository) {
    return new VideoSearchViewModel(repository, playletRepository);
  }
}
