package com.lc.lc_484.di;

import com.lc.lc_484.model.dao.VideoPlayRecordDao;
import com.lc.lc_484.model.database.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * What Dagger's compiler would generate for DatabaseModule.provideVideoPlayRecordDao (a Kotlin module, which javac's Dagger pass does
 * not process): the factory the generated component calls.
 */
public final class DatabaseModule_ProvideVideoPlayRecordDaoFactory implements Factory<VideoPlayRecordDao> {
  private final Provider<AppDatabase> databaseProvider;

  private DatabaseModule_ProvideVideoPlayRecordDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public VideoPlayRecordDao get() {
    return provideVideoPlayRecordDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideVideoPlayRecordDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideVideoPlayRecordDaoFactory(databaseProvider);
  }

  public static VideoPlayRecordDao provideVideoPlayRecordDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideVideoPlayRecordDao(database));
  }
}
