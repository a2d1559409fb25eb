package com.lc.lc_484.di;

import com.lc.lc_484.model.dao.NovelDao;
import com.lc.lc_484.model.database.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * What Dagger's compiler would generate for DatabaseModule.provideNovelDao (a Kotlin module, which javac's Dagger pass does
 * not process): the factory the generated component calls.
 */
public final class DatabaseModule_ProvideNovelDaoFactory implements Factory<NovelDao> {
  private final Provider<AppDatabase> databaseProvider;

  private DatabaseModule_ProvideNovelDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public NovelDao get() {
    return provideNovelDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideNovelDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideNovelDaoFactory(databaseProvider);
  }

  public static NovelDao provideNovelDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideNovelDao(database));
  }
}
