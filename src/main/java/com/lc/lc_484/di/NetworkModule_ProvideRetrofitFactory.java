/*
 * Supplies the single Retrofit for NetworkModule. create() keeps providers for the OkHttp client
 * and Gson. Each get() resolves both providers and builds the instance through the static
 * provideRetrofit, which hands off to NetworkModule and rejects a null result.
 */
package com.lc.lc_484.di;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * What Dagger's compiler would generate for NetworkModule.provideRetrofit (a Kotlin module, which javac's Dagger pass does
 * not process): the factory the generated component calls.
 */
public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  /**
   * Both dependencies are held as providers and resolved only when get() runs.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Gson> gsonProvider;

  private NetworkModule_ProvideRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // The client and Gson are resolved before provideRetrofit runs, so a failure building either
    // one surfaces here.
    return provideRetrofit(okHttpClientProvider.get(), gsonProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideRetrofitFactory(okHttpClientProvider, gsonProvider);
  }

  /**
   * Static so that the component can build Retrofit from instances it already holds, without
   * creating a factory.
   */
  public static Retrofit provideRetrofit(OkHttpClient okHttpClient, Gson gson) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRetrofit(okHttpClient, gson));
  }
}
