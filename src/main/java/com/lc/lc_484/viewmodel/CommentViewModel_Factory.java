/*
 * Dagger factory that builds CommentViewModel from a RemoteRepository, fetched through the stored
 * provider on each get(). create() only wraps the provider.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CommentViewModel_Factory implements Factory<CommentViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  public CommentViewModel_Factory(Provider<RemoteRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CommentViewModel get() {
    // Each call yields a separate view model.
    return newInstance(repositoryProvider.get());
  }

  public static CommentViewModel_Factory create(Provider<RemoteRepository> repositoryProvider) {
    return new CommentViewModel_Factory(repositoryProvider);
  }

  /**
   * Static constructor path taking an already resolved repository.
   */
  public static CommentViewModel newInstance(RemoteRepository repository) {
    return new CommentViewModel(repository);
  }
}
