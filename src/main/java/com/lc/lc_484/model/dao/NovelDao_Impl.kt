/*
 * Stores and loads NovelInfo rows in the SQLite table novels through Room, mapping each of 35
 * columns to an entity field and back. Writes (insert, insertAll, update, delete,
 * updateDownloadCount, deleteById, deleteAll) run through performSuspending as read-write
 * operations inside a transaction. getByIdSync and getAllSync run once as read-only queries.
 * getById, getAll, getByCategory and getByStatus instead return Flows from createFlow that run
 * their query again after writes to novels, so the writes above feed those flows. The three
 * adapters built in init hold the INSERT, DELETE and UPDATE text and the order in which fields go
 * to placeholders, and every read method repeats the same column-to-field mapping, so a column
 * change must be made in all of them.
 */
package com.lc.lc_484.model.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.lc.lc_484.model.response.NovelInfo

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements NovelDao on top of one RoomDatabase and three reusable statement adapters.
 * Construction only assigns fields; no SQL runs until a DAO method is called with a connection
 * from that database.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class NovelDao_Impl(
  __db: RoomDatabase,
) : NovelDao {
  /**
   * Database passed to every performSuspending and createFlow call. It supplies the connection
   * each method works on and the table-change tracking that makes the Flow queries run again.
   */
  private val __db: RoomDatabase

  /**
   * Used by insert and insertAll. Its bind order decides which NovelInfo field lands in which
   * column, so it must match the column list in its own SQL text.
   */
  private val __insertAdapterOfNovelInfo: EntityInsertAdapter<NovelInfo>

  /**
   * Used by delete. It binds only the id, so the other fields of the entity passed in play no part
   * in which row is removed.
   */
  private val __deleteAdapterOfNovelInfo: EntityDeleteOrUpdateAdapter<NovelInfo>

  /**
   * Used by update. It rewrites all 35 columns of the row whose id equals the entity's id and
   * never adds a row.
   */
  private val __updateAdapterOfNovelInfo: EntityDeleteOrUpdateAdapter<NovelInfo>
  /**
   * The field takes the constructor parameter of the same name before the adapters are built. The
   * adapter objects only hold SQL text and binding code, and they are used later with a connection
   * handed in by performSuspending.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfNovelInfo = object : EntityInsertAdapter<NovelInfo>() {
      // With OR REPLACE, a new row that clashes with an existing row on a unique constraint
      // removes the old row and writes this one, so insert also serves to overwrite. The 35 names
      // here pair in order with placeholder indices 1 to 35 in bind below: id is 1 and
      // statusDictText is 35.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `novels` (`id`,`createBy`,`createTime`,`updateBy`,`updateTime`,`sysOrgCode`,`title`,`author`,`authorName`,`coverUrl`,`description`,`regionId`,`localeCode`,`category`,`tags`,`status`,`wordCount`,`chapterCount`,`lastChapterId`,`collectNum`,`score`,`recommend`,`viewsNum`,`searchNum`,`readUserCount`,`authorAvatar`,`onBookshelf`,`ranking`,`todayIncome`,`downloadCount`,`downloadStatus`,`authorDictText`,`categoryDictText`,`tagsDictText`,`statusDictText`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // A nullable field that is null is bound as SQL NULL rather than skipped. Replacing a stored
      // row with an entity whose title is null therefore clears the stored title instead of
      // keeping it.
      protected override fun bind(statement: SQLiteStatement, entity: NovelInfo) {
        // id is bound without a null check because the entity field is a non-null String. The
        // delete and update adapters use this same value to find the row.
        statement.bindText(1, entity.id)
        val _tmpCreateBy: String? = entity.createBy
        if (_tmpCreateBy == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpCreateBy)
        }
        // createTime is kept as text. The list queries later sort on this column, so its text form
        // decides their order.
        val _tmpCreateTime: String? = entity.createTime
        if (_tmpCreateTime == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCreateTime)
        }
        val _tmpUpdateBy: String? = entity.updateBy
        if (_tmpUpdateBy == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpUpdateBy)
        }
        val _tmpUpdateTime: String? = entity.updateTime
        if (_tmpUpdateTime == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpUpdateTime)
        }
        val _tmpSysOrgCode: String? = entity.sysOrgCode
        if (_tmpSysOrgCode == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSysOrgCode)
        }
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpTitle)
        }
        val _tmpAuthor: String? = entity.author
        if (_tmpAuthor == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpAuthor)
        }
        val _tmpAuthorName: String? = entity.authorName
        if (_tmpAuthorName == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAuthorName)
        }
        val _tmpCoverUrl: String? = entity.coverUrl
        if (_tmpCoverUrl == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpCoverUrl)
        }
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpDescription)
        }
        val _tmpRegionId: String? = entity.regionId
        if (_tmpRegionId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpRegionId)
        }
        val _tmpLocaleCode: String? = entity.localeCode
        if (_tmpLocaleCode == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpLocaleCode)
        }
        val _tmpCategory: String? = entity.category
        if (_tmpCategory == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpCategory)
        }
        val _tmpTags: String? = entity.tags
        if (_tmpTags == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpTags)
        }
        val _tmpStatus: String? = entity.status
        if (_tmpStatus == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpStatus)
        }
        // Int fields are widened to Long for bindLong, and the readers narrow them back with
        // toInt. A wordCount of 120000 is stored as the integer 120000 and reads back unchanged.
        val _tmpWordCount: Int? = entity.wordCount
        if (_tmpWordCount == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpWordCount.toLong())
        }
        val _tmpChapterCount: Int? = entity.chapterCount
        if (_tmpChapterCount == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpChapterCount.toLong())
        }
        val _tmpLastChapterId: String? = entity.lastChapterId
        if (_tmpLastChapterId == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpLastChapterId)
        }
        val _tmpCollectNum: Int? = entity.collectNum
        if (_tmpCollectNum == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmpCollectNum.toLong())
        }
        // Float is widened to Double for bindDouble. The widening is exact, so a score of 0.1f is
        // stored as the double nearest that float and toFloat on read gives 0.1f again.
        val _tmpScore: Float? = entity.score
        if (_tmpScore == null) {
          statement.bindNull(21)
        } else {
          statement.bindDouble(21, _tmpScore.toDouble())
        }
        val _tmpRecommend: String? = entity.recommend
        if (_tmpRecommend == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpRecommend)
        }
        val _tmpViewsNum: Int? = entity.viewsNum
        if (_tmpViewsNum == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmpViewsNum.toLong())
        }
        val _tmpSearchNum: Int? = entity.searchNum
        if (_tmpSearchNum == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpSearchNum.toLong())
        }
        val _tmpReadUserCount: Int? = entity.readUserCount
        if (_tmpReadUserCount == null) {
          statement.bindNull(25)
        } else {
          statement.bindLong(25, _tmpReadUserCount.toLong())
        }
        val _tmpAuthorAvatar: String? = entity.authorAvatar
        if (_tmpAuthorAvatar == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpAuthorAvatar)
        }
        // Boolean? has no SQLite type of its own, so it goes through _tmp as an Int?. true becomes
        // 1, false becomes 0, and null stays NULL, which keeps "not known" apart from false.
        val _tmpOnBookshelf: Boolean? = entity.onBookshelf
        val _tmp: Int?
        if (_tmpOnBookshelf == null) {
          _tmp = null
        } else {
          _tmp = if (_tmpOnBookshelf) 1 else 0
        }
        if (_tmp == null) {
          statement.bindNull(27)
        } else {
          statement.bindLong(27, _tmp.toLong())
        }
        val _tmpRanking: Int? = entity.ranking
        if (_tmpRanking == null) {
          statement.bindNull(28)
        } else {
          statement.bindLong(28, _tmpRanking.toLong())
        }
        val _tmpTodayIncome: Int? = entity.todayIncome
        if (_tmpTodayIncome == null) {
          statement.bindNull(29)
        } else {
          statement.bindLong(29, _tmpTodayIncome.toLong())
        }
        // downloadCount and downloadStatus are non-null Int fields, so both are bound directly and
        // a row written here never holds NULL in these two columns.
        statement.bindLong(30, entity.downloadCount.toLong())
        statement.bindLong(31, entity.downloadStatus.toLong())
        // The four DictText fields follow the same null-or-text pattern as the other strings and
        // fill the last placeholders, 32 to 35.
        val _tmpAuthorDictText: String? = entity.authorDictText
        if (_tmpAuthorDictText == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmpAuthorDictText)
        }
        val _tmpCategoryDictText: String? = entity.categoryDictText
        if (_tmpCategoryDictText == null) {
          statement.bindNull(33)
        } else {
          statement.bindText(33, _tmpCategoryDictText)
        }
        val _tmpTagsDictText: String? = entity.tagsDictText
        if (_tmpTagsDictText == null) {
          statement.bindNull(34)
        } else {
          statement.bindText(34, _tmpTagsDictText)
        }
        val _tmpStatusDictText: String? = entity.statusDictText
        if (_tmpStatusDictText == null) {
          statement.bindNull(35)
        } else {
          statement.bindText(35, _tmpStatusDictText)
        }
      }
    }
    // The row is matched on id alone, so deleting with a NovelInfo whose other fields are out of
    // date still removes the stored row with that id.
    this.__deleteAdapterOfNovelInfo = object : EntityDeleteOrUpdateAdapter<NovelInfo>() {
      // With an id that no row has, the statement matches nothing and the change count reported
      // through handle is 0.
      protected override fun createQuery(): String = "DELETE FROM `novels` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NovelInfo) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfNovelInfo = object : EntityDeleteOrUpdateAdapter<NovelInfo>() {
      // The SET list includes id itself. Because the same entity.id is bound to both SET id and
      // WHERE id, the matched row keeps its id, so this statement cannot rename a novel. An id
      // with no stored row matches nothing and, unlike the insert adapter, adds nothing.
      protected override fun createQuery(): String = "UPDATE `novels` SET `id` = ?,`createBy` = ?,`createTime` = ?,`updateBy` = ?,`updateTime` = ?,`sysOrgCode` = ?,`title` = ?,`author` = ?,`authorName` = ?,`coverUrl` = ?,`description` = ?,`regionId` = ?,`localeCode` = ?,`category` = ?,`tags` = ?,`status` = ?,`wordCount` = ?,`chapterCount` = ?,`lastChapterId` = ?,`collectNum` = ?,`score` = ?,`recommend` = ?,`viewsNum` = ?,`searchNum` = ?,`readUserCount` = ?,`authorAvatar` = ?,`onBookshelf` = ?,`ranking` = ?,`todayIncome` = ?,`downloadCount` = ?,`downloadStatus` = ?,`authorDictText` = ?,`categoryDictText` = ?,`tagsDictText` = ?,`statusDictText` = ? WHERE `id` = ?"

      // Indices 1 to 35 follow the SET list in the same order as the insert adapter's columns, so
      // the two bind bodies stay line-for-line alike up to index 35.
      protected override fun bind(statement: SQLiteStatement, entity: NovelInfo) {
        statement.bindText(1, entity.id)
        val _tmpCreateBy: String? = entity.createBy
        if (_tmpCreateBy == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpCreateBy)
        }
        val _tmpCreateTime: String? = entity.createTime
        if (_tmpCreateTime == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCreateTime)
        }
        val _tmpUpdateBy: String? = entity.updateBy
        if (_tmpUpdateBy == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpUpdateBy)
        }
        val _tmpUpdateTime: String? = entity.updateTime
        if (_tmpUpdateTime == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpUpdateTime)
        }
        val _tmpSysOrgCode: String? = entity.sysOrgCode
        if (_tmpSysOrgCode == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSysOrgCode)
        }
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpTitle)
        }
        val _tmpAuthor: String? = entity.author
        if (_tmpAuthor == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpAuthor)
        }
        val _tmpAuthorName: String? = entity.authorName
        if (_tmpAuthorName == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAuthorName)
        }
        val _tmpCoverUrl: String? = entity.coverUrl
        if (_tmpCoverUrl == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpCoverUrl)
        }
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpDescription)
        }
        val _tmpRegionId: String? = entity.regionId
        if (_tmpRegionId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpRegionId)
        }
        val _tmpLocaleCode: String? = entity.localeCode
        if (_tmpLocaleCode == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpLocaleCode)
        }
        val _tmpCategory: String? = entity.category
        if (_tmpCategory == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpCategory)
        }
        val _tmpTags: String? = entity.tags
        if (_tmpTags == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpTags)
        }
        val _tmpStatus: String? = entity.status
        if (_tmpStatus == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpStatus)
        }
        val _tmpWordCount: Int? = entity.wordCount
        if (_tmpWordCount == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpWordCount.toLong())
        }
        val _tmpChapterCount: Int? = entity.chapterCount
        if (_tmpChapterCount == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpChapterCount.toLong())
        }
        val _tmpLastChapterId: String? = entity.lastChapterId
        if (_tmpLastChapterId == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpLastChapterId)
        }
        val _tmpCollectNum: Int? = entity.collectNum
        if (_tmpCollectNum == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmpCollectNum.toLong())
        }
        val _tmpScore: Float? = entity.score
        if (_tmpScore == null) {
          statement.bindNull(21)
        } else {
          statement.bindDouble(21, _tmpScore.toDouble())
        }
        val _tmpRecommend: String? = entity.recommend
        if (_tmpRecommend == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpRecommend)
        }
        val _tmpViewsNum: Int? = entity.viewsNum
        if (_tmpViewsNum == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmpViewsNum.toLong())
        }
        val _tmpSearchNum: Int? = entity.searchNum
        if (_tmpSearchNum == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpSearchNum.toLong())
        }
        val _tmpReadUserCount: Int? = entity.readUserCount
        if (_tmpReadUserCount == null) {
          statement.bindNull(25)
        } else {
          statement.bindLong(25, _tmpReadUserCount.toLong())
        }
        val _tmpAuthorAvatar: String? = entity.authorAvatar
        if (_tmpAuthorAvatar == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpAuthorAvatar)
        }
        // Uses the same 1, 0 and NULL encoding as the insert adapter, so an updated row reads back
        // exactly like an inserted one.
        val _tmpOnBookshelf: Boolean? = entity.onBookshelf
        val _tmp: Int?
        if (_tmpOnBookshelf == null) {
          _tmp = null
        } else {
          _tmp = if (_tmpOnBookshelf) 1 else 0
        }
        if (_tmp == null) {
          statement.bindNull(27)
        } else {
          statement.bindLong(27, _tmp.toLong())
        }
        val _tmpRanking: Int? = entity.ranking
        if (_tmpRanking == null) {
          statement.bindNull(28)
        } else {
          statement.bindLong(28, _tmpRanking.toLong())
        }
        val _tmpTodayIncome: Int? = entity.todayIncome
        if (_tmpTodayIncome == null) {
          statement.bindNull(29)
        } else {
          statement.bindLong(29, _tmpTodayIncome.toLong())
        }
        // These two columns are always overwritten with the entity's values. An update with a
        // stale entity therefore also replaces counts written earlier by updateDownloadCount.
        statement.bindLong(30, entity.downloadCount.toLong())
        statement.bindLong(31, entity.downloadStatus.toLong())
        val _tmpAuthorDictText: String? = entity.authorDictText
        if (_tmpAuthorDictText == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmpAuthorDictText)
        }
        val _tmpCategoryDictText: String? = entity.categoryDictText
        if (_tmpCategoryDictText == null) {
          statement.bindNull(33)
        } else {
          statement.bindText(33, _tmpCategoryDictText)
        }
        val _tmpTagsDictText: String? = entity.tagsDictText
        if (_tmpTagsDictText == null) {
          statement.bindNull(34)
        } else {
          statement.bindText(34, _tmpTagsDictText)
        }
        val _tmpStatusDictText: String? = entity.statusDictText
        if (_tmpStatusDictText == null) {
          statement.bindNull(35)
        } else {
          statement.bindText(35, _tmpStatusDictText)
        }
        // Placeholder 36 is the WHERE id. SQLite treats an unbound placeholder as NULL, and id =
        // NULL matches no row, so this bind is what lets the update reach its row.
        statement.bindText(36, entity.id)
      }
    }
  }

  /**
   * Runs as a read-write operation in a transaction (flags false, true). The result is the SQLite
   * rowid of the written row, a Long, not the text id of the novel.
   */
  public override suspend fun insert(novel: NovelInfo): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfNovelInfo.insertAndReturnId(_connection, novel)
    _result
  }

  /**
   * All rows go through one transaction, so an exception on any row is thrown before commit and
   * the batch is not kept. The returned rowids follow the order of the input list, one per entity.
   */
  public override suspend fun insertAll(novels: List<NovelInfo>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfNovelInfo.insertAndReturnIdsList(_connection, novels)
    _result
  }

  /**
   * Returns the number of rows the DELETE removed: 0 when no stored row has the entity's id.
   */
  public override suspend fun delete(novel: NovelInfo): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    // handle reports the change count for the one entity. Adding it to a counter that starts at 0
    // gives that count as the method's result.
    _result += __deleteAdapterOfNovelInfo.handle(_connection, novel)
    _result
  }

  /**
   * Returns how many rows the UPDATE changed, 0 when no stored row has the entity's id. Unlike
   * insert, this never creates a row, so callers that need the row to exist should check for 0.
   */
  public override suspend fun update(novel: NovelInfo): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfNovelInfo.handle(_connection, novel)
    _result
  }

  /**
   * Returns a Flow that runs the lookup when collected and again after writes to novels, emitting
   * the mapped row, or null when no row has the id. No query runs until the Flow is collected.
   */
  public override fun getById(id: String): Flow<NovelInfo?> {
    val _sql: String = "SELECT * FROM novels WHERE id = ?"
    // The false flag means the query is not wrapped in a transaction. The table array tells Room
    // which table's changes make this query run again, so a query on more tables would need them
    // listed here.
    return createFlow(__db, false, arrayOf("novels")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The one placeholder gets the id as text. An id with no row makes the single step() below
        // return false.
        _stmt.bindText(_argIndex, id)
        // Column positions are looked up by name because SELECT * returns columns in table order.
        // getColumnIndexOrThrow throws when a column is missing from the result, before any row is
        // read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreateBy: Int = getColumnIndexOrThrow(_stmt, "createBy")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateBy: Int = getColumnIndexOrThrow(_stmt, "updateBy")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfSysOrgCode: Int = getColumnIndexOrThrow(_stmt, "sysOrgCode")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAuthor: Int = getColumnIndexOrThrow(_stmt, "author")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRegionId: Int = getColumnIndexOrThrow(_stmt, "regionId")
        val _columnIndexOfLocaleCode: Int = getColumnIndexOrThrow(_stmt, "localeCode")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfChapterCount: Int = getColumnIndexOrThrow(_stmt, "chapterCount")
        val _columnIndexOfLastChapterId: Int = getColumnIndexOrThrow(_stmt, "lastChapterId")
        val _columnIndexOfCollectNum: Int = getColumnIndexOrThrow(_stmt, "collectNum")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfRecommend: Int = getColumnIndexOrThrow(_stmt, "recommend")
        val _columnIndexOfViewsNum: Int = getColumnIndexOrThrow(_stmt, "viewsNum")
        val _columnIndexOfSearchNum: Int = getColumnIndexOrThrow(_stmt, "searchNum")
        val _columnIndexOfReadUserCount: Int = getColumnIndexOrThrow(_stmt, "readUserCount")
        val _columnIndexOfAuthorAvatar: Int = getColumnIndexOrThrow(_stmt, "authorAvatar")
        val _columnIndexOfOnBookshelf: Int = getColumnIndexOrThrow(_stmt, "onBookshelf")
        val _columnIndexOfRanking: Int = getColumnIndexOrThrow(_stmt, "ranking")
        val _columnIndexOfTodayIncome: Int = getColumnIndexOrThrow(_stmt, "todayIncome")
        val _columnIndexOfDownloadCount: Int = getColumnIndexOrThrow(_stmt, "downloadCount")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfAuthorDictText: Int = getColumnIndexOrThrow(_stmt, "authorDictText")
        val _columnIndexOfCategoryDictText: Int = getColumnIndexOrThrow(_stmt, "categoryDictText")
        val _columnIndexOfTagsDictText: Int = getColumnIndexOrThrow(_stmt, "tagsDictText")
        val _columnIndexOfStatusDictText: Int = getColumnIndexOrThrow(_stmt, "statusDictText")
        // Declared without a value so that each branch below assigns it exactly once: a filled
        // entity or null.
        val _result: NovelInfo?
        if (_stmt.step()) {
          // The entity is created empty and then filled field by field, so NovelInfo needs a
          // no-argument constructor and settable fields.
          _result = NovelInfo()
          // id is read without an isNull check, matching the non-null field it fills.
          _result.id = _stmt.getText(_columnIndexOfId)
          // Every nullable column is checked with isNull first, so a SQL NULL becomes a Kotlin
          // null instead of a default text or number.
          if (_stmt.isNull(_columnIndexOfCreateBy)) {
            _result.createBy = null
          } else {
            _result.createBy = _stmt.getText(_columnIndexOfCreateBy)
          }
          if (_stmt.isNull(_columnIndexOfCreateTime)) {
            _result.createTime = null
          } else {
            _result.createTime = _stmt.getText(_columnIndexOfCreateTime)
          }
          if (_stmt.isNull(_columnIndexOfUpdateBy)) {
            _result.updateBy = null
          } else {
            _result.updateBy = _stmt.getText(_columnIndexOfUpdateBy)
          }
          if (_stmt.isNull(_columnIndexOfUpdateTime)) {
            _result.updateTime = null
          } else {
            _result.updateTime = _stmt.getText(_columnIndexOfUpdateTime)
          }
          if (_stmt.isNull(_columnIndexOfSysOrgCode)) {
            _result.sysOrgCode = null
          } else {
            _result.sysOrgCode = _stmt.getText(_columnIndexOfSysOrgCode)
          }
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _result.title = null
          } else {
            _result.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAuthor)) {
            _result.author = null
          } else {
            _result.author = _stmt.getText(_columnIndexOfAuthor)
          }
          if (_stmt.isNull(_columnIndexOfAuthorName)) {
            _result.authorName = null
          } else {
            _result.authorName = _stmt.getText(_columnIndexOfAuthorName)
          }
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _result.coverUrl = null
          } else {
            _result.coverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _result.description = null
          } else {
            _result.description = _stmt.getText(_columnIndexOfDescription)
          }
          if (_stmt.isNull(_columnIndexOfRegionId)) {
            _result.regionId = null
          } else {
            _result.regionId = _stmt.getText(_columnIndexOfRegionId)
          }
          if (_stmt.isNull(_columnIndexOfLocaleCode)) {
            _result.localeCode = null
          } else {
            _result.localeCode = _stmt.getText(_columnIndexOfLocaleCode)
          }
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _result.category = null
          } else {
            _result.category = _stmt.getText(_columnIndexOfCategory)
          }
          if (_stmt.isNull(_columnIndexOfTags)) {
            _result.tags = null
          } else {
            _result.tags = _stmt.getText(_columnIndexOfTags)
          }
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _result.status = null
          } else {
            _result.status = _stmt.getText(_columnIndexOfStatus)
          }
          if (_stmt.isNull(_columnIndexOfWordCount)) {
            _result.wordCount = null
          } else {
            // getLong().toInt() keeps the low 32 bits. A stored 4294967297 becomes 1 and
            // 2147483648 becomes -2147483648, while values written from an Int here always fit.
            _result.wordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfChapterCount)) {
            _result.chapterCount = null
          } else {
            _result.chapterCount = _stmt.getLong(_columnIndexOfChapterCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfLastChapterId)) {
            _result.lastChapterId = null
          } else {
            _result.lastChapterId = _stmt.getText(_columnIndexOfLastChapterId)
          }
          if (_stmt.isNull(_columnIndexOfCollectNum)) {
            _result.collectNum = null
          } else {
            _result.collectNum = _stmt.getLong(_columnIndexOfCollectNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfScore)) {
            _result.score = null
          } else {
            // Read as Double and narrowed to Float, so a score written as a Float by the adapters
            // reads back as the same Float.
            _result.score = _stmt.getDouble(_columnIndexOfScore).toFloat()
          }
          if (_stmt.isNull(_columnIndexOfRecommend)) {
            _result.recommend = null
          } else {
            _result.recommend = _stmt.getText(_columnIndexOfRecommend)
          }
          if (_stmt.isNull(_columnIndexOfViewsNum)) {
            _result.viewsNum = null
          } else {
            _result.viewsNum = _stmt.getLong(_columnIndexOfViewsNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfSearchNum)) {
            _result.searchNum = null
          } else {
            _result.searchNum = _stmt.getLong(_columnIndexOfSearchNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfReadUserCount)) {
            _result.readUserCount = null
          } else {
            _result.readUserCount = _stmt.getLong(_columnIndexOfReadUserCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfAuthorAvatar)) {
            _result.authorAvatar = null
          } else {
            _result.authorAvatar = _stmt.getText(_columnIndexOfAuthorAvatar)
          }
          // NULL and integer values are told apart here before the Boolean is derived, so null
          // survives the read.
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfOnBookshelf)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfOnBookshelf).toInt()
          }
          // Any nonzero integer reads as true: a stored 1 or 2 gives true, 0 gives false, and NULL
          // gives null.
          _result.onBookshelf = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfRanking)) {
            _result.ranking = null
          } else {
            _result.ranking = _stmt.getLong(_columnIndexOfRanking).toInt()
          }
          if (_stmt.isNull(_columnIndexOfTodayIncome)) {
            _result.todayIncome = null
          } else {
            _result.todayIncome = _stmt.getLong(_columnIndexOfTodayIncome).toInt()
          }
          // No isNull check for these two columns. The adapters in this class always bind them,
          // and the entity fields are non-null Int.
          _result.downloadCount = _stmt.getLong(_columnIndexOfDownloadCount).toInt()
          _result.downloadStatus = _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
          if (_stmt.isNull(_columnIndexOfAuthorDictText)) {
            _result.authorDictText = null
          } else {
            _result.authorDictText = _stmt.getText(_columnIndexOfAuthorDictText)
          }
          if (_stmt.isNull(_columnIndexOfCategoryDictText)) {
            _result.categoryDictText = null
          } else {
            _result.categoryDictText = _stmt.getText(_columnIndexOfCategoryDictText)
          }
          if (_stmt.isNull(_columnIndexOfTagsDictText)) {
            _result.tagsDictText = null
          } else {
            _result.tagsDictText = _stmt.getText(_columnIndexOfTagsDictText)
          }
          if (_stmt.isNull(_columnIndexOfStatusDictText)) {
            _result.statusDictText = null
          } else {
            _result.statusDictText = _stmt.getText(_columnIndexOfStatusDictText)
          }
        } else {
          // With no matching row the Flow emits null instead of throwing, so collectors must
          // handle a missing novel.
          _result = null
        }
        // The try block's last expression is the value the query block hands to createFlow.
        // finally closes the statement without changing it.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot suspend form of getById. It runs the same SELECT once and returns the row or null,
   * without observing later writes.
   */
  public override suspend fun getByIdSync(id: String): NovelInfo? {
    val _sql: String = "SELECT * FROM novels WHERE id = ?"
    // Flags true, false mean a read-only use of the connection with no transaction. One SELECT
    // reads a single consistent state on its own.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bound as text into the single placeholder, the same as in getById.
        _stmt.bindText(_argIndex, id)
        // Uses the same name lookup as getById. Both methods must be changed together if a column
        // is renamed or removed.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreateBy: Int = getColumnIndexOrThrow(_stmt, "createBy")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateBy: Int = getColumnIndexOrThrow(_stmt, "updateBy")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfSysOrgCode: Int = getColumnIndexOrThrow(_stmt, "sysOrgCode")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAuthor: Int = getColumnIndexOrThrow(_stmt, "author")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRegionId: Int = getColumnIndexOrThrow(_stmt, "regionId")
        val _columnIndexOfLocaleCode: Int = getColumnIndexOrThrow(_stmt, "localeCode")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfChapterCount: Int = getColumnIndexOrThrow(_stmt, "chapterCount")
        val _columnIndexOfLastChapterId: Int = getColumnIndexOrThrow(_stmt, "lastChapterId")
        val _columnIndexOfCollectNum: Int = getColumnIndexOrThrow(_stmt, "collectNum")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfRecommend: Int = getColumnIndexOrThrow(_stmt, "recommend")
        val _columnIndexOfViewsNum: Int = getColumnIndexOrThrow(_stmt, "viewsNum")
        val _columnIndexOfSearchNum: Int = getColumnIndexOrThrow(_stmt, "searchNum")
        val _columnIndexOfReadUserCount: Int = getColumnIndexOrThrow(_stmt, "readUserCount")
        val _columnIndexOfAuthorAvatar: Int = getColumnIndexOrThrow(_stmt, "authorAvatar")
        val _columnIndexOfOnBookshelf: Int = getColumnIndexOrThrow(_stmt, "onBookshelf")
        val _columnIndexOfRanking: Int = getColumnIndexOrThrow(_stmt, "ranking")
        val _columnIndexOfTodayIncome: Int = getColumnIndexOrThrow(_stmt, "todayIncome")
        val _columnIndexOfDownloadCount: Int = getColumnIndexOrThrow(_stmt, "downloadCount")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfAuthorDictText: Int = getColumnIndexOrThrow(_stmt, "authorDictText")
        val _columnIndexOfCategoryDictText: Int = getColumnIndexOrThrow(_stmt, "categoryDictText")
        val _columnIndexOfTagsDictText: Int = getColumnIndexOrThrow(_stmt, "tagsDictText")
        val _columnIndexOfStatusDictText: Int = getColumnIndexOrThrow(_stmt, "statusDictText")
        val _result: NovelInfo?
        if (_stmt.step()) {
          _result = NovelInfo()
          // Each field is set from the current row while the statement is still open, since column
          // values cannot be read after close.
          _result.id = _stmt.getText(_columnIndexOfId)
          if (_stmt.isNull(_columnIndexOfCreateBy)) {
            _result.createBy = null
          } else {
            _result.createBy = _stmt.getText(_columnIndexOfCreateBy)
          }
          if (_stmt.isNull(_columnIndexOfCreateTime)) {
            _result.createTime = null
          } else {
            _result.createTime = _stmt.getText(_columnIndexOfCreateTime)
          }
          if (_stmt.isNull(_columnIndexOfUpdateBy)) {
            _result.updateBy = null
          } else {
            _result.updateBy = _stmt.getText(_columnIndexOfUpdateBy)
          }
          if (_stmt.isNull(_columnIndexOfUpdateTime)) {
            _result.updateTime = null
          } else {
            _result.updateTime = _stmt.getText(_columnIndexOfUpdateTime)
          }
          if (_stmt.isNull(_columnIndexOfSysOrgCode)) {
            _result.sysOrgCode = null
          } else {
            _result.sysOrgCode = _stmt.getText(_columnIndexOfSysOrgCode)
          }
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _result.title = null
          } else {
            _result.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAuthor)) {
            _result.author = null
          } else {
            _result.author = _stmt.getText(_columnIndexOfAuthor)
          }
          if (_stmt.isNull(_columnIndexOfAuthorName)) {
            _result.authorName = null
          } else {
            _result.authorName = _stmt.getText(_columnIndexOfAuthorName)
          }
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _result.coverUrl = null
          } else {
            _result.coverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _result.description = null
          } else {
            _result.description = _stmt.getText(_columnIndexOfDescription)
          }
          if (_stmt.isNull(_columnIndexOfRegionId)) {
            _result.regionId = null
          } else {
            _result.regionId = _stmt.getText(_columnIndexOfRegionId)
          }
          if (_stmt.isNull(_columnIndexOfLocaleCode)) {
            _result.localeCode = null
          } else {
            _result.localeCode = _stmt.getText(_columnIndexOfLocaleCode)
          }
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _result.category = null
          } else {
            _result.category = _stmt.getText(_columnIndexOfCategory)
          }
          if (_stmt.isNull(_columnIndexOfTags)) {
            _result.tags = null
          } else {
            _result.tags = _stmt.getText(_columnIndexOfTags)
          }
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _result.status = null
          } else {
            _result.status = _stmt.getText(_columnIndexOfStatus)
          }
          if (_stmt.isNull(_columnIndexOfWordCount)) {
            _result.wordCount = null
          } else {
            _result.wordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfChapterCount)) {
            _result.chapterCount = null
          } else {
            _result.chapterCount = _stmt.getLong(_columnIndexOfChapterCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfLastChapterId)) {
            _result.lastChapterId = null
          } else {
            _result.lastChapterId = _stmt.getText(_columnIndexOfLastChapterId)
          }
          if (_stmt.isNull(_columnIndexOfCollectNum)) {
            _result.collectNum = null
          } else {
            _result.collectNum = _stmt.getLong(_columnIndexOfCollectNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfScore)) {
            _result.score = null
          } else {
            // The score narrows from the stored double, the same as in the Flow version.
            _result.score = _stmt.getDouble(_columnIndexOfScore).toFloat()
          }
          if (_stmt.isNull(_columnIndexOfRecommend)) {
            _result.recommend = null
          } else {
            _result.recommend = _stmt.getText(_columnIndexOfRecommend)
          }
          if (_stmt.isNull(_columnIndexOfViewsNum)) {
            _result.viewsNum = null
          } else {
            _result.viewsNum = _stmt.getLong(_columnIndexOfViewsNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfSearchNum)) {
            _result.searchNum = null
          } else {
            _result.searchNum = _stmt.getLong(_columnIndexOfSearchNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfReadUserCount)) {
            _result.readUserCount = null
          } else {
            _result.readUserCount = _stmt.getLong(_columnIndexOfReadUserCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfAuthorAvatar)) {
            _result.authorAvatar = null
          } else {
            _result.authorAvatar = _stmt.getText(_columnIndexOfAuthorAvatar)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfOnBookshelf)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfOnBookshelf).toInt()
          }
          // The same nonzero-is-true rule as getById applies, so the two lookups never disagree on
          // onBookshelf.
          _result.onBookshelf = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfRanking)) {
            _result.ranking = null
          } else {
            _result.ranking = _stmt.getLong(_columnIndexOfRanking).toInt()
          }
          if (_stmt.isNull(_columnIndexOfTodayIncome)) {
            _result.todayIncome = null
          } else {
            _result.todayIncome = _stmt.getLong(_columnIndexOfTodayIncome).toInt()
          }
          // These two reads give a number for every row without a null check, as in getById.
          _result.downloadCount = _stmt.getLong(_columnIndexOfDownloadCount).toInt()
          _result.downloadStatus = _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
          if (_stmt.isNull(_columnIndexOfAuthorDictText)) {
            _result.authorDictText = null
          } else {
            _result.authorDictText = _stmt.getText(_columnIndexOfAuthorDictText)
          }
          if (_stmt.isNull(_columnIndexOfCategoryDictText)) {
            _result.categoryDictText = null
          } else {
            _result.categoryDictText = _stmt.getText(_columnIndexOfCategoryDictText)
          }
          if (_stmt.isNull(_columnIndexOfTagsDictText)) {
            _result.tagsDictText = null
          } else {
            _result.tagsDictText = _stmt.getText(_columnIndexOfTagsDictText)
          }
          if (_stmt.isNull(_columnIndexOfStatusDictText)) {
            _result.statusDictText = null
          } else {
            _result.statusDictText = _stmt.getText(_columnIndexOfStatusDictText)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing happens even when a getter throws, and the exception then passes out of
        // performSuspending to the caller.
        _stmt.close()
      }
    }
  }

  /**
   * Flow of every stored novel, newest createTime first, run again after writes to novels.
   * createTime is compared as text, so in DESC order "9" comes before "10". Rows with NULL
   * createTime sort last because SQLite ranks NULL below any text.
   */
  public override fun getAll(): Flow<List<NovelInfo>> {
    val _sql: String = "SELECT * FROM novels ORDER BY createTime DESC"
    // As in getById, the query runs outside a transaction and is tied to the novels table only.
    return createFlow(__db, false, arrayOf("novels")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // No parameters are bound; the statement has no placeholder, so column lookup follows
        // prepare directly.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreateBy: Int = getColumnIndexOrThrow(_stmt, "createBy")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateBy: Int = getColumnIndexOrThrow(_stmt, "updateBy")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfSysOrgCode: Int = getColumnIndexOrThrow(_stmt, "sysOrgCode")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAuthor: Int = getColumnIndexOrThrow(_stmt, "author")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRegionId: Int = getColumnIndexOrThrow(_stmt, "regionId")
        val _columnIndexOfLocaleCode: Int = getColumnIndexOrThrow(_stmt, "localeCode")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfChapterCount: Int = getColumnIndexOrThrow(_stmt, "chapterCount")
        val _columnIndexOfLastChapterId: Int = getColumnIndexOrThrow(_stmt, "lastChapterId")
        val _columnIndexOfCollectNum: Int = getColumnIndexOrThrow(_stmt, "collectNum")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfRecommend: Int = getColumnIndexOrThrow(_stmt, "recommend")
        val _columnIndexOfViewsNum: Int = getColumnIndexOrThrow(_stmt, "viewsNum")
        val _columnIndexOfSearchNum: Int = getColumnIndexOrThrow(_stmt, "searchNum")
        val _columnIndexOfReadUserCount: Int = getColumnIndexOrThrow(_stmt, "readUserCount")
        val _columnIndexOfAuthorAvatar: Int = getColumnIndexOrThrow(_stmt, "authorAvatar")
        val _columnIndexOfOnBookshelf: Int = getColumnIndexOrThrow(_stmt, "onBookshelf")
        val _columnIndexOfRanking: Int = getColumnIndexOrThrow(_stmt, "ranking")
        val _columnIndexOfTodayIncome: Int = getColumnIndexOrThrow(_stmt, "todayIncome")
        val _columnIndexOfDownloadCount: Int = getColumnIndexOrThrow(_stmt, "downloadCount")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfAuthorDictText: Int = getColumnIndexOrThrow(_stmt, "authorDictText")
        val _columnIndexOfCategoryDictText: Int = getColumnIndexOrThrow(_stmt, "categoryDictText")
        val _columnIndexOfTagsDictText: Int = getColumnIndexOrThrow(_stmt, "tagsDictText")
        val _columnIndexOfStatusDictText: Int = getColumnIndexOrThrow(_stmt, "statusDictText")
        // Starts empty, so an empty table gives an empty list and never null.
        val _result: MutableList<NovelInfo> = mutableListOf()
        // Each step() moves to the next row in ORDER BY order, and the loop ends when step()
        // returns false after the last row.
        while (_stmt.step()) {
          val _item: NovelInfo
          // A new NovelInfo is built on each pass, so the list holds separate objects and no row
          // overwrites another.
          _item = NovelInfo()
          _item.id = _stmt.getText(_columnIndexOfId)
          if (_stmt.isNull(_columnIndexOfCreateBy)) {
            _item.createBy = null
          } else {
            _item.createBy = _stmt.getText(_columnIndexOfCreateBy)
          }
          if (_stmt.isNull(_columnIndexOfCreateTime)) {
            _item.createTime = null
          } else {
            _item.createTime = _stmt.getText(_columnIndexOfCreateTime)
          }
          if (_stmt.isNull(_columnIndexOfUpdateBy)) {
            _item.updateBy = null
          } else {
            _item.updateBy = _stmt.getText(_columnIndexOfUpdateBy)
          }
          if (_stmt.isNull(_columnIndexOfUpdateTime)) {
            _item.updateTime = null
          } else {
            _item.updateTime = _stmt.getText(_columnIndexOfUpdateTime)
          }
          if (_stmt.isNull(_columnIndexOfSysOrgCode)) {
            _item.sysOrgCode = null
          } else {
            _item.sysOrgCode = _stmt.getText(_columnIndexOfSysOrgCode)
          }
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null
          } else {
            _item.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAuthor)) {
            _item.author = null
          } else {
            _item.author = _stmt.getText(_columnIndexOfAuthor)
          }
          if (_stmt.isNull(_columnIndexOfAuthorName)) {
            _item.authorName = null
          } else {
            _item.authorName = _stmt.getText(_columnIndexOfAuthorName)
          }
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _item.coverUrl = null
          } else {
            _item.coverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _item.description = null
          } else {
            _item.description = _stmt.getText(_columnIndexOfDescription)
          }
          if (_stmt.isNull(_columnIndexOfRegionId)) {
            _item.regionId = null
          } else {
            _item.regionId = _stmt.getText(_columnIndexOfRegionId)
          }
          if (_stmt.isNull(_columnIndexOfLocaleCode)) {
            _item.localeCode = null
          } else {
            _item.localeCode = _stmt.getText(_columnIndexOfLocaleCode)
          }
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _item.category = null
          } else {
            _item.category = _stmt.getText(_columnIndexOfCategory)
          }
          if (_stmt.isNull(_columnIndexOfTags)) {
            _item.tags = null
          } else {
            _item.tags = _stmt.getText(_columnIndexOfTags)
          }
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _item.status = null
          } else {
            _item.status = _stmt.getText(_columnIndexOfStatus)
          }
          if (_stmt.isNull(_columnIndexOfWordCount)) {
            _item.wordCount = null
          } else {
            _item.wordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfChapterCount)) {
            _item.chapterCount = null
          } else {
            _item.chapterCount = _stmt.getLong(_columnIndexOfChapterCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfLastChapterId)) {
            _item.lastChapterId = null
          } else {
            _item.lastChapterId = _stmt.getText(_columnIndexOfLastChapterId)
          }
          if (_stmt.isNull(_columnIndexOfCollectNum)) {
            _item.collectNum = null
          } else {
            _item.collectNum = _stmt.getLong(_columnIndexOfCollectNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfScore)) {
            _item.score = null
          } else {
            _item.score = _stmt.getDouble(_columnIndexOfScore).toFloat()
          }
          if (_stmt.isNull(_columnIndexOfRecommend)) {
            _item.recommend = null
          } else {
            _item.recommend = _stmt.getText(_columnIndexOfRecommend)
          }
          if (_stmt.isNull(_columnIndexOfViewsNum)) {
            _item.viewsNum = null
          } else {
            _item.viewsNum = _stmt.getLong(_columnIndexOfViewsNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfSearchNum)) {
            _item.searchNum = null
          } else {
            _item.searchNum = _stmt.getLong(_columnIndexOfSearchNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfReadUserCount)) {
            _item.readUserCount = null
          } else {
            _item.readUserCount = _stmt.getLong(_columnIndexOfReadUserCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfAuthorAvatar)) {
            _item.authorAvatar = null
          } else {
            _item.authorAvatar = _stmt.getText(_columnIndexOfAuthorAvatar)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfOnBookshelf)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfOnBookshelf).toInt()
          }
          // Nonzero means true here as well, so a row counts as on the bookshelf whenever its
          // stored integer is not 0.
          _item.onBookshelf = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfRanking)) {
            _item.ranking = null
          } else {
            _item.ranking = _stmt.getLong(_columnIndexOfRanking).toInt()
          }
          if (_stmt.isNull(_columnIndexOfTodayIncome)) {
            _item.todayIncome = null
          } else {
            _item.todayIncome = _stmt.getLong(_columnIndexOfTodayIncome).toInt()
          }
          // As in the single-row readers, these two columns are read without isNull checks.
          _item.downloadCount = _stmt.getLong(_columnIndexOfDownloadCount).toInt()
          _item.downloadStatus = _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
          if (_stmt.isNull(_columnIndexOfAuthorDictText)) {
            _item.authorDictText = null
          } else {
            _item.authorDictText = _stmt.getText(_columnIndexOfAuthorDictText)
          }
          if (_stmt.isNull(_columnIndexOfCategoryDictText)) {
            _item.categoryDictText = null
          } else {
            _item.categoryDictText = _stmt.getText(_columnIndexOfCategoryDictText)
          }
          if (_stmt.isNull(_columnIndexOfTagsDictText)) {
            _item.tagsDictText = null
          } else {
            _item.tagsDictText = _stmt.getText(_columnIndexOfTagsDictText)
          }
          if (_stmt.isNull(_columnIndexOfStatusDictText)) {
            _item.statusDictText = null
          } else {
            _item.statusDictText = _stmt.getText(_columnIndexOfStatusDictText)
          }
          // Items are appended in step order, so the list keeps the newest-first order of the
          // query.
          _result.add(_item)
        }
        // The finished list is what this run of the Flow emits; a later write produces a new list
        // rather than changing this one.
        _result
      } finally {
        // Closed after the last row, or when a read throws part way through the rows.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of all novels in the same order as getAll, read-only and without a transaction.
   * The list it returns is a snapshot that later writes do not change.
   */
  public override suspend fun getAllSync(): List<NovelInfo> {
    val _sql: String = "SELECT * FROM novels ORDER BY createTime DESC"
    // Same flags as getByIdSync; only the SQL text and the list-building loop differ.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Index lookups happen once per call, before the loop, so each row reuses the same
        // positions.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreateBy: Int = getColumnIndexOrThrow(_stmt, "createBy")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateBy: Int = getColumnIndexOrThrow(_stmt, "updateBy")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfSysOrgCode: Int = getColumnIndexOrThrow(_stmt, "sysOrgCode")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAuthor: Int = getColumnIndexOrThrow(_stmt, "author")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRegionId: Int = getColumnIndexOrThrow(_stmt, "regionId")
        val _columnIndexOfLocaleCode: Int = getColumnIndexOrThrow(_stmt, "localeCode")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfChapterCount: Int = getColumnIndexOrThrow(_stmt, "chapterCount")
        val _columnIndexOfLastChapterId: Int = getColumnIndexOrThrow(_stmt, "lastChapterId")
        val _columnIndexOfCollectNum: Int = getColumnIndexOrThrow(_stmt, "collectNum")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfRecommend: Int = getColumnIndexOrThrow(_stmt, "recommend")
        val _columnIndexOfViewsNum: Int = getColumnIndexOrThrow(_stmt, "viewsNum")
        val _columnIndexOfSearchNum: Int = getColumnIndexOrThrow(_stmt, "searchNum")
        val _columnIndexOfReadUserCount: Int = getColumnIndexOrThrow(_stmt, "readUserCount")
        val _columnIndexOfAuthorAvatar: Int = getColumnIndexOrThrow(_stmt, "authorAvatar")
        val _columnIndexOfOnBookshelf: Int = getColumnIndexOrThrow(_stmt, "onBookshelf")
        val _columnIndexOfRanking: Int = getColumnIndexOrThrow(_stmt, "ranking")
        val _columnIndexOfTodayIncome: Int = getColumnIndexOrThrow(_stmt, "todayIncome")
        val _columnIndexOfDownloadCount: Int = getColumnIndexOrThrow(_stmt, "downloadCount")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfAuthorDictText: Int = getColumnIndexOrThrow(_stmt, "authorDictText")
        val _columnIndexOfCategoryDictText: Int = getColumnIndexOrThrow(_stmt, "categoryDictText")
        val _columnIndexOfTagsDictText: Int = getColumnIndexOrThrow(_stmt, "tagsDictText")
        val _columnIndexOfStatusDictText: Int = getColumnIndexOrThrow(_stmt, "statusDictText")
        // An empty table yields an empty list.
        val _result: MutableList<NovelInfo> = mutableListOf()
        // Rows are read in ORDER BY createTime DESC order, the same as getAll.
        while (_stmt.step()) {
          val _item: NovelInfo
          _item = NovelInfo()
          // The non-null id is read straight into the new item.
          _item.id = _stmt.getText(_columnIndexOfId)
          if (_stmt.isNull(_columnIndexOfCreateBy)) {
            _item.createBy = null
          } else {
            _item.createBy = _stmt.getText(_columnIndexOfCreateBy)
          }
          if (_stmt.isNull(_columnIndexOfCreateTime)) {
            _item.createTime = null
          } else {
            _item.createTime = _stmt.getText(_columnIndexOfCreateTime)
          }
          if (_stmt.isNull(_columnIndexOfUpdateBy)) {
            _item.updateBy = null
          } else {
            _item.updateBy = _stmt.getText(_columnIndexOfUpdateBy)
          }
          if (_stmt.isNull(_columnIndexOfUpdateTime)) {
            _item.updateTime = null
          } else {
            _item.updateTime = _stmt.getText(_columnIndexOfUpdateTime)
          }
          if (_stmt.isNull(_columnIndexOfSysOrgCode)) {
            _item.sysOrgCode = null
          } else {
            _item.sysOrgCode = _stmt.getText(_columnIndexOfSysOrgCode)
          }
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null
          } else {
            _item.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAuthor)) {
            _item.author = null
          } else {
            _item.author = _stmt.getText(_columnIndexOfAuthor)
          }
          if (_stmt.isNull(_columnIndexOfAuthorName)) {
            _item.authorName = null
          } else {
            _item.authorName = _stmt.getText(_columnIndexOfAuthorName)
          }
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _item.coverUrl = null
          } else {
            _item.coverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _item.description = null
          } else {
            _item.description = _stmt.getText(_columnIndexOfDescription)
          }
          if (_stmt.isNull(_columnIndexOfRegionId)) {
            _item.regionId = null
          } else {
            _item.regionId = _stmt.getText(_columnIndexOfRegionId)
          }
          if (_stmt.isNull(_columnIndexOfLocaleCode)) {
            _item.localeCode = null
          } else {
            _item.localeCode = _stmt.getText(_columnIndexOfLocaleCode)
          }
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _item.category = null
          } else {
            _item.category = _stmt.getText(_columnIndexOfCategory)
          }
          if (_stmt.isNull(_columnIndexOfTags)) {
            _item.tags = null
          } else {
            _item.tags = _stmt.getText(_columnIndexOfTags)
          }
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _item.status = null
          } else {
            _item.status = _stmt.getText(_columnIndexOfStatus)
          }
          if (_stmt.isNull(_columnIndexOfWordCount)) {
            _item.wordCount = null
          } else {
            _item.wordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfChapterCount)) {
            _item.chapterCount = null
          } else {
            _item.chapterCount = _stmt.getLong(_columnIndexOfChapterCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfLastChapterId)) {
            _item.lastChapterId = null
          } else {
            _item.lastChapterId = _stmt.getText(_columnIndexOfLastChapterId)
          }
          if (_stmt.isNull(_columnIndexOfCollectNum)) {
            _item.collectNum = null
          } else {
            _item.collectNum = _stmt.getLong(_columnIndexOfCollectNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfScore)) {
            _item.score = null
          } else {
            // Float narrowing from the stored double, as in the other readers.
            _item.score = _stmt.getDouble(_columnIndexOfScore).toFloat()
          }
          if (_stmt.isNull(_columnIndexOfRecommend)) {
            _item.recommend = null
          } else {
            _item.recommend = _stmt.getText(_columnIndexOfRecommend)
          }
          if (_stmt.isNull(_columnIndexOfViewsNum)) {
            _item.viewsNum = null
          } else {
            _item.viewsNum = _stmt.getLong(_columnIndexOfViewsNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfSearchNum)) {
            _item.searchNum = null
          } else {
            _item.searchNum = _stmt.getLong(_columnIndexOfSearchNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfReadUserCount)) {
            _item.readUserCount = null
          } else {
            _item.readUserCount = _stmt.getLong(_columnIndexOfReadUserCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfAuthorAvatar)) {
            _item.authorAvatar = null
          } else {
            _item.authorAvatar = _stmt.getText(_columnIndexOfAuthorAvatar)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfOnBookshelf)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfOnBookshelf).toInt()
          }
          // Same Boolean rule: NULL stays null and any nonzero integer is true.
          _item.onBookshelf = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfRanking)) {
            _item.ranking = null
          } else {
            _item.ranking = _stmt.getLong(_columnIndexOfRanking).toInt()
          }
          if (_stmt.isNull(_columnIndexOfTodayIncome)) {
            _item.todayIncome = null
          } else {
            _item.todayIncome = _stmt.getLong(_columnIndexOfTodayIncome).toInt()
          }
          // Always read as numbers, with no null handling.
          _item.downloadCount = _stmt.getLong(_columnIndexOfDownloadCount).toInt()
          _item.downloadStatus = _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
          if (_stmt.isNull(_columnIndexOfAuthorDictText)) {
            _item.authorDictText = null
          } else {
            _item.authorDictText = _stmt.getText(_columnIndexOfAuthorDictText)
          }
          if (_stmt.isNull(_columnIndexOfCategoryDictText)) {
            _item.categoryDictText = null
          } else {
            _item.categoryDictText = _stmt.getText(_columnIndexOfCategoryDictText)
          }
          if (_stmt.isNull(_columnIndexOfTagsDictText)) {
            _item.tagsDictText = null
          } else {
            _item.tagsDictText = _stmt.getText(_columnIndexOfTagsDictText)
          }
          if (_stmt.isNull(_columnIndexOfStatusDictText)) {
            _item.statusDictText = null
          } else {
            _item.statusDictText = _stmt.getText(_columnIndexOfStatusDictText)
          }
          // Appended in row order.
          _result.add(_item)
        }
        // Returned once; no observation of later writes.
        _result
      } finally {
        // The statement is released before performSuspending returns the list.
        _stmt.close()
      }
    }
  }

  /**
   * Flow of novels whose category equals the argument, newest createTime first. SQL = never
   * matches NULL, so rows with a NULL category never appear whatever the argument. Like the other
   * Flows it runs again after any write to novels.
   */
  public override fun getByCategory(category: String): Flow<List<NovelInfo>> {
    val _sql: String = "SELECT * FROM novels WHERE category = ? ORDER BY createTime DESC"
    // Watches the whole novels table, so writes to novels in other categories also make this query
    // run again.
    return createFlow(__db, false, arrayOf("novels")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // category fills the single placeholder as text, and the match is on the exact stored
        // text.
        _stmt.bindText(_argIndex, category)
        // Column positions come from names, as in the other readers, so the WHERE clause does not
        // change the mapping.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreateBy: Int = getColumnIndexOrThrow(_stmt, "createBy")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateBy: Int = getColumnIndexOrThrow(_stmt, "updateBy")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfSysOrgCode: Int = getColumnIndexOrThrow(_stmt, "sysOrgCode")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAuthor: Int = getColumnIndexOrThrow(_stmt, "author")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRegionId: Int = getColumnIndexOrThrow(_stmt, "regionId")
        val _columnIndexOfLocaleCode: Int = getColumnIndexOrThrow(_stmt, "localeCode")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfChapterCount: Int = getColumnIndexOrThrow(_stmt, "chapterCount")
        val _columnIndexOfLastChapterId: Int = getColumnIndexOrThrow(_stmt, "lastChapterId")
        val _columnIndexOfCollectNum: Int = getColumnIndexOrThrow(_stmt, "collectNum")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfRecommend: Int = getColumnIndexOrThrow(_stmt, "recommend")
        val _columnIndexOfViewsNum: Int = getColumnIndexOrThrow(_stmt, "viewsNum")
        val _columnIndexOfSearchNum: Int = getColumnIndexOrThrow(_stmt, "searchNum")
        val _columnIndexOfReadUserCount: Int = getColumnIndexOrThrow(_stmt, "readUserCount")
        val _columnIndexOfAuthorAvatar: Int = getColumnIndexOrThrow(_stmt, "authorAvatar")
        val _columnIndexOfOnBookshelf: Int = getColumnIndexOrThrow(_stmt, "onBookshelf")
        val _columnIndexOfRanking: Int = getColumnIndexOrThrow(_stmt, "ranking")
        val _columnIndexOfTodayIncome: Int = getColumnIndexOrThrow(_stmt, "todayIncome")
        val _columnIndexOfDownloadCount: Int = getColumnIndexOrThrow(_stmt, "downloadCount")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfAuthorDictText: Int = getColumnIndexOrThrow(_stmt, "authorDictText")
        val _columnIndexOfCategoryDictText: Int = getColumnIndexOrThrow(_stmt, "categoryDictText")
        val _columnIndexOfTagsDictText: Int = getColumnIndexOrThrow(_stmt, "tagsDictText")
        val _columnIndexOfStatusDictText: Int = getColumnIndexOrThrow(_stmt, "statusDictText")
        // A category with no novels gives an empty list.
        val _result: MutableList<NovelInfo> = mutableListOf()
        // Only rows that passed the WHERE reach this loop, in newest-first order.
        while (_stmt.step()) {
          val _item: NovelInfo
          _item = NovelInfo()
          _item.id = _stmt.getText(_columnIndexOfId)
          if (_stmt.isNull(_columnIndexOfCreateBy)) {
            _item.createBy = null
          } else {
            _item.createBy = _stmt.getText(_columnIndexOfCreateBy)
          }
          if (_stmt.isNull(_columnIndexOfCreateTime)) {
            _item.createTime = null
          } else {
            _item.createTime = _stmt.getText(_columnIndexOfCreateTime)
          }
          if (_stmt.isNull(_columnIndexOfUpdateBy)) {
            _item.updateBy = null
          } else {
            _item.updateBy = _stmt.getText(_columnIndexOfUpdateBy)
          }
          if (_stmt.isNull(_columnIndexOfUpdateTime)) {
            _item.updateTime = null
          } else {
            _item.updateTime = _stmt.getText(_columnIndexOfUpdateTime)
          }
          if (_stmt.isNull(_columnIndexOfSysOrgCode)) {
            _item.sysOrgCode = null
          } else {
            _item.sysOrgCode = _stmt.getText(_columnIndexOfSysOrgCode)
          }
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null
          } else {
            _item.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAuthor)) {
            _item.author = null
          } else {
            _item.author = _stmt.getText(_columnIndexOfAuthor)
          }
          if (_stmt.isNull(_columnIndexOfAuthorName)) {
            _item.authorName = null
          } else {
            _item.authorName = _stmt.getText(_columnIndexOfAuthorName)
          }
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _item.coverUrl = null
          } else {
            _item.coverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _item.description = null
          } else {
            _item.description = _stmt.getText(_columnIndexOfDescription)
          }
          if (_stmt.isNull(_columnIndexOfRegionId)) {
            _item.regionId = null
          } else {
            _item.regionId = _stmt.getText(_columnIndexOfRegionId)
          }
          if (_stmt.isNull(_columnIndexOfLocaleCode)) {
            _item.localeCode = null
          } else {
            _item.localeCode = _stmt.getText(_columnIndexOfLocaleCode)
          }
          // Rows reaching here always have a non-null category equal to the argument, since =
          // never matches NULL. The isNull branch keeps this mapping the same as in the other
          // readers.
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _item.category = null
          } else {
            _item.category = _stmt.getText(_columnIndexOfCategory)
          }
          if (_stmt.isNull(_columnIndexOfTags)) {
            _item.tags = null
          } else {
            _item.tags = _stmt.getText(_columnIndexOfTags)
          }
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _item.status = null
          } else {
            _item.status = _stmt.getText(_columnIndexOfStatus)
          }
          if (_stmt.isNull(_columnIndexOfWordCount)) {
            _item.wordCount = null
          } else {
            _item.wordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfChapterCount)) {
            _item.chapterCount = null
          } else {
            _item.chapterCount = _stmt.getLong(_columnIndexOfChapterCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfLastChapterId)) {
            _item.lastChapterId = null
          } else {
            _item.lastChapterId = _stmt.getText(_columnIndexOfLastChapterId)
          }
          if (_stmt.isNull(_columnIndexOfCollectNum)) {
            _item.collectNum = null
          } else {
            _item.collectNum = _stmt.getLong(_columnIndexOfCollectNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfScore)) {
            _item.score = null
          } else {
            // The score narrows from double to float, as everywhere else in this class.
            _item.score = _stmt.getDouble(_columnIndexOfScore).toFloat()
          }
          if (_stmt.isNull(_columnIndexOfRecommend)) {
            _item.recommend = null
          } else {
            _item.recommend = _stmt.getText(_columnIndexOfRecommend)
          }
          if (_stmt.isNull(_columnIndexOfViewsNum)) {
            _item.viewsNum = null
          } else {
            _item.viewsNum = _stmt.getLong(_columnIndexOfViewsNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfSearchNum)) {
            _item.searchNum = null
          } else {
            _item.searchNum = _stmt.getLong(_columnIndexOfSearchNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfReadUserCount)) {
            _item.readUserCount = null
          } else {
            _item.readUserCount = _stmt.getLong(_columnIndexOfReadUserCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfAuthorAvatar)) {
            _item.authorAvatar = null
          } else {
            _item.authorAvatar = _stmt.getText(_columnIndexOfAuthorAvatar)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfOnBookshelf)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfOnBookshelf).toInt()
          }
          // Same nonzero-is-true rule for onBookshelf.
          _item.onBookshelf = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfRanking)) {
            _item.ranking = null
          } else {
            _item.ranking = _stmt.getLong(_columnIndexOfRanking).toInt()
          }
          if (_stmt.isNull(_columnIndexOfTodayIncome)) {
            _item.todayIncome = null
          } else {
            _item.todayIncome = _stmt.getLong(_columnIndexOfTodayIncome).toInt()
          }
          // The download columns are read as plain numbers here as well.
          _item.downloadCount = _stmt.getLong(_columnIndexOfDownloadCount).toInt()
          _item.downloadStatus = _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
          if (_stmt.isNull(_columnIndexOfAuthorDictText)) {
            _item.authorDictText = null
          } else {
            _item.authorDictText = _stmt.getText(_columnIndexOfAuthorDictText)
          }
          if (_stmt.isNull(_columnIndexOfCategoryDictText)) {
            _item.categoryDictText = null
          } else {
            _item.categoryDictText = _stmt.getText(_columnIndexOfCategoryDictText)
          }
          if (_stmt.isNull(_columnIndexOfTagsDictText)) {
            _item.tagsDictText = null
          } else {
            _item.tagsDictText = _stmt.getText(_columnIndexOfTagsDictText)
          }
          if (_stmt.isNull(_columnIndexOfStatusDictText)) {
            _item.statusDictText = null
          } else {
            _item.statusDictText = _stmt.getText(_columnIndexOfStatusDictText)
          }
          // Each matching novel is added once, in query order.
          _result.add(_item)
        }
        _result
      } finally {
        // Closed in finally, whatever happened during the loop.
        _stmt.close()
      }
    }
  }

  /**
   * Flow of novels whose status text equals the argument, newest createTime first. As in
   * getByCategory, NULL status rows never match, and the query runs again after any write to
   * novels, including writes that leave status alone.
   */
  public override fun getByStatus(status: String): Flow<List<NovelInfo>> {
    val _sql: String = "SELECT * FROM novels WHERE status = ? ORDER BY createTime DESC"
    // Table-level tracking: an updateDownloadCount call on any novel makes this query run again.
    return createFlow(__db, false, arrayOf("novels")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // status is bound as text into the one placeholder, so the match is against the stored
        // text.
        _stmt.bindText(_argIndex, status)
        // Same name-based column lookup as the other queries.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreateBy: Int = getColumnIndexOrThrow(_stmt, "createBy")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateBy: Int = getColumnIndexOrThrow(_stmt, "updateBy")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfSysOrgCode: Int = getColumnIndexOrThrow(_stmt, "sysOrgCode")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAuthor: Int = getColumnIndexOrThrow(_stmt, "author")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfCoverUrl: Int = getColumnIndexOrThrow(_stmt, "coverUrl")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRegionId: Int = getColumnIndexOrThrow(_stmt, "regionId")
        val _columnIndexOfLocaleCode: Int = getColumnIndexOrThrow(_stmt, "localeCode")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfChapterCount: Int = getColumnIndexOrThrow(_stmt, "chapterCount")
        val _columnIndexOfLastChapterId: Int = getColumnIndexOrThrow(_stmt, "lastChapterId")
        val _columnIndexOfCollectNum: Int = getColumnIndexOrThrow(_stmt, "collectNum")
        val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
        val _columnIndexOfRecommend: Int = getColumnIndexOrThrow(_stmt, "recommend")
        val _columnIndexOfViewsNum: Int = getColumnIndexOrThrow(_stmt, "viewsNum")
        val _columnIndexOfSearchNum: Int = getColumnIndexOrThrow(_stmt, "searchNum")
        val _columnIndexOfReadUserCount: Int = getColumnIndexOrThrow(_stmt, "readUserCount")
        val _columnIndexOfAuthorAvatar: Int = getColumnIndexOrThrow(_stmt, "authorAvatar")
        val _columnIndexOfOnBookshelf: Int = getColumnIndexOrThrow(_stmt, "onBookshelf")
        val _columnIndexOfRanking: Int = getColumnIndexOrThrow(_stmt, "ranking")
        val _columnIndexOfTodayIncome: Int = getColumnIndexOrThrow(_stmt, "todayIncome")
        val _columnIndexOfDownloadCount: Int = getColumnIndexOrThrow(_stmt, "downloadCount")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfAuthorDictText: Int = getColumnIndexOrThrow(_stmt, "authorDictText")
        val _columnIndexOfCategoryDictText: Int = getColumnIndexOrThrow(_stmt, "categoryDictText")
        val _columnIndexOfTagsDictText: Int = getColumnIndexOrThrow(_stmt, "tagsDictText")
        val _columnIndexOfStatusDictText: Int = getColumnIndexOrThrow(_stmt, "statusDictText")
        // No matching status gives an empty list.
        val _result: MutableList<NovelInfo> = mutableListOf()
        // Rows arrive newest createTime first, and each becomes one NovelInfo.
        while (_stmt.step()) {
          val _item: NovelInfo
          _item = NovelInfo()
          _item.id = _stmt.getText(_columnIndexOfId)
          if (_stmt.isNull(_columnIndexOfCreateBy)) {
            _item.createBy = null
          } else {
            _item.createBy = _stmt.getText(_columnIndexOfCreateBy)
          }
          if (_stmt.isNull(_columnIndexOfCreateTime)) {
            _item.createTime = null
          } else {
            _item.createTime = _stmt.getText(_columnIndexOfCreateTime)
          }
          if (_stmt.isNull(_columnIndexOfUpdateBy)) {
            _item.updateBy = null
          } else {
            _item.updateBy = _stmt.getText(_columnIndexOfUpdateBy)
          }
          if (_stmt.isNull(_columnIndexOfUpdateTime)) {
            _item.updateTime = null
          } else {
            _item.updateTime = _stmt.getText(_columnIndexOfUpdateTime)
          }
          if (_stmt.isNull(_columnIndexOfSysOrgCode)) {
            _item.sysOrgCode = null
          } else {
            _item.sysOrgCode = _stmt.getText(_columnIndexOfSysOrgCode)
          }
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null
          } else {
            _item.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAuthor)) {
            _item.author = null
          } else {
            _item.author = _stmt.getText(_columnIndexOfAuthor)
          }
          if (_stmt.isNull(_columnIndexOfAuthorName)) {
            _item.authorName = null
          } else {
            _item.authorName = _stmt.getText(_columnIndexOfAuthorName)
          }
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _item.coverUrl = null
          } else {
            _item.coverUrl = _stmt.getText(_columnIndexOfCoverUrl)
          }
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _item.description = null
          } else {
            _item.description = _stmt.getText(_columnIndexOfDescription)
          }
          if (_stmt.isNull(_columnIndexOfRegionId)) {
            _item.regionId = null
          } else {
            _item.regionId = _stmt.getText(_columnIndexOfRegionId)
          }
          if (_stmt.isNull(_columnIndexOfLocaleCode)) {
            _item.localeCode = null
          } else {
            _item.localeCode = _stmt.getText(_columnIndexOfLocaleCode)
          }
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _item.category = null
          } else {
            _item.category = _stmt.getText(_columnIndexOfCategory)
          }
          if (_stmt.isNull(_columnIndexOfTags)) {
            _item.tags = null
          } else {
            _item.tags = _stmt.getText(_columnIndexOfTags)
          }
          // Rows here always carry a non-null status equal to the argument, so the else branch is
          // the one taken.
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _item.status = null
          } else {
            _item.status = _stmt.getText(_columnIndexOfStatus)
          }
          if (_stmt.isNull(_columnIndexOfWordCount)) {
            _item.wordCount = null
          } else {
            _item.wordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfChapterCount)) {
            _item.chapterCount = null
          } else {
            _item.chapterCount = _stmt.getLong(_columnIndexOfChapterCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfLastChapterId)) {
            _item.lastChapterId = null
          } else {
            _item.lastChapterId = _stmt.getText(_columnIndexOfLastChapterId)
          }
          if (_stmt.isNull(_columnIndexOfCollectNum)) {
            _item.collectNum = null
          } else {
            _item.collectNum = _stmt.getLong(_columnIndexOfCollectNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfScore)) {
            _item.score = null
          } else {
            // The score is read as a double and narrowed to a float.
            _item.score = _stmt.getDouble(_columnIndexOfScore).toFloat()
          }
          if (_stmt.isNull(_columnIndexOfRecommend)) {
            _item.recommend = null
          } else {
            _item.recommend = _stmt.getText(_columnIndexOfRecommend)
          }
          if (_stmt.isNull(_columnIndexOfViewsNum)) {
            _item.viewsNum = null
          } else {
            _item.viewsNum = _stmt.getLong(_columnIndexOfViewsNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfSearchNum)) {
            _item.searchNum = null
          } else {
            _item.searchNum = _stmt.getLong(_columnIndexOfSearchNum).toInt()
          }
          if (_stmt.isNull(_columnIndexOfReadUserCount)) {
            _item.readUserCount = null
          } else {
            _item.readUserCount = _stmt.getLong(_columnIndexOfReadUserCount).toInt()
          }
          if (_stmt.isNull(_columnIndexOfAuthorAvatar)) {
            _item.authorAvatar = null
          } else {
            _item.authorAvatar = _stmt.getText(_columnIndexOfAuthorAvatar)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfOnBookshelf)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfOnBookshelf).toInt()
          }
          // onBookshelf is decoded the same way as in every other reader.
          _item.onBookshelf = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfRanking)) {
            _item.ranking = null
          } else {
            _item.ranking = _stmt.getLong(_columnIndexOfRanking).toInt()
          }
          if (_stmt.isNull(_columnIndexOfTodayIncome)) {
            _item.todayIncome = null
          } else {
            _item.todayIncome = _stmt.getLong(_columnIndexOfTodayIncome).toInt()
          }
          // These columns have no null handling, the same as in the other readers.
          _item.downloadCount = _stmt.getLong(_columnIndexOfDownloadCount).toInt()
          _item.downloadStatus = _stmt.getLong(_columnIndexOfDownloadStatus).toInt()
          if (_stmt.isNull(_columnIndexOfAuthorDictText)) {
            _item.authorDictText = null
          } else {
            _item.authorDictText = _stmt.getText(_columnIndexOfAuthorDictText)
          }
          if (_stmt.isNull(_columnIndexOfCategoryDictText)) {
            _item.categoryDictText = null
          } else {
            _item.categoryDictText = _stmt.getText(_columnIndexOfCategoryDictText)
          }
          if (_stmt.isNull(_columnIndexOfTagsDictText)) {
            _item.tagsDictText = null
          } else {
            _item.tagsDictText = _stmt.getText(_columnIndexOfTagsDictText)
          }
          if (_stmt.isNull(_columnIndexOfStatusDictText)) {
            _item.statusDictText = null
          } else {
            _item.statusDictText = _stmt.getText(_columnIndexOfStatusDictText)
          }
          // Appended in query order.
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is released after the rows are read or on failure.
        _stmt.close()
      }
    }
  }

  /**
   * Sets only downloadCount, downloadStatus and updateTime on the row with novelId, in a
   * read-write transaction, and leaves all other columns untouched. It returns Unit, so a novelId
   * with no row changes nothing and nothing reports it. When a row does change, the Flow queries
   * above run again.
   */
  public override suspend fun updateDownloadCount(
    novelId: String,
    downloadCount: Int,
    downloadStatus: Int,
    time: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE novels SET downloadCount = ?, downloadStatus = ?, updateTime = ? WHERE id = ?"
    // Prepared inside the transaction block, so the statement and the write share the one
    // connection performSuspending provides.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Placeholder indices follow the SQL text: 1 is downloadCount, 2 is downloadStatus, 3 is
      // updateTime and 4 is the id in WHERE.
      _stmt.bindLong(_argIndex, downloadCount.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, downloadStatus.toLong())
      _argIndex = 3
      // time is bound as an integer, while the entity mappers bind and read updateTime as text.
      // getText on a stored integer returns its decimal digits, so 123 reads back as "123".
      _stmt.bindLong(_argIndex, time)
      _argIndex = 4
      // novelId goes last because the WHERE placeholder comes after the three SET placeholders in
      // the SQL text.
      _stmt.bindText(_argIndex, novelId)
      // step() runs the UPDATE. Its Boolean result is not used, since an UPDATE yields no rows to
      // read.
      _stmt.step()
    } finally {
      // Closed whether step() succeeds or throws, and a thrown error still passes out of
      // performSuspending.
      _stmt.close()
    }
  }

  /**
   * Deletes the rows whose id equals the argument and returns how many were removed, 0 when none
   * matched. Unlike delete, it needs only the id and no NovelInfo.
   */
  public override suspend fun deleteById(id: String): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM novels WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The id fills the single placeholder, as in the single-row readers.
      _stmt.bindText(_argIndex, id)
      // The DELETE must run before the change count is read. Reading the count first would report
      // the previous statement's count instead.
      _stmt.step()
      // Asks the same connection how many rows the statement just run changed. As the last
      // expression of the try block, that count is the method's result, and finally does not alter
      // it.
      getTotalChangedRows(_connection)
    } finally {
      // Closing happens after the count is taken, so the count always comes from this statement.
      _stmt.close()
    }
  }

  /**
   * Empties the novels table in one transaction and returns how many rows were removed, 0 for an
   * empty table. When rows were removed, the Flows above run again, and getAll then emits an empty
   * list and getById emits null.
   */
  public override suspend fun deleteAll(): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM novels"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // No placeholders to bind; step() runs the DELETE over every row at once.
      _stmt.step()
      // Read right after step(), so it counts every row this DELETE removed.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports which type converter classes this DAO needs. The list is empty because every field
   * maps directly to a text, integer or real column, and Boolean is turned into 0 or 1 inline.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
