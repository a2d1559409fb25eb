/*
 * Dagger factory for AstrolabeViewModel: get() takes an AstrolabeRepository from the stored
 * provider and builds the view model through newInstance().
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.AstrolabeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AstrolabeViewModel_Factory implements Factory<AstrolabeViewModel> {
  private final Provider<AstrolabeRepository> astrolabeRepositoryProvider;

  public AstrolabeViewModel_Factory(Provider<AstrolabeRepository> astrolabeRepositoryProvider) {
    this.astrolabeRepositoryProvider = astrolabeRepositoryProvider;
  }

  @Override
  public AstrolabeViewModel get() {
    // Every call makes a fresh view model and a fresh provider lookup.
    return newInstance(astrolabeRepositoryProvider.get());
  }

  /**
   * Wraps a provider and does not resolve the repository until get() runs.
   */
  public static AstrolabeViewModel_Factory create(
      Provider<AstrolabeRepository> astrolabeRepositoryProvider) {
    return new AstrolabeViewModel_Factory(astrolabeRepositoryProvider);
  }

  public static AstrolabeViewModel newInstance(AstrolabeRepository astrolabeRepository) {
    return new AstrolabeViewModel(astrolabeRepository);
  }
}
