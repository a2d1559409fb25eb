package com.lc.lc_484.di;

import com.lc.lc_484.model.dao.ChapterDao;
import com.lc.lc_484.model.database.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * What Dagger's compiler would generate for DatabaseModule.provideChapterDao (a Kotlin module, which javac's Dagger pass does
 * not process): the factory the generated component calls.
 */
public final class DatabaseModule_ProvideChapterDaoFactory implements Factory<ChapterDao> {
  private final Provider<AppDatabase> databaseProvider;

  private DatabaseModule_ProvideChapterDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ChapterDao get() {
    return provideChapterDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideChapterDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideChapterDaoFactory(databaseProvider);
  }

  public static ChapterDao provideChapterDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideChapterDao(database));
  }
}
