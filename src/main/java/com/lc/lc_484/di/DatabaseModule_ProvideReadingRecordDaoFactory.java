package com.lc.lc_484.di;

import com.lc.lc_484.model.dao.ReadingRecordDao;
import com.lc.lc_484.model.database.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * What Dagger's compiler would generate for DatabaseModule.provideReadingRecordDao (a Kotlin module, which javac's Dagger pass does
 * not process): the factory the generated component calls.
 */
public final class DatabaseModule_ProvideReadingRecordDaoFactory implements Factory<ReadingRecordDao> {
  private final Provider<AppDatabase> databaseProvider;

  private DatabaseModule_ProvideReadingRecordDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ReadingRecordDao get() {
    return provideReadingRecordDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideReadingRecordDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideReadingRecordDaoFactory(databaseProvider);
  }

  public static ReadingRecordDao provideReadingRecordDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideReadingRecordDao(database));
  }
}
