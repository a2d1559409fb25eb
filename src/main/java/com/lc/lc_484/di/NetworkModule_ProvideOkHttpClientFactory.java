package com.lc.lc_484.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

/**
 * What Dagger's compiler would generate for NetworkModule.provideOkHttpClient (a Kotlin module, which javac's Dagger pass does
 * not process): the factory the generated component calls.
 */
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private NetworkModule_ProvideOkHttpClientFactory() {
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient();
  }

  public static NetworkModule_ProvideOkHttpClientFactory create() {
    return new NetworkModule_ProvideOkHttpClientFactory();
  }

  public static OkHttpClient provideOkHttpClient() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient());
  }
}
