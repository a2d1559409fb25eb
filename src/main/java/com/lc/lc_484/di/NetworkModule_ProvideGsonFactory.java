package com.lc.lc_484.di;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * What Dagger's compiler would generate for NetworkModule.provideGson (a Kotlin module, which javac's Dagger pass does
 * not process): the factory the generated component calls.
 */
public final class NetworkModule_ProvideGsonFactory implements Factory<Gson> {
  private NetworkModule_ProvideGsonFactory() {
  }

  @Override
  public Gson get() {
    return provideGson();
  }

  public static NetworkModule_ProvideGsonFactory create() {
    return new NetworkModule_ProvideGsonFactory();
  }

  public static Gson provideGson() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGson());
  }
}
