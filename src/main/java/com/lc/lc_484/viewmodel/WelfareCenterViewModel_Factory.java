/*
 * Builds WelfareCenterViewModel instances for Dagger from a single RemoteRepository provider. Each
 * get() call takes a repository from the provider and passes it to newInstance, which calls the
 * constructor. create() wraps the provider in a new factory, and newInstance can be used directly
 * with a repository already at hand.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WelfareCenterViewModel_Factory implements Factory<WelfareCenterViewModel> {
  private final Provider<RemoteRepository> repositoryProvider;

  public WelfareCenterViewModel_Factory(Provider<RemoteRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public WelfareCenterViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static WelfareCenterViewModel_Factory create(
      Provider<RemoteRepository> repositoryProvider) {
    return new WelfareCenterViewModel_Factory(repositoryProvider);
  }

  public static WelfareCenterViewModel newInstance(RemoteRepository repository) {
    return new WelfareCenterViewModel(repository);
  }
}
