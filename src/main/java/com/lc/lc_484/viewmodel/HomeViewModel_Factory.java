/*
 * Assembles HomeViewModel from three dependencies: the Application, a RemoteRepository and an
 * AppStateRepository, each reached through its own provider. create() captures the three
 * providers. get() resolves all three in constructor order and passes them to newInstance, which
 * performs the plain constructor call.
 */
package com.lc.lc_484.viewmodel;

import android.app.Application;

import com.lc.lc_484.repository.AppStateRepository;
import com.lc.lc_484.repository.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<RemoteRepository> repositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public HomeViewModel_Factory(Provider<Application> applicationProvider,
      Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Java evaluates the arguments left to right, so the Application provider is asked first. If a
    // provider throws, construction stops before the later providers are asked.
    return newInstance(applicationProvider.get(), repositoryProvider.get(), appStateRepositoryProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<RemoteRepository> repositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new HomeViewModel_Factory(applicationProvider, repositoryProvider, appStateRepositoryProvider);
  }

  /**
   * Static entry point for building the ViewModel directly from already-resolved dependencies.
   */
  public static HomeViewModel newInstance(Application application, RemoteRepository repository,
      AppStateRepository appStateRepository) {
    return new HomeViewModel(application, repository, appStateRepository);
  }
}
