/*
 * Supplies the ChapterPagingSource that DatabaseModule builds. create() keeps the database
 * provider. Each get() asks that provider for the AppDatabase and passes it to the module through
 * the static provideChapterPagingSource, which the component may also call directly.
 */
package com.lc.lc_484.di;

import com.lc.lc_484.model.database.AppDatabase;
import com.lc.lc_484.service.ChapterPagingSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * What Dagger's compiler would generate for DatabaseModule.provideChapterPagingSource (a Kotlin module, which javac's Dagger pass does
 * not process): the factory the generated component calls.
 */
public final class DatabaseModule_ProvideChapterPagingSourceFactory implements Factory<ChapterPagingSource> {
  /**
   * The database is fetched on each get(), not at construction, so it is only needed when a source
   * is requested.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  private DatabaseModule_ProvideChapterPagingSourceFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ChapterPagingSource get() {
    // Any scoping or reuse of the returned source depends on DatabaseModule and the component, not
    // on this factory.
    return provideChapterPagingSource(appDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideChapterPagingSourceFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_ProvideChapterPagingSourceFactory(appDatabaseProvider);
  }

  public static ChapterPagingSource provideChapterPagingSource(AppDatabase appDatabase) {
    // If the module method returns null, checkNotNullFromProvides throws rather than injecting
    // null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideChapterPagingSource(appDatabase));
  }
}
