/*
 * Implements AppDatabase for Room by describing the five tables in SQL and checking that the
 * tables on disk match the entity definitions. While opening the database, Room calls
 * createOpenDelegate. The delegate creates or drops the tables, records the identity hash in
 * room_master_table, and validates each table one by one, stopping at the first mismatch. The DAOs
 * are built lazily, once per database object, and each receives this database. The open delegate,
 * the invalidation tracker, clearAllTables and the converter map each list the same five tables or
 * DAOs, so they must be kept in step with one another.
 */
package com.lc.lc_484.model.database

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.lc.lc_484.model.dao.CacheTaskDao
import com.lc.lc_484.model.dao.CacheTaskDao_Impl
import com.lc.lc_484.model.dao.ChapterDao
import com.lc.lc_484.model.dao.ChapterDao_Impl
import com.lc.lc_484.model.dao.NovelDao
import com.lc.lc_484.model.dao.NovelDao_Impl
import com.lc.lc_484.model.dao.ReadingRecordDao
import com.lc.lc_484.model.dao.ReadingRecordDao_Impl
import com.lc.lc_484.model.dao.VideoPlayRecordDao
import com.lc.lc_484.model.dao.VideoPlayRecordDao_Impl
import kotlin.Lazy
import kotlin.reflect.KClass

/**
 * The suppressions cover the unchecked generic casts and deprecated Room calls used in this class.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
internal class AppDatabase_Impl : AppDatabase() {
  /**
   * Lazy defers building ChapterDao_Impl until chapterDao() is first called. With the default
   * synchronized mode, concurrent first calls still receive a single shared DAO.
   */
  private val _chapterDao: Lazy<ChapterDao> = lazy {
    ChapterDao_Impl(this)
  }

  /**
   * NovelDao_Impl is built on first use and then reused for this database object.
   */
  private val _novelDao: Lazy<NovelDao> = lazy {
    NovelDao_Impl(this)
  }

  /**
   * ReadingRecordDao_Impl is built on first use and then reused for this database object.
   */
  private val _readingRecordDao: Lazy<ReadingRecordDao> = lazy {
    ReadingRecordDao_Impl(this)
  }

  /**
   * CacheTaskDao_Impl is built on first use and exposed through cacheTaskDaoDao().
   */
  private val _cacheTaskDao: Lazy<CacheTaskDao> = lazy {
    CacheTaskDao_Impl(this)
  }

  /**
   * VideoPlayRecordDao_Impl is built on first use and then reused for this database object.
   */
  private val _videoPlayRecordDao: Lazy<VideoPlayRecordDao> = lazy {
    VideoPlayRecordDao_Impl(this)
  }

  /**
   * Room asks for this delegate while opening the database and drives table creation, destruction,
   * migration hooks and schema validation through it. Nothing is stored between calls, so each
   * call returns a new delegate object.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument, 2, must equal the version in the @Database annotation. The first hash is
    // the same text that createAllTables writes into room_master_table. Room compares the stored
    // hash against it when opening to decide whether the schema on disk is the expected one.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "3b4f28a995545bcfae81b8d0d4772824", "5653e259b118b63655c56bc0d95c11eb") {
      // Runs on a fresh database. Every statement uses IF NOT EXISTS, so running it against tables
      // that already exist leaves them unchanged instead of failing.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Only id is declared NOT NULL. Every other chapter column accepts NULL, and the validator
        // below expects exactly that, with notNull false for them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chapters` (`id` TEXT NOT NULL, `createBy` TEXT, `createTime` TEXT, `updateBy` TEXT, `updateTime` TEXT, `sysOrgCode` TEXT, `novelId` TEXT, `chapterNo` INTEGER, `title` TEXT, `content` TEXT, `wordCount` INTEGER, `izVip` TEXT, `price` INTEGER, `releaseTime` TEXT, `unlocked` INTEGER, PRIMARY KEY(`id`))")
        // downloadCount and downloadStatus are the only novel columns besides id that are declared
        // NOT NULL. The matching entries in onValidateSchema set notNull to true for just these.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `novels` (`id` TEXT NOT NULL, `createBy` TEXT, `createTime` TEXT, `updateBy` TEXT, `updateTime` TEXT, `sysOrgCode` TEXT, `title` TEXT, `author` TEXT, `authorName` TEXT, `coverUrl` TEXT, `description` TEXT, `regionId` TEXT, `localeCode` TEXT, `category` TEXT, `tags` TEXT, `status` TEXT, `wordCount` INTEGER, `chapterCount` INTEGER, `lastChapterId` TEXT, `collectNum` INTEGER, `score` REAL, `recommend` TEXT, `viewsNum` INTEGER, `searchNum` INTEGER, `readUserCount` INTEGER, `authorAvatar` TEXT, `onBookshelf` INTEGER, `ranking` INTEGER, `todayIncome` INTEGER, `downloadCount` INTEGER NOT NULL, `downloadStatus` INTEGER NOT NULL, `authorDictText` TEXT, `categoryDictText` TEXT, `tagsDictText` TEXT, `statusDictText` TEXT, PRIMARY KEY(`id`))")
        // Every ReadingRecord column is NOT NULL. Because bookId is the primary key, the table
        // holds at most one row per book.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ReadingRecord` (`bookId` TEXT NOT NULL, `chapterId` TEXT NOT NULL, `chapterTitle` TEXT NOT NULL, `chapterIndex` INTEGER NOT NULL, `isEnd` INTEGER NOT NULL, `offest` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`bookId`))")
        // startChapterId and endChapterId are the only nullable columns here. Because novelId is
        // the key, the table keeps at most one cache task per novel.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cache_tasks` (`novelId` TEXT NOT NULL, `startChapterId` TEXT, `endChapterId` TEXT, `totalChapters` INTEGER NOT NULL, `cachedChapters` INTEGER NOT NULL, `status` TEXT NOT NULL, `progress` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`novelId`))")
        // Keyed by episodeId, so the table keeps one play record per episode. playletId is an
        // ordinary NOT NULL column, not part of the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `VideoPlayRecord` (`episodeId` TEXT NOT NULL, `playletId` TEXT NOT NULL, `episodeIndex` INTEGER NOT NULL, `playProgress` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`episodeId`))")
        // room_master_table is Room's bookkeeping table that holds the schema identity hash. It is
        // not one of the entity tables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The id is a fixed constant, so INSERT OR REPLACE overwrites the same single row each
        // time instead of adding rows. The hash written here must match the first hash given to
        // the delegate above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3b4f28a995545bcfae81b8d0d4772824')")
      }

      // Used when Room discards the existing schema, for example under
      // fallbackToDestructiveMigration in AppDatabase. IF EXISTS lets it run when some tables are
      // missing. room_master_table is not dropped here.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `chapters`")
        connection.execSQL("DROP TABLE IF EXISTS `novels`")
        connection.execSQL("DROP TABLE IF EXISTS `ReadingRecord`")
        connection.execSQL("DROP TABLE IF EXISTS `cache_tasks`")
        connection.execSQL("DROP TABLE IF EXISTS `VideoPlayRecord`")
      }

      // No extra work is done after the tables are created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Connects the invalidation tracker to this connection so that changes to the tracked tables
      // can notify observers.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes full-text-search sync triggers before a migration. No FTS tables are declared
      // here, so the call only tidies up any leftover triggers.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No extra work is done after a migration.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks each table in turn: it builds the expected TableInfo from the entity layout, reads
      // the live table with TableInfo.read, and compares the two. On the first difference it
      // returns false with text that shows the table, its entity class, and the Expected and Found
      // descriptions. Tables after a failing one are not checked.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsChapters: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, SQL type, notNull, primary-key position, default value and
        // origin. For id, that means TEXT, NOT NULL, first key column and no default, which
        // matches PRIMARY KEY(`id`) in the chapters CREATE statement. Other columns use position 0
        // because they are not part of the key.
        _columnsChapters.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("createBy", TableInfo.Column("createBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("createTime", TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("updateBy", TableInfo.Column("updateBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("updateTime", TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("sysOrgCode", TableInfo.Column("sysOrgCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("novelId", TableInfo.Column("novelId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("chapterNo", TableInfo.Column("chapterNo", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("content", TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("wordCount", TableInfo.Column("wordCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("izVip", TableInfo.Column("izVip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("price", TableInfo.Column("price", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("releaseTime", TableInfo.Column("releaseTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChapters.put("unlocked", TableInfo.Column("unlocked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys or indices are declared, so the live table must have none either for the
        // comparison to succeed.
        val _foreignKeysChapters: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChapters: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChapters: TableInfo = TableInfo("chapters", _columnsChapters, _foreignKeysChapters, _indicesChapters)
        // Reads the table's current columns, foreign keys and indices from the open connection so
        // they can be compared with the expected description.
        val _existingChapters: TableInfo = TableInfo.read(connection, "chapters")
        // A difference in any column's name, type, nullability or key position fails here. For
        // example, if wordCount were stored as TEXT instead of INTEGER, validation would stop at
        // this table.
        if (!_infoChapters.equals(_existingChapters)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |chapters(com.lc.lc_484.model.response.ChapterInfo).
              | Expected:
              |""".trimMargin() + _infoChapters + """
              |
              | Found:
              |""".trimMargin() + _existingChapters)
        }
        // The same check applies to novels. Its 35 expected columns must match the CREATE
        // statement in createAllTables one for one.
        val _columnsNovels: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNovels.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("createBy", TableInfo.Column("createBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("createTime", TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("updateBy", TableInfo.Column("updateBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("updateTime", TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("sysOrgCode", TableInfo.Column("sysOrgCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("author", TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("authorName", TableInfo.Column("authorName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("coverUrl", TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("regionId", TableInfo.Column("regionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("localeCode", TableInfo.Column("localeCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("category", TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("tags", TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("status", TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("wordCount", TableInfo.Column("wordCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("chapterCount", TableInfo.Column("chapterCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("lastChapterId", TableInfo.Column("lastChapterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("collectNum", TableInfo.Column("collectNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("score", TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("recommend", TableInfo.Column("recommend", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("viewsNum", TableInfo.Column("viewsNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("searchNum", TableInfo.Column("searchNum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("readUserCount", TableInfo.Column("readUserCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("authorAvatar", TableInfo.Column("authorAvatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("onBookshelf", TableInfo.Column("onBookshelf", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("ranking", TableInfo.Column("ranking", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("todayIncome", TableInfo.Column("todayIncome", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // notNull is true here and for downloadStatus, matching INTEGER NOT NULL in the novels
        // CREATE statement. If an on-disk table declared either column nullable, validation would
        // fail.
        _columnsNovels.put("downloadCount", TableInfo.Column("downloadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("downloadStatus", TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("authorDictText", TableInfo.Column("authorDictText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("categoryDictText", TableInfo.Column("categoryDictText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("tagsDictText", TableInfo.Column("tagsDictText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNovels.put("statusDictText", TableInfo.Column("statusDictText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNovels: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNovels: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNovels: TableInfo = TableInfo("novels", _columnsNovels, _foreignKeysNovels, _indicesNovels)
        val _existingNovels: TableInfo = TableInfo.read(connection, "novels")
        if (!_infoNovels.equals(_existingNovels)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |novels(com.lc.lc_484.model.response.NovelInfo).
              | Expected:
              |""".trimMargin() + _infoNovels + """
              |
              | Found:
              |""".trimMargin() + _existingNovels)
        }
        // In ReadingRecord every column is marked notNull true. A table on disk that allows NULL
        // in any of them fails the check.
        val _columnsReadingRecord: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReadingRecord.put("bookId", TableInfo.Column("bookId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingRecord.put("chapterId", TableInfo.Column("chapterId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingRecord.put("chapterTitle", TableInfo.Column("chapterTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingRecord.put("chapterIndex", TableInfo.Column("chapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingRecord.put("isEnd", TableInfo.Column("isEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingRecord.put("offest", TableInfo.Column("offest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingRecord.put("updateTime", TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReadingRecord: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReadingRecord: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoReadingRecord: TableInfo = TableInfo("ReadingRecord", _columnsReadingRecord, _foreignKeysReadingRecord, _indicesReadingRecord)
        val _existingReadingRecord: TableInfo = TableInfo.read(connection, "ReadingRecord")
        if (!_infoReadingRecord.equals(_existingReadingRecord)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ReadingRecord(com.lc.lc_484.model.database.ReadingRecord).
              | Expected:
              |""".trimMargin() + _infoReadingRecord + """
              |
              | Found:
              |""".trimMargin() + _existingReadingRecord)
        }
        // For cache_tasks only startChapterId and endChapterId are expected to be nullable.
        val _columnsCacheTasks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCacheTasks.put("novelId", TableInfo.Column("novelId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheTasks.put("startChapterId", TableInfo.Column("startChapterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheTasks.put("endChapterId", TableInfo.Column("endChapterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheTasks.put("totalChapters", TableInfo.Column("totalChapters", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheTasks.put("cachedChapters", TableInfo.Column("cachedChapters", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheTasks.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheTasks.put("progress", TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheTasks.put("createTime", TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheTasks.put("updateTime", TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCacheTasks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCacheTasks: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCacheTasks: TableInfo = TableInfo("cache_tasks", _columnsCacheTasks, _foreignKeysCacheTasks, _indicesCacheTasks)
        val _existingCacheTasks: TableInfo = TableInfo.read(connection, "cache_tasks")
        if (!_infoCacheTasks.equals(_existingCacheTasks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cache_tasks(com.lc.lc_484.model.database.CacheTask).
              | Expected:
              |""".trimMargin() + _infoCacheTasks + """
              |
              | Found:
              |""".trimMargin() + _existingCacheTasks)
        }
        // For VideoPlayRecord, episodeId is the only key column. All six columns are expected to
        // be NOT NULL.
        val _columnsVideoPlayRecord: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsVideoPlayRecord.put("episodeId", TableInfo.Column("episodeId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoPlayRecord.put("playletId", TableInfo.Column("playletId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoPlayRecord.put("episodeIndex", TableInfo.Column("episodeIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoPlayRecord.put("playProgress", TableInfo.Column("playProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoPlayRecord.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideoPlayRecord.put("updateTime", TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVideoPlayRecord: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVideoPlayRecord: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoVideoPlayRecord: TableInfo = TableInfo("VideoPlayRecord", _columnsVideoPlayRecord, _foreignKeysVideoPlayRecord, _indicesVideoPlayRecord)
        val _existingVideoPlayRecord: TableInfo = TableInfo.read(connection, "VideoPlayRecord")
        if (!_infoVideoPlayRecord.equals(_existingVideoPlayRecord)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |VideoPlayRecord(com.lc.lc_484.model.database.VideoPlayRecord).
              | Expected:
              |""".trimMargin() + _infoVideoPlayRecord + """
              |
              | Found:
              |""".trimMargin() + _existingVideoPlayRecord)
        }
        // Reached only when all five tables matched their expected descriptions.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The shadow-table and view maps are empty because no FTS or view tables are declared. The five
   * names listed are the tables whose changes notify observers, and they must match the entity
   * tables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "chapters", "novels", "ReadingRecord", "cache_tasks", "VideoPlayRecord")
  }

  /**
   * Deletes the rows of the five listed tables but keeps the tables themselves. The false argument
   * tells performClear that no foreign-key handling is needed, which fits the schema above, where
   * no foreign keys are declared.
   */
  public override fun clearAllTables() {
    super.performClear(false, "chapters", "novels", "ReadingRecord", "cache_tasks", "VideoPlayRecord")
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation requires, so Room can
   * check that those converters are available. The map has one entry per DAO, five in all.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ChapterDao::class, ChapterDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NovelDao::class, NovelDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReadingRecordDao::class, ReadingRecordDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CacheTaskDao::class, CacheTaskDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(VideoPlayRecordDao::class, VideoPlayRecordDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because no auto-migration specs are used. Schema changes between versions
   * rely on the builder's migration settings instead.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list because no automatic migrations are defined.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor below returns the cached lazy DAO, so it is built on the first call only.
   */
  public override fun chapterDao(): ChapterDao = _chapterDao.value

  public override fun novelDao(): NovelDao = _novelDao.value

  public override fun readingRecordDao(): ReadingRecordDao = _readingRecordDao.value

  /**
   * The accessor keeps the cacheTaskDaoDao name declared in AppDatabase and returns the cached
   * CacheTaskDao.
   */
  public override fun cacheTaskDaoDao(): CacheTaskDao = _cacheTaskDao.value

  public override fun videoPlayRecordDao(): VideoPlayRecordDao = _videoPlayRecordDao.value
}
