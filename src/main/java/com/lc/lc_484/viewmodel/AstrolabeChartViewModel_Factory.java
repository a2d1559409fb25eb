/*
 * Dagger factory for AstrolabeChartViewModel. The stored provider supplies an AstrolabeRepository
 * at each get() call, and newInstance() passes it to the constructor.
 */
package com.lc.lc_484.viewmodel;

import com.lc.lc_484.repository.AstrolabeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AstrolabeChartViewModel_Factory implements Factory<AstrolabeChartViewModel> {
  private final Provider<AstrolabeRepository> astrolabeRepositoryProvider;

  public AstrolabeChartViewModel_Factory(
      Provider<AstrolabeRepository> astrolabeRepositoryProvider) {
    this.astrolabeRepositoryProvider = astrolabeRepositoryProvider;
  }

  @Override
  public AstrolabeChartViewModel get() {
    // The provider is queried anew here, so each get() returns a separate view model.
    return newInstance(astrolabeRepositoryProvider.get());
  }

  public static AstrolabeChartViewModel_Factory create(
      Provider<AstrolabeRepository> astrolabeRepositoryProvider) {
    return new AstrolabeChartViewModel_Factory(astrolabeRepositoryProvider);
  }

  /**
   * Static path for callers that already hold a resolved repository.
   */
  public static AstrolabeChartViewModel newInstance(AstrolabeRepository astrolabeRepository) {
    return new AstrolabeChartViewModel(astrolabeRepository);
  }
}
