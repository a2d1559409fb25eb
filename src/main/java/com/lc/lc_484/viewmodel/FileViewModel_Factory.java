/*
 * Creates FileViewModel instances from a RemoteRepository provider. create() stores the provider,
 * and each get() fetches a repository and hands it to newInstance, which calls the one-argument
 * constructor.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FileViewModel_Factory implements Factory<FileViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  public FileViewModel_Factory(Provider<RemoteRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FileViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static FileViewModel_Factory create(Provider<RemoteRepository> repositoryProvider) {
    return new FileViewModel_Factory(repositoryProvider);
  }

  /**
   * Static, so code that already holds a repository can build the ViewModel without a provider.
   */
  public static FileViewModel newInstance(RemoteRepository repository) {
    return new FileViewModel(repository);
  }
}
