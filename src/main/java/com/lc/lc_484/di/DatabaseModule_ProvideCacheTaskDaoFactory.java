package com.lc.lc_484.di;

import com.lc.lc_484.model.dao.CacheTaskDao;
import com.lc.lc_484.model.database.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * What Dagger's compiler would generate for DatabaseModule.provideCacheTaskDao (a Kotlin module, which javac's Dagger pass does
 * not process): the factory the generated component calls.
 */
public final class DatabaseModule_ProvideCacheTaskDaoFactory implements Factory<CacheTaskDao> {
  private final Provider<AppDatabase> databaseProvider;

  private DatabaseModule_ProvideCacheTaskDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CacheTaskDao get() {
    return provideCacheTaskDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideCacheTaskDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideCacheTaskDaoFactory(databaseProvider);
  }

  public static CacheTaskDao provideCacheTaskDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideCacheTaskDao(database));
  }
}
