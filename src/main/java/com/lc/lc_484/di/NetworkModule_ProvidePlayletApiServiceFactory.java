package com.lc.lc_484.di;

import com.lc.lc_484.network.api.PlayletApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import retrofit2.Retrofit;

/**
 * What Dagger's compiler would generate for NetworkModule.providePlayletApiService (a Kotlin module, which javac's Dagger pass does
 * not process): the factory the generated component calls.
 */
public final class NetworkModule_ProvidePlayletApiServiceFactory implements Factory<PlayletApiService> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvidePlayletApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlayletApiService get() {
    return providePlayletApiService(retrofitProvider.get());
  }

  public static NetworkModule_ProvidePlayletApiServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidePlayletApiServiceFactory(retrofitProvider);
  }

  public static PlayletApiService providePlayletApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providePlayletApiService(retrofit));
  }
}
