/*
 * Stores and reads chapter rows of the `chapters` table through a Room database, mapping each row
 * to and from ChapterInfo. Writes go through three adapters, each pairing an SQL statement with a
 * bind routine that fills its placeholders in column order. Reads prepare a statement, bind
 * arguments, step through the rows to rebuild ChapterInfo objects, and close the statement in a
 * finally block. The Flow and PagingSource queries watch the `chapters` table and run again after
 * it is written. Nullable columns become null, integers are narrowed from Long to Int, and
 * `unlocked` is stored as 1, 0 or NULL.
 */
package com.lc.lc_484.model.dao

import androidx.paging.PagingSource
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.coroutines.createFlow
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.lc.lc_484.model.response.ChapterInfo
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements ChapterDao over the given RoomDatabase. Besides the database handle it holds only
 * three statement adapters. Each method gets a connection for the length of its block through
 * Room's helpers, and keeps no state between calls.
 */
@Suppress("UNCHECKED_CAST")
public class ChapterDao_Impl(
  private val db: RoomDatabase,
) : ChapterDao {
  /**
   * Adapter for plain inserts, used by insertChapter. The SQL text comes from createQuery, and
   * bind writes each entity's values into that statement in the order the column list names them.
   */
  private val insertAdapter: EntityInsertAdapter<ChapterInfo> = object :
      EntityInsertAdapter<ChapterInfo>() {
    // OR ABORT makes a constraint violation, such as a second row with an existing key, abort this
    // statement. The error then surfaces as an exception from insertChapter, and the statement
    // writes no row.
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `chapters` (`id`,`createBy`,`createTime`,`updateBy`,`updateTime`,`sysOrgCode`,`novelId`,`chapterNo`,`title`,`content`,`wordCount`,`izVip`,`price`,`releaseTime`,`unlocked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Placeholder n takes the nth column in the list above. Adding or moving a column needs the
    // same change here, in the replace adapter and in the update adapter, or values land in the
    // wrong columns.
    protected override fun bind(statement: SQLiteStatement, entity: ChapterInfo) {
      // id is bound without a null check because the entity declares it non-null; every other
      // field is nullable and goes through the same null-or-value branch.
      statement.bindText(1, entity.id)
      val _tmpCreateBy: String? = entity.createBy
      // A null field binds SQL NULL rather than an empty string or zero, so the read methods turn
      // it back into null.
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
      val _tmpNovelId: String? = entity.novelId
      if (_tmpNovelId == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpNovelId)
      }
      // Int fields are widened to Long because statements bind integers only as 64-bit values; the
      // read methods narrow them back with toInt().
      val _tmpChapterNo: Int? = entity.chapterNo
      if (_tmpChapterNo == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _tmpChapterNo.toLong())
      }
      val _tmpTitle: String? = entity.title
      if (_tmpTitle == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _tmpTitle)
      }
      val _tmpContent: String? = entity.content
      if (_tmpContent == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _tmpContent)
      }
      val _tmpWordCount: Int? = entity.wordCount
      if (_tmpWordCount == null) {
        statement.bindNull(11)
      } else {
        statement.bindLong(11, _tmpWordCount.toLong())
      }
      val _tmpIzVip: String? = entity.izVip
      if (_tmpIzVip == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpIzVip)
      }
      val _tmpPrice: Int? = entity.price
      if (_tmpPrice == null) {
        statement.bindNull(13)
      } else {
        statement.bindLong(13, _tmpPrice.toLong())
      }
      val _tmpReleaseTime: String? = entity.releaseTime
      if (_tmpReleaseTime == null) {
        statement.bindNull(14)
      } else {
        statement.bindText(14, _tmpReleaseTime)
      }
      val _tmpUnlocked: Boolean? = entity.unlocked
      // Booleans are stored as integers: true binds 1, false binds 0 and null stays NULL. This
      // matches the read methods, which treat any non-zero value as true.
      val _tmp: Int? = _tmpUnlocked?.let { if (it) 1 else 0 }
      if (_tmp == null) {
        statement.bindNull(15)
      } else {
        statement.bindLong(15, _tmp.toLong())
      }
    }
  }

  /**
   * Adapter used by insertChapters. It shares the column list and bind order of insertAdapter and
   * differs only in how a conflict is resolved.
   */
  private val insertOrReplaceAdapter: EntityInsertAdapter<ChapterInfo> = object :
      EntityInsertAdapter<ChapterInfo>() {
    // OR REPLACE resolves a conflict by deleting the existing row and inserting this one. Saving a
    // chapter again therefore overwrites every column, and fields that are null in the new object
    // become NULL in the table.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `chapters` (`id`,`createBy`,`createTime`,`updateBy`,`updateTime`,`sysOrgCode`,`novelId`,`chapterNo`,`title`,`content`,`wordCount`,`izVip`,`price`,`releaseTime`,`unlocked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Same fifteen bindings, in the same order, as the plain insert adapter.
    protected override fun bind(statement: SQLiteStatement, entity: ChapterInfo) {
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
      val _tmpNovelId: String? = entity.novelId
      if (_tmpNovelId == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpNovelId)
      }
      val _tmpChapterNo: Int? = entity.chapterNo
      if (_tmpChapterNo == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _tmpChapterNo.toLong())
      }
      val _tmpTitle: String? = entity.title
      if (_tmpTitle == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _tmpTitle)
      }
      val _tmpContent: String? = entity.content
      if (_tmpContent == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _tmpContent)
      }
      val _tmpWordCount: Int? = entity.wordCount
      if (_tmpWordCount == null) {
        statement.bindNull(11)
      } else {
        statement.bindLong(11, _tmpWordCount.toLong())
      }
      val _tmpIzVip: String? = entity.izVip
      if (_tmpIzVip == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpIzVip)
      }
      val _tmpPrice: Int? = entity.price
      if (_tmpPrice == null) {
        statement.bindNull(13)
      } else {
        statement.bindLong(13, _tmpPrice.toLong())
      }
      val _tmpReleaseTime: String? = entity.releaseTime
      if (_tmpReleaseTime == null) {
        statement.bindNull(14)
      } else {
        statement.bindText(14, _tmpReleaseTime)
      }
      val _tmpUnlocked: Boolean? = entity.unlocked
      val _tmp: Int? = _tmpUnlocked?.let { if (it) 1 else 0 }
      if (_tmp == null) {
        statement.bindNull(15)
      } else {
        statement.bindLong(15, _tmp.toLong())
      }
    }
  }

  /**
   * Adapter for updateChapter and updateChapters. It rewrites a whole row found by its id and
   * reports how many rows the statement changed.
   */
  private val updateAdapter: EntityDeleteOrUpdateAdapter<ChapterInfo> = object :
      EntityDeleteOrUpdateAdapter<ChapterInfo>() {
    // The SET list covers all fifteen columns, id included, and the WHERE clause matches on id
    // through a sixteenth placeholder. A ChapterInfo whose id has no row changes nothing and
    // raises no error.
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `chapters` SET `id` = ?,`createBy` = ?,`createTime` = ?,`updateBy` = ?,`updateTime` = ?,`sysOrgCode` = ?,`novelId` = ?,`chapterNo` = ?,`title` = ?,`content` = ?,`wordCount` = ?,`izVip` = ?,`price` = ?,`releaseTime` = ?,`unlocked` = ? WHERE `id` = ?"

    // Placeholders 1 to 15 feed the SET list in column order, exactly as the insert adapters bind
    // them.
    protected override fun bind(statement: SQLiteStatement, entity: ChapterInfo) {
      // Because SET and WHERE both take entity.id, binding id into SET writes the key back
      // unchanged.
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
      val _tmpNovelId: String? = entity.novelId
      if (_tmpNovelId == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpNovelId)
      }
      val _tmpChapterNo: Int? = entity.chapterNo
      if (_tmpChapterNo == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _tmpChapterNo.toLong())
      }
      val _tmpTitle: String? = entity.title
      if (_tmpTitle == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _tmpTitle)
      }
      val _tmpContent: String? = entity.content
      if (_tmpContent == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _tmpContent)
      }
      val _tmpWordCount: Int? = entity.wordCount
      if (_tmpWordCount == null) {
        statement.bindNull(11)
      } else {
        statement.bindLong(11, _tmpWordCount.toLong())
      }
      val _tmpIzVip: String? = entity.izVip
      if (_tmpIzVip == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpIzVip)
      }
      val _tmpPrice: Int? = entity.price
      if (_tmpPrice == null) {
        statement.bindNull(13)
      } else {
        statement.bindLong(13, _tmpPrice.toLong())
      }
      val _tmpReleaseTime: String? = entity.releaseTime
      if (_tmpReleaseTime == null) {
        statement.bindNull(14)
      } else {
        statement.bindText(14, _tmpReleaseTime)
      }
      val _tmpUnlocked: Boolean? = entity.unlocked
      val _tmp: Int? = _tmpUnlocked?.let { if (it) 1 else 0 }
      if (_tmp == null) {
        statement.bindNull(15)
      } else {
        statement.bindLong(15, _tmp.toLong())
      }
      // The sixteenth placeholder is the WHERE id = ?. If it were left unbound it would stay NULL,
      // and `id = NULL` matches no row.
      statement.bindText(16, entity.id)
    }
  }

  /**
   * Runs the insert on a writable connection inside a transaction (read-only false, in-transaction
   * true). Because of OR ABORT, a duplicate key makes this call throw.
   */
  public override suspend fun insertChapter(chapter: ChapterInfo): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapter.insert(_connection, chapter)
  }

  /**
   * Inserts the whole list in one transaction with OR REPLACE, so existing chapters are
   * overwritten. If any row throws, the exception leaves the transaction and its earlier writes
   * roll back.
   */
  public override suspend fun insertChapters(chapters: List<ChapterInfo>): Unit = performSuspending(db, false, true) { _connection ->
    insertOrReplaceAdapter.insert(_connection, chapters)
  }

  /**
   * Updates one row by id in a write transaction. The changed-row count from handle is dropped, so
   * callers cannot tell whether a matching row existed.
   */
  public override suspend fun updateChapter(chapter: ChapterInfo): Unit = performSuspending(db, false, true) { _connection ->
    updateAdapter.handle(_connection, chapter)
  }

  /**
   * Updates every chapter in the list in one transaction and returns the total rows changed. For
   * example, three chapters of which only two ids exist in the table return 2, and an empty list
   * returns 0.
   */
  public override suspend fun updateChapters(chapters: List<ChapterInfo>): Int = performSuspending(db, false, true) { _connection ->
    var _result: Int = 0
    // handleMultiple runs the update once per entity and adds up each statement's changed-row
    // count.
    _result += updateAdapter.handleMultiple(_connection, chapters)
    _result
  }

  /**
   * Runs the interface's own body of updateChapterList inside one transaction. Whatever writes
   * that body makes are committed together, or rolled back together if it throws.
   */
  public override suspend fun updateChapterList(chapters: List<ChapterInfo>): Unit = performInTransactionSuspending(db) {
    // super refers to ChapterDao's method body; this class only adds the transaction around it.
    super@ChapterDao_Impl.updateChapterList(chapters)
  }

  /**
   * Returns a Flow that runs the query when collected and runs it again whenever the `chapters`
   * table is written. Each run emits a fresh list ordered by chapterNo.
   */
  public override fun getChaptersByNovelId(novelId: String): Flow<List<ChapterInfo>> {
    // Only seven columns are selected, so every item has null content, word count, release time
    // and audit fields, whatever the table holds.
    val _sql: String = """
        |
        |        SELECT id, novelId, 
        |            chapterNo, title,
        |           izVip, price, unlocked FROM chapters WHERE novelId = ? ORDER BY chapterNo ASC
        |    
        """.trimMargin()
    // The table-name array decides what the Flow observes, so writes to other tables do not re-run
    // this query. inTransaction false means each read is not wrapped in a transaction.
    return createFlow(db, false, arrayOf("chapters")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement whether the loop finishes or throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, novelId)
        val _result: MutableList<ChapterInfo> = mutableListOf()
        // step() moves to the next row and returns false after the last one, so a novel with no
        // chapters yields an empty list, never null.
        while (_stmt.step()) {
          val _item: ChapterInfo
          val _tmpId: String
          // Columns are read by fixed position following the SELECT list: 0 id, 1 novelId, 2
          // chapterNo, 3 title, 4 izVip, 5 price, 6 unlocked. Reordering the SELECT means changing
          // these indices.
          _tmpId = _stmt.getText(0)
          val _tmpNovelId: String?
          if (_stmt.isNull(1)) {
            _tmpNovelId = null
          } else {
            _tmpNovelId = _stmt.getText(1)
          }
          val _tmpChapterNo: Int?
          if (_stmt.isNull(2)) {
            _tmpChapterNo = null
          } else {
            // getLong is narrowed with toInt(), so a stored value outside the Int range keeps only
            // its low 32 bits.
            _tmpChapterNo = _stmt.getLong(2).toInt()
          }
          val _tmpTitle: String?
          if (_stmt.isNull(3)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(3)
          }
          val _tmpIzVip: String?
          if (_stmt.isNull(4)) {
            _tmpIzVip = null
          } else {
            _tmpIzVip = _stmt.getText(4)
          }
          val _tmpPrice: Int?
          if (_stmt.isNull(5)) {
            _tmpPrice = null
          } else {
            _tmpPrice = _stmt.getLong(5).toInt()
          }
          val _tmpUnlocked: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(6)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(6).toInt()
          }
          // Any non-zero stored value reads as true: 1 or 2 both give true, 0 gives false and NULL
          // gives null.
          _tmpUnlocked = _tmp?.let { it != 0 }
          // Fields outside the SELECT list are set to null here, so these objects look the same as
          // rows whose columns really are NULL.
          _item = ChapterInfo(id = _tmpId,createBy = null,createTime = null,updateBy = null,updateTime = null,sysOrgCode = null,novelId = _tmpNovelId,chapterNo = _tmpChapterNo,title = _tmpTitle,content = null,wordCount = null,izVip = _tmpIzVip,price = _tmpPrice,releaseTime = null,unlocked = _tmpUnlocked)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query and mapping as getChaptersByNovelId, but only once as a suspend call,
   * returning a snapshot instead of observing the table.
   */
  public override suspend fun getChaptersByNovelIdSync(novelId: String): List<ChapterInfo> {
    val _sql: String = """
        |
        |        SELECT id, novelId, 
        |            chapterNo, title,
        |           izVip, price, unlocked FROM chapters WHERE novelId = ? ORDER BY chapterNo ASC
        |    
        """.trimMargin()
    // The arguments (db, true, false) ask for a read-only connection and no transaction. Every
    // one-shot read below uses the same pattern.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, novelId)
        val _result: MutableList<ChapterInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChapterInfo
          val _tmpId: String
          _tmpId = _stmt.getText(0)
          val _tmpNovelId: String?
          if (_stmt.isNull(1)) {
            _tmpNovelId = null
          } else {
            _tmpNovelId = _stmt.getText(1)
          }
          val _tmpChapterNo: Int?
          if (_stmt.isNull(2)) {
            _tmpChapterNo = null
          } else {
            _tmpChapterNo = _stmt.getLong(2).toInt()
          }
          val _tmpTitle: String?
          if (_stmt.isNull(3)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(3)
          }
          val _tmpIzVip: String?
          if (_stmt.isNull(4)) {
            _tmpIzVip = null
          } else {
            _tmpIzVip = _stmt.getText(4)
          }
          val _tmpPrice: Int?
          if (_stmt.isNull(5)) {
            _tmpPrice = null
          } else {
            _tmpPrice = _stmt.getLong(5).toInt()
          }
          val _tmpUnlocked: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(6)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(6).toInt()
          }
          _tmpUnlocked = _tmp?.let { it != 0 }
          _item = ChapterInfo(id = _tmpId,createBy = null,createTime = null,updateBy = null,updateTime = null,sysOrgCode = null,novelId = _tmpNovelId,chapterNo = _tmpChapterNo,title = _tmpTitle,content = null,wordCount = null,izVip = _tmpIzVip,price = _tmpPrice,releaseTime = null,unlocked = _tmpUnlocked)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads one page of full rows for a novel, with pageNo counted from 1. Rows are ordered by
   * chapterNo, so pages do not overlap while the table stays unchanged.
   */
  public override suspend fun getChaptersByNovelIdWithPageSize(
    novelId: String,
    pageNo: Int,
    pageSize: Int,
  ): List<ChapterInfo> {
    // OFFSET (pageNo - 1) * pageSize skips the earlier pages. pageNo 3 with pageSize 20 gives
    // LIMIT 20 OFFSET 40, which returns rows 41 to 60, and pageNo 1 gives offset 0. SQLite treats
    // a negative offset as zero, so pageNo 0 also returns the first page.
    val _sql: String = "SELECT * FROM chapters WHERE novelId = ? ORDER BY chapterNo ASC LIMIT ? OFFSET (? - 1) * ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, novelId)
        _argIndex = 2
        // Placeholders are bound in text order: novelId, then pageSize for LIMIT, then pageNo and
        // pageSize again for the OFFSET product. pageSize is bound twice because it appears twice
        // in the SQL.
        _stmt.bindLong(_argIndex, pageSize.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, pageNo.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, pageSize.toLong())
        // SELECT * gives no fixed column order, so each index is looked up by name once, before
        // the loop. A missing column throws here instead of producing wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreateBy: Int = getColumnIndexOrThrow(_stmt, "createBy")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateBy: Int = getColumnIndexOrThrow(_stmt, "updateBy")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfSysOrgCode: Int = getColumnIndexOrThrow(_stmt, "sysOrgCode")
        val _columnIndexOfNovelId: Int = getColumnIndexOrThrow(_stmt, "novelId")
        val _columnIndexOfChapterNo: Int = getColumnIndexOrThrow(_stmt, "chapterNo")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfIzVip: Int = getColumnIndexOrThrow(_stmt, "izVip")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfReleaseTime: Int = getColumnIndexOrThrow(_stmt, "releaseTime")
        val _columnIndexOfUnlocked: Int = getColumnIndexOrThrow(_stmt, "unlocked")
        val _result: MutableList<ChapterInfo> = mutableListOf()
        // Each step builds a new ChapterInfo from the current row. Nullable columns are checked
        // with isNull first, because getLong on a NULL column would give 0 rather than null.
        while (_stmt.step()) {
          val _item: ChapterInfo
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCreateBy: String?
          if (_stmt.isNull(_columnIndexOfCreateBy)) {
            _tmpCreateBy = null
          } else {
            _tmpCreateBy = _stmt.getText(_columnIndexOfCreateBy)
          }
          val _tmpCreateTime: String?
          if (_stmt.isNull(_columnIndexOfCreateTime)) {
            _tmpCreateTime = null
          } else {
            _tmpCreateTime = _stmt.getText(_columnIndexOfCreateTime)
          }
          val _tmpUpdateBy: String?
          if (_stmt.isNull(_columnIndexOfUpdateBy)) {
            _tmpUpdateBy = null
          } else {
            _tmpUpdateBy = _stmt.getText(_columnIndexOfUpdateBy)
          }
          val _tmpUpdateTime: String?
          if (_stmt.isNull(_columnIndexOfUpdateTime)) {
            _tmpUpdateTime = null
          } else {
            _tmpUpdateTime = _stmt.getText(_columnIndexOfUpdateTime)
          }
          val _tmpSysOrgCode: String?
          if (_stmt.isNull(_columnIndexOfSysOrgCode)) {
            _tmpSysOrgCode = null
          } else {
            _tmpSysOrgCode = _stmt.getText(_columnIndexOfSysOrgCode)
          }
          val _tmpNovelId: String?
          if (_stmt.isNull(_columnIndexOfNovelId)) {
            _tmpNovelId = null
          } else {
            _tmpNovelId = _stmt.getText(_columnIndexOfNovelId)
          }
          val _tmpChapterNo: Int?
          if (_stmt.isNull(_columnIndexOfChapterNo)) {
            _tmpChapterNo = null
          } else {
            _tmpChapterNo = _stmt.getLong(_columnIndexOfChapterNo).toInt()
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpContent: String?
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent)
          }
          val _tmpWordCount: Int?
          if (_stmt.isNull(_columnIndexOfWordCount)) {
            _tmpWordCount = null
          } else {
            _tmpWordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          }
          val _tmpIzVip: String?
          if (_stmt.isNull(_columnIndexOfIzVip)) {
            _tmpIzVip = null
          } else {
            _tmpIzVip = _stmt.getText(_columnIndexOfIzVip)
          }
          val _tmpPrice: Int?
          if (_stmt.isNull(_columnIndexOfPrice)) {
            _tmpPrice = null
          } else {
            _tmpPrice = _stmt.getLong(_columnIndexOfPrice).toInt()
          }
          val _tmpReleaseTime: String?
          if (_stmt.isNull(_columnIndexOfReleaseTime)) {
            _tmpReleaseTime = null
          } else {
            _tmpReleaseTime = _stmt.getText(_columnIndexOfReleaseTime)
          }
          val _tmpUnlocked: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfUnlocked)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfUnlocked).toInt()
          }
          _tmpUnlocked = _tmp?.let { it != 0 }
          // Every column of the table is mapped, so unlike the seven-column queries the result
          // carries content and audit fields.
          _item =
              ChapterInfo(id = _tmpId,createBy = _tmpCreateBy,createTime = _tmpCreateTime,updateBy = _tmpUpdateBy,updateTime = _tmpUpdateTime,sysOrgCode = _tmpSysOrgCode,novelId = _tmpNovelId,chapterNo = _tmpChapterNo,title = _tmpTitle,content = _tmpContent,wordCount = _tmpWordCount,izVip = _tmpIzVip,price = _tmpPrice,releaseTime = _tmpReleaseTime,unlocked = _tmpUnlocked)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds a PagingSource over all of a novel's chapters in ascending chapterNo order. The paging
   * library asks for pages, and this source loads each one by limit and offset.
   */
  public override fun getChaptersPagingSource(novelId: String): PagingSource<Int, ChapterInfo> {
    // There is no LIMIT here because LimitOffsetPagingSource adds the limit and offset for each
    // page it loads. It also counts the total rows from this query.
    val _sql: String = "SELECT * FROM chapters WHERE novelId = ? ORDER BY chapterNo ASC"
    // The lambda binds novelId and is stored with the query, so each page load and the count query
    // can bind the same argument to a fresh statement.
    val _rawQuery: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, novelId)
    }
    // Passing "chapters" registers the source for invalidation. A write to that table invalidates
    // it, and the pager then gets a new source by calling this method again.
    return object : LimitOffsetPagingSource<ChapterInfo>(_rawQuery, db, "chapters") {
        /**
         * Receives the page query already wrapped with its limit and offset, and maps its rows to
         * ChapterInfo on a read-only connection.
         */
        protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int):
            List<ChapterInfo> = performSuspending(db, true, false) { _connection ->
          val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
          // Calling the stored binding function puts novelId into the new statement. Without it
          // the WHERE clause would compare against NULL and every page would be empty.
          limitOffsetQuery.getBindingFunction().invoke(_stmt)
          try {
            // Column indices are looked up by name for every page, since each page uses a newly
            // prepared statement.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfCreateBy: Int = getColumnIndexOrThrow(_stmt, "createBy")
            val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
            val _columnIndexOfUpdateBy: Int = getColumnIndexOrThrow(_stmt, "updateBy")
            val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
            val _columnIndexOfSysOrgCode: Int = getColumnIndexOrThrow(_stmt, "sysOrgCode")
            val _columnIndexOfNovelId: Int = getColumnIndexOrThrow(_stmt, "novelId")
            val _columnIndexOfChapterNo: Int = getColumnIndexOrThrow(_stmt, "chapterNo")
            val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
            val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
            val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
            val _columnIndexOfIzVip: Int = getColumnIndexOrThrow(_stmt, "izVip")
            val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
            val _columnIndexOfReleaseTime: Int = getColumnIndexOrThrow(_stmt, "releaseTime")
            val _columnIndexOfUnlocked: Int = getColumnIndexOrThrow(_stmt, "unlocked")
            val _result: MutableList<ChapterInfo> = mutableListOf()
            // Rows in a page follow the query's chapterNo order, so consecutive pages continue the
            // same ascending sequence.
            while (_stmt.step()) {
              val _item: ChapterInfo
              val _tmpId: String
              _tmpId = _stmt.getText(_columnIndexOfId)
              val _tmpCreateBy: String?
              if (_stmt.isNull(_columnIndexOfCreateBy)) {
                _tmpCreateBy = null
              } else {
                _tmpCreateBy = _stmt.getText(_columnIndexOfCreateBy)
              }
              val _tmpCreateTime: String?
              if (_stmt.isNull(_columnIndexOfCreateTime)) {
                _tmpCreateTime = null
              } else {
                _tmpCreateTime = _stmt.getText(_columnIndexOfCreateTime)
              }
              val _tmpUpdateBy: String?
              if (_stmt.isNull(_columnIndexOfUpdateBy)) {
                _tmpUpdateBy = null
              } else {
                _tmpUpdateBy = _stmt.getText(_columnIndexOfUpdateBy)
              }
              val _tmpUpdateTime: String?
              if (_stmt.isNull(_columnIndexOfUpdateTime)) {
                _tmpUpdateTime = null
              } else {
                _tmpUpdateTime = _stmt.getText(_columnIndexOfUpdateTime)
              }
              val _tmpSysOrgCode: String?
              if (_stmt.isNull(_columnIndexOfSysOrgCode)) {
                _tmpSysOrgCode = null
              } else {
                _tmpSysOrgCode = _stmt.getText(_columnIndexOfSysOrgCode)
              }
              val _tmpNovelId: String?
              if (_stmt.isNull(_columnIndexOfNovelId)) {
                _tmpNovelId = null
              } else {
                _tmpNovelId = _stmt.getText(_columnIndexOfNovelId)
              }
              val _tmpChapterNo: Int?
              if (_stmt.isNull(_columnIndexOfChapterNo)) {
                _tmpChapterNo = null
              } else {
                _tmpChapterNo = _stmt.getLong(_columnIndexOfChapterNo).toInt()
              }
              val _tmpTitle: String?
              if (_stmt.isNull(_columnIndexOfTitle)) {
                _tmpTitle = null
              } else {
                _tmpTitle = _stmt.getText(_columnIndexOfTitle)
              }
              val _tmpContent: String?
              if (_stmt.isNull(_columnIndexOfContent)) {
                _tmpContent = null
              } else {
                _tmpContent = _stmt.getText(_columnIndexOfContent)
              }
              val _tmpWordCount: Int?
              if (_stmt.isNull(_columnIndexOfWordCount)) {
                _tmpWordCount = null
              } else {
                _tmpWordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
              }
              val _tmpIzVip: String?
              if (_stmt.isNull(_columnIndexOfIzVip)) {
                _tmpIzVip = null
              } else {
                _tmpIzVip = _stmt.getText(_columnIndexOfIzVip)
              }
              val _tmpPrice: Int?
              if (_stmt.isNull(_columnIndexOfPrice)) {
                _tmpPrice = null
              } else {
                _tmpPrice = _stmt.getLong(_columnIndexOfPrice).toInt()
              }
              val _tmpReleaseTime: String?
              if (_stmt.isNull(_columnIndexOfReleaseTime)) {
                _tmpReleaseTime = null
              } else {
                _tmpReleaseTime = _stmt.getText(_columnIndexOfReleaseTime)
              }
              val _tmpUnlocked: Boolean?
              val _tmp: Int?
              if (_stmt.isNull(_columnIndexOfUnlocked)) {
                _tmp = null
              } else {
                _tmp = _stmt.getLong(_columnIndexOfUnlocked).toInt()
              }
              _tmpUnlocked = _tmp?.let { it != 0 }
              _item =
                  ChapterInfo(id = _tmpId,createBy = _tmpCreateBy,createTime = _tmpCreateTime,updateBy = _tmpUpdateBy,updateTime = _tmpUpdateTime,sysOrgCode = _tmpSysOrgCode,novelId = _tmpNovelId,chapterNo = _tmpChapterNo,title = _tmpTitle,content = _tmpContent,wordCount = _tmpWordCount,izVip = _tmpIzVip,price = _tmpPrice,releaseTime = _tmpReleaseTime,unlocked = _tmpUnlocked)
              _result.add(_item)
            }
            _result
          } finally {
            _stmt.close()
          }
        }
    }
  }

  /**
   * Same paging source as getChaptersPagingSource, but ordered by chapterNo descending, so the
   * first page holds the highest chapter numbers.
   */
  public override fun getChaptersPagingSourceDesc(novelId: String): PagingSource<Int,
      ChapterInfo> {
    val _sql: String = "SELECT * FROM chapters WHERE novelId = ? ORDER BY chapterNo DESC"
    val _rawQuery: RoomRawQuery = RoomRawQuery(_sql) { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, novelId)
    }
    // Watches the same table, so writes invalidate this source just as they do the ascending one.
    return object : LimitOffsetPagingSource<ChapterInfo>(_rawQuery, db, "chapters") {
        protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int):
            List<ChapterInfo> = performSuspending(db, true, false) { _connection ->
          val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
          // Binds novelId onto each page statement, as the ascending source does.
          limitOffsetQuery.getBindingFunction().invoke(_stmt)
          try {
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfCreateBy: Int = getColumnIndexOrThrow(_stmt, "createBy")
            val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
            val _columnIndexOfUpdateBy: Int = getColumnIndexOrThrow(_stmt, "updateBy")
            val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
            val _columnIndexOfSysOrgCode: Int = getColumnIndexOrThrow(_stmt, "sysOrgCode")
            val _columnIndexOfNovelId: Int = getColumnIndexOrThrow(_stmt, "novelId")
            val _columnIndexOfChapterNo: Int = getColumnIndexOrThrow(_stmt, "chapterNo")
            val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
            val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
            val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
            val _columnIndexOfIzVip: Int = getColumnIndexOrThrow(_stmt, "izVip")
            val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
            val _columnIndexOfReleaseTime: Int = getColumnIndexOrThrow(_stmt, "releaseTime")
            val _columnIndexOfUnlocked: Int = getColumnIndexOrThrow(_stmt, "unlocked")
            val _result: MutableList<ChapterInfo> = mutableListOf()
            // Mapping is the same as in the ascending source; only the row order differs.
            while (_stmt.step()) {
              val _item: ChapterInfo
              val _tmpId: String
              _tmpId = _stmt.getText(_columnIndexOfId)
              val _tmpCreateBy: String?
              if (_stmt.isNull(_columnIndexOfCreateBy)) {
                _tmpCreateBy = null
              } else {
                _tmpCreateBy = _stmt.getText(_columnIndexOfCreateBy)
              }
              val _tmpCreateTime: String?
              if (_stmt.isNull(_columnIndexOfCreateTime)) {
                _tmpCreateTime = null
              } else {
                _tmpCreateTime = _stmt.getText(_columnIndexOfCreateTime)
              }
              val _tmpUpdateBy: String?
              if (_stmt.isNull(_columnIndexOfUpdateBy)) {
                _tmpUpdateBy = null
              } else {
                _tmpUpdateBy = _stmt.getText(_columnIndexOfUpdateBy)
              }
              val _tmpUpdateTime: String?
              if (_stmt.isNull(_columnIndexOfUpdateTime)) {
                _tmpUpdateTime = null
              } else {
                _tmpUpdateTime = _stmt.getText(_columnIndexOfUpdateTime)
              }
              val _tmpSysOrgCode: String?
              if (_stmt.isNull(_columnIndexOfSysOrgCode)) {
                _tmpSysOrgCode = null
              } else {
                _tmpSysOrgCode = _stmt.getText(_columnIndexOfSysOrgCode)
              }
              val _tmpNovelId: String?
              if (_stmt.isNull(_columnIndexOfNovelId)) {
                _tmpNovelId = null
              } else {
                _tmpNovelId = _stmt.getText(_columnIndexOfNovelId)
              }
              val _tmpChapterNo: Int?
              if (_stmt.isNull(_columnIndexOfChapterNo)) {
                _tmpChapterNo = null
              } else {
                _tmpChapterNo = _stmt.getLong(_columnIndexOfChapterNo).toInt()
              }
              val _tmpTitle: String?
              if (_stmt.isNull(_columnIndexOfTitle)) {
                _tmpTitle = null
              } else {
                _tmpTitle = _stmt.getText(_columnIndexOfTitle)
              }
              val _tmpContent: String?
              if (_stmt.isNull(_columnIndexOfContent)) {
                _tmpContent = null
              } else {
                _tmpContent = _stmt.getText(_columnIndexOfContent)
              }
              val _tmpWordCount: Int?
              if (_stmt.isNull(_columnIndexOfWordCount)) {
                _tmpWordCount = null
              } else {
                _tmpWordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
              }
              val _tmpIzVip: String?
              if (_stmt.isNull(_columnIndexOfIzVip)) {
                _tmpIzVip = null
              } else {
                _tmpIzVip = _stmt.getText(_columnIndexOfIzVip)
              }
              val _tmpPrice: Int?
              if (_stmt.isNull(_columnIndexOfPrice)) {
                _tmpPrice = null
              } else {
                _tmpPrice = _stmt.getLong(_columnIndexOfPrice).toInt()
              }
              val _tmpReleaseTime: String?
              if (_stmt.isNull(_columnIndexOfReleaseTime)) {
                _tmpReleaseTime = null
              } else {
                _tmpReleaseTime = _stmt.getText(_columnIndexOfReleaseTime)
              }
              val _tmpUnlocked: Boolean?
              val _tmp: Int?
              if (_stmt.isNull(_columnIndexOfUnlocked)) {
                _tmp = null
              } else {
                _tmp = _stmt.getLong(_columnIndexOfUnlocked).toInt()
              }
              _tmpUnlocked = _tmp?.let { it != 0 }
              _item =
                  ChapterInfo(id = _tmpId,createBy = _tmpCreateBy,createTime = _tmpCreateTime,updateBy = _tmpUpdateBy,updateTime = _tmpUpdateTime,sysOrgCode = _tmpSysOrgCode,novelId = _tmpNovelId,chapterNo = _tmpChapterNo,title = _tmpTitle,content = _tmpContent,wordCount = _tmpWordCount,izVip = _tmpIzVip,price = _tmpPrice,releaseTime = _tmpReleaseTime,unlocked = _tmpUnlocked)
              _result.add(_item)
            }
            _result
          } finally {
            _stmt.close()
          }
        }
    }
  }

  /**
   * Counts all stored chapters of a novel, whether or not they have content.
   */
  public override suspend fun getLocalChapterCount(novelId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM chapters WHERE novelId = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, novelId)
        val _result: Int
        // COUNT(*) always produces one row, so step() is expected to return true; the else branch
        // only covers the case where no row comes back.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns full rows whose chapterNo lies in the given range, in ascending order.
   */
  public override suspend fun getChaptersByNovelIdAndRangeSync(
    novelId: String,
    startChapterNo: Int,
    endChapterNo: Int,
  ): List<ChapterInfo> {
    // BETWEEN includes both ends: start 5 and end 8 return chapters 5, 6, 7 and 8 where they
    // exist. A start greater than the end returns an empty list, and rows with NULL chapterNo
    // never match.
    val _sql: String = """
        |
        |        SELECT * FROM chapters WHERE novelId = ? AND chapterNo BETWEEN ? AND ? ORDER BY chapterNo ASC
        |    
        """.trimMargin()
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, novelId)
        _argIndex = 2
        // The start binds to the first ? of BETWEEN and the end to the second; swapping them would
        // produce an empty result for any normal range.
        _stmt.bindLong(_argIndex, startChapterNo.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, endChapterNo.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreateBy: Int = getColumnIndexOrThrow(_stmt, "createBy")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateBy: Int = getColumnIndexOrThrow(_stmt, "updateBy")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfSysOrgCode: Int = getColumnIndexOrThrow(_stmt, "sysOrgCode")
        val _columnIndexOfNovelId: Int = getColumnIndexOrThrow(_stmt, "novelId")
        val _columnIndexOfChapterNo: Int = getColumnIndexOrThrow(_stmt, "chapterNo")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfIzVip: Int = getColumnIndexOrThrow(_stmt, "izVip")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfReleaseTime: Int = getColumnIndexOrThrow(_stmt, "releaseTime")
        val _columnIndexOfUnlocked: Int = getColumnIndexOrThrow(_stmt, "unlocked")
        val _result: MutableList<ChapterInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChapterInfo
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCreateBy: String?
          if (_stmt.isNull(_columnIndexOfCreateBy)) {
            _tmpCreateBy = null
          } else {
            _tmpCreateBy = _stmt.getText(_columnIndexOfCreateBy)
          }
          val _tmpCreateTime: String?
          if (_stmt.isNull(_columnIndexOfCreateTime)) {
            _tmpCreateTime = null
          } else {
            _tmpCreateTime = _stmt.getText(_columnIndexOfCreateTime)
          }
          val _tmpUpdateBy: String?
          if (_stmt.isNull(_columnIndexOfUpdateBy)) {
            _tmpUpdateBy = null
          } else {
            _tmpUpdateBy = _stmt.getText(_columnIndexOfUpdateBy)
          }
          val _tmpUpdateTime: String?
          if (_stmt.isNull(_columnIndexOfUpdateTime)) {
            _tmpUpdateTime = null
          } else {
            _tmpUpdateTime = _stmt.getText(_columnIndexOfUpdateTime)
          }
          val _tmpSysOrgCode: String?
          if (_stmt.isNull(_columnIndexOfSysOrgCode)) {
            _tmpSysOrgCode = null
          } else {
            _tmpSysOrgCode = _stmt.getText(_columnIndexOfSysOrgCode)
          }
          val _tmpNovelId: String?
          if (_stmt.isNull(_columnIndexOfNovelId)) {
            _tmpNovelId = null
          } else {
            _tmpNovelId = _stmt.getText(_columnIndexOfNovelId)
          }
          val _tmpChapterNo: Int?
          if (_stmt.isNull(_columnIndexOfChapterNo)) {
            _tmpChapterNo = null
          } else {
            _tmpChapterNo = _stmt.getLong(_columnIndexOfChapterNo).toInt()
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpContent: String?
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent)
          }
          val _tmpWordCount: Int?
          if (_stmt.isNull(_columnIndexOfWordCount)) {
            _tmpWordCount = null
          } else {
            _tmpWordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          }
          val _tmpIzVip: String?
          if (_stmt.isNull(_columnIndexOfIzVip)) {
            _tmpIzVip = null
          } else {
            _tmpIzVip = _stmt.getText(_columnIndexOfIzVip)
          }
          val _tmpPrice: Int?
          if (_stmt.isNull(_columnIndexOfPrice)) {
            _tmpPrice = null
          } else {
            _tmpPrice = _stmt.getLong(_columnIndexOfPrice).toInt()
          }
          val _tmpReleaseTime: String?
          if (_stmt.isNull(_columnIndexOfReleaseTime)) {
            _tmpReleaseTime = null
          } else {
            _tmpReleaseTime = _stmt.getText(_columnIndexOfReleaseTime)
          }
          val _tmpUnlocked: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfUnlocked)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfUnlocked).toInt()
          }
          _tmpUnlocked = _tmp?.let { it != 0 }
          _item =
              ChapterInfo(id = _tmpId,createBy = _tmpCreateBy,createTime = _tmpCreateTime,updateBy = _tmpUpdateBy,updateTime = _tmpUpdateTime,sysOrgCode = _tmpSysOrgCode,novelId = _tmpNovelId,chapterNo = _tmpChapterNo,title = _tmpTitle,content = _tmpContent,wordCount = _tmpWordCount,izVip = _tmpIzVip,price = _tmpPrice,releaseTime = _tmpReleaseTime,unlocked = _tmpUnlocked)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one chapter by id and returns null when no row has that id.
   */
  public override suspend fun getChapterByIdSync(chapterId: String): ChapterInfo? {
    val _sql: String = "SELECT * FROM chapters WHERE id = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chapterId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreateBy: Int = getColumnIndexOrThrow(_stmt, "createBy")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateBy: Int = getColumnIndexOrThrow(_stmt, "updateBy")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfSysOrgCode: Int = getColumnIndexOrThrow(_stmt, "sysOrgCode")
        val _columnIndexOfNovelId: Int = getColumnIndexOrThrow(_stmt, "novelId")
        val _columnIndexOfChapterNo: Int = getColumnIndexOrThrow(_stmt, "chapterNo")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfIzVip: Int = getColumnIndexOrThrow(_stmt, "izVip")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfReleaseTime: Int = getColumnIndexOrThrow(_stmt, "releaseTime")
        val _columnIndexOfUnlocked: Int = getColumnIndexOrThrow(_stmt, "unlocked")
        // step() is called only once, so only the first row is mapped; _result stays null when
        // there is no row.
        val _result: ChapterInfo?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCreateBy: String?
          if (_stmt.isNull(_columnIndexOfCreateBy)) {
            _tmpCreateBy = null
          } else {
            _tmpCreateBy = _stmt.getText(_columnIndexOfCreateBy)
          }
          val _tmpCreateTime: String?
          if (_stmt.isNull(_columnIndexOfCreateTime)) {
            _tmpCreateTime = null
          } else {
            _tmpCreateTime = _stmt.getText(_columnIndexOfCreateTime)
          }
          val _tmpUpdateBy: String?
          if (_stmt.isNull(_columnIndexOfUpdateBy)) {
            _tmpUpdateBy = null
          } else {
            _tmpUpdateBy = _stmt.getText(_columnIndexOfUpdateBy)
          }
          val _tmpUpdateTime: String?
          if (_stmt.isNull(_columnIndexOfUpdateTime)) {
            _tmpUpdateTime = null
          } else {
            _tmpUpdateTime = _stmt.getText(_columnIndexOfUpdateTime)
          }
          val _tmpSysOrgCode: String?
          if (_stmt.isNull(_columnIndexOfSysOrgCode)) {
            _tmpSysOrgCode = null
          } else {
            _tmpSysOrgCode = _stmt.getText(_columnIndexOfSysOrgCode)
          }
          val _tmpNovelId: String?
          if (_stmt.isNull(_columnIndexOfNovelId)) {
            _tmpNovelId = null
          } else {
            _tmpNovelId = _stmt.getText(_columnIndexOfNovelId)
          }
          val _tmpChapterNo: Int?
          if (_stmt.isNull(_columnIndexOfChapterNo)) {
            _tmpChapterNo = null
          } else {
            _tmpChapterNo = _stmt.getLong(_columnIndexOfChapterNo).toInt()
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpContent: String?
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent)
          }
          val _tmpWordCount: Int?
          if (_stmt.isNull(_columnIndexOfWordCount)) {
            _tmpWordCount = null
          } else {
            _tmpWordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          }
          val _tmpIzVip: String?
          if (_stmt.isNull(_columnIndexOfIzVip)) {
            _tmpIzVip = null
          } else {
            _tmpIzVip = _stmt.getText(_columnIndexOfIzVip)
          }
          val _tmpPrice: Int?
          if (_stmt.isNull(_columnIndexOfPrice)) {
            _tmpPrice = null
          } else {
            _tmpPrice = _stmt.getLong(_columnIndexOfPrice).toInt()
          }
          val _tmpReleaseTime: String?
          if (_stmt.isNull(_columnIndexOfReleaseTime)) {
            _tmpReleaseTime = null
          } else {
            _tmpReleaseTime = _stmt.getText(_columnIndexOfReleaseTime)
          }
          val _tmpUnlocked: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfUnlocked)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfUnlocked).toInt()
          }
          _tmpUnlocked = _tmp?.let { it != 0 }
          _result =
              ChapterInfo(id = _tmpId,createBy = _tmpCreateBy,createTime = _tmpCreateTime,updateBy = _tmpUpdateBy,updateTime = _tmpUpdateTime,sysOrgCode = _tmpSysOrgCode,novelId = _tmpNovelId,chapterNo = _tmpChapterNo,title = _tmpTitle,content = _tmpContent,wordCount = _tmpWordCount,izVip = _tmpIzVip,price = _tmpPrice,releaseTime = _tmpReleaseTime,unlocked = _tmpUnlocked)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches full rows for a set of ids with one IN query. Ids that have no row are simply missing
   * from the result.
   */
  public override suspend fun getChaptersByIdsSync(chapterIds: List<String>): List<ChapterInfo> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The SQL is built on every call because the number of placeholders must equal the list size:
    // three ids give IN (?,?,?).
    _stringBuilder.append("SELECT * FROM chapters WHERE id IN (")
    val _inputSize: Int = chapterIds.size
    // appendPlaceholders adds _inputSize question marks separated by commas between the
    // parentheses.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order to placeholders 1 to n, matching the placeholders appended
        // above.
        for (_item: String in chapterIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreateBy: Int = getColumnIndexOrThrow(_stmt, "createBy")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateBy: Int = getColumnIndexOrThrow(_stmt, "updateBy")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _columnIndexOfSysOrgCode: Int = getColumnIndexOrThrow(_stmt, "sysOrgCode")
        val _columnIndexOfNovelId: Int = getColumnIndexOrThrow(_stmt, "novelId")
        val _columnIndexOfChapterNo: Int = getColumnIndexOrThrow(_stmt, "chapterNo")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfWordCount: Int = getColumnIndexOrThrow(_stmt, "wordCount")
        val _columnIndexOfIzVip: Int = getColumnIndexOrThrow(_stmt, "izVip")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfReleaseTime: Int = getColumnIndexOrThrow(_stmt, "releaseTime")
        val _columnIndexOfUnlocked: Int = getColumnIndexOrThrow(_stmt, "unlocked")
        val _result: MutableList<ChapterInfo> = mutableListOf()
        // The query has no ORDER BY, so results need not follow the order of chapterIds. An id
        // repeated in the list still yields its row only once.
        while (_stmt.step()) {
          val _item_1: ChapterInfo
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCreateBy: String?
          if (_stmt.isNull(_columnIndexOfCreateBy)) {
            _tmpCreateBy = null
          } else {
            _tmpCreateBy = _stmt.getText(_columnIndexOfCreateBy)
          }
          val _tmpCreateTime: String?
          if (_stmt.isNull(_columnIndexOfCreateTime)) {
            _tmpCreateTime = null
          } else {
            _tmpCreateTime = _stmt.getText(_columnIndexOfCreateTime)
          }
          val _tmpUpdateBy: String?
          if (_stmt.isNull(_columnIndexOfUpdateBy)) {
            _tmpUpdateBy = null
          } else {
            _tmpUpdateBy = _stmt.getText(_columnIndexOfUpdateBy)
          }
          val _tmpUpdateTime: String?
          if (_stmt.isNull(_columnIndexOfUpdateTime)) {
            _tmpUpdateTime = null
          } else {
            _tmpUpdateTime = _stmt.getText(_columnIndexOfUpdateTime)
          }
          val _tmpSysOrgCode: String?
          if (_stmt.isNull(_columnIndexOfSysOrgCode)) {
            _tmpSysOrgCode = null
          } else {
            _tmpSysOrgCode = _stmt.getText(_columnIndexOfSysOrgCode)
          }
          val _tmpNovelId: String?
          if (_stmt.isNull(_columnIndexOfNovelId)) {
            _tmpNovelId = null
          } else {
            _tmpNovelId = _stmt.getText(_columnIndexOfNovelId)
          }
          val _tmpChapterNo: Int?
          if (_stmt.isNull(_columnIndexOfChapterNo)) {
            _tmpChapterNo = null
          } else {
            _tmpChapterNo = _stmt.getLong(_columnIndexOfChapterNo).toInt()
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpContent: String?
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent)
          }
          val _tmpWordCount: Int?
          if (_stmt.isNull(_columnIndexOfWordCount)) {
            _tmpWordCount = null
          } else {
            _tmpWordCount = _stmt.getLong(_columnIndexOfWordCount).toInt()
          }
          val _tmpIzVip: String?
          if (_stmt.isNull(_columnIndexOfIzVip)) {
            _tmpIzVip = null
          } else {
            _tmpIzVip = _stmt.getText(_columnIndexOfIzVip)
          }
          val _tmpPrice: Int?
          if (_stmt.isNull(_columnIndexOfPrice)) {
            _tmpPrice = null
          } else {
            _tmpPrice = _stmt.getLong(_columnIndexOfPrice).toInt()
          }
          val _tmpReleaseTime: String?
          if (_stmt.isNull(_columnIndexOfReleaseTime)) {
            _tmpReleaseTime = null
          } else {
            _tmpReleaseTime = _stmt.getText(_columnIndexOfReleaseTime)
          }
          val _tmpUnlocked: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfUnlocked)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfUnlocked).toInt()
          }
          _tmpUnlocked = _tmp?.let { it != 0 }
          _item_1 =
              ChapterInfo(id = _tmpId,createBy = _tmpCreateBy,createTime = _tmpCreateTime,updateBy = _tmpUpdateBy,updateTime = _tmpUpdateTime,sysOrgCode = _tmpSysOrgCode,novelId = _tmpNovelId,chapterNo = _tmpChapterNo,title = _tmpTitle,content = _tmpContent,wordCount = _tmpWordCount,izVip = _tmpIzVip,price = _tmpPrice,releaseTime = _tmpReleaseTime,unlocked = _tmpUnlocked)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the ids of a novel's chapters whose content is missing, treating NULL and the empty
   * string the same way.
   */
  public override suspend fun getAllNoContentChapterIdSync(novelId: String): List<String> {
    // The parentheses keep the OR inside the novelId filter. Without them, a chapter of any novel
    // with empty-string content would match.
    val _sql: String = "SELECT id FROM chapters WHERE novelId = ? AND (content IS NULL OR content == '')"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, novelId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Only the id column is selected, so it is read at index 0.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the ids of a novel's chapters that do have content. Together with
   * getAllNoContentChapterIdSync it splits a novel's chapters into two separate lists.
   */
  public override suspend fun getAllHasContentChapterIdSync(novelId: String): List<String> {
    // This condition is the exact negation of the no-content condition, so each chapter of the
    // novel appears in exactly one of the two lists.
    val _sql: String = "SELECT id FROM chapters WHERE novelId = ? AND content IS NOT NULL AND content != ''"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, novelId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the same rows that getAllNoContentChapterIdSync would list, without loading their ids.
   */
  public override suspend fun getNoContentChapterCount(novelId: String): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM chapters WHERE novelId = ? AND (content IS NULL OR content == '')"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, novelId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // This branch returns zero only when no row comes back. A novel with no matching
          // chapters still gets one row holding 0 from COUNT(*).
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the chapters that getAllHasContentChapterIdSync would list. Added to
   * getNoContentChapterCount, it equals getLocalChapterCount for the same novel.
   */
  public override suspend fun getHasContentChapterCount(novelId: String): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM chapters WHERE novelId = ? AND content IS NOT NULL AND content != ''"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, novelId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns up to limit chapters starting at chapterNo, in ascending order, with content loaded
   * only when includeContent is true.
   */
  public override suspend fun getChaptersByNovelIdAndAfterChapterNo(
    novelId: String,
    chapterNo: Int,
    limit: Int,
    includeContent: Boolean,
  ): List<ChapterInfo> {
    // The first placeholder is the includeContent flag: CASE returns the stored content when it is
    // 1 and NULL otherwise. chapterNo >= ? includes the start chapter, so chapterNo 10 with limit
    // 5 returns the five lowest chapter numbers from 10 up.
    val _sql: String = """
        |
        |        SELECT 
        |            id, novelId, 
        |            chapterNo, title, 
        |            CASE WHEN ? = 1 THEN content ELSE NULL END AS content, 
        |            wordCount, izVip, price, releaseTime, unlocked
        |        FROM chapters 
        |        WHERE novelId = ? AND chapterNo >= ? 
        |        ORDER BY chapterNo ASC 
        |        LIMIT ?
        |    
        """.trimMargin()
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The Boolean is bound as 1 or 0 to match the CASE test `? = 1`.
        val _tmp: Int = if (includeContent) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, novelId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, chapterNo.toLong())
        _argIndex = 4
        // The limit binds last because LIMIT ? is the last placeholder in the SQL; SQLite treats a
        // negative limit as no limit.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _result: MutableList<ChapterInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChapterInfo
          val _tmpId: String
          // These fixed indices follow this SELECT's ten columns, with content at 4 and unlocked
          // at 9, unlike the seven-column queries above.
          _tmpId = _stmt.getText(0)
          val _tmpNovelId: String?
          if (_stmt.isNull(1)) {
            _tmpNovelId = null
          } else {
            _tmpNovelId = _stmt.getText(1)
          }
          val _tmpChapterNo: Int?
          if (_stmt.isNull(2)) {
            _tmpChapterNo = null
          } else {
            _tmpChapterNo = _stmt.getLong(2).toInt()
          }
          val _tmpTitle: String?
          if (_stmt.isNull(3)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(3)
          }
          val _tmpContent: String?
          if (_stmt.isNull(4)) {
            _tmpContent = null
          } else {
            _tmpContent = _stmt.getText(4)
          }
          val _tmpWordCount: Int?
          if (_stmt.isNull(5)) {
            _tmpWordCount = null
          } else {
            _tmpWordCount = _stmt.getLong(5).toInt()
          }
          val _tmpIzVip: String?
          if (_stmt.isNull(6)) {
            _tmpIzVip = null
          } else {
            _tmpIzVip = _stmt.getText(6)
          }
          val _tmpPrice: Int?
          if (_stmt.isNull(7)) {
            _tmpPrice = null
          } else {
            _tmpPrice = _stmt.getLong(7).toInt()
          }
          val _tmpReleaseTime: String?
          if (_stmt.isNull(8)) {
            _tmpReleaseTime = null
          } else {
            _tmpReleaseTime = _stmt.getText(8)
          }
          val _tmpUnlocked: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(9)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(9).toInt()
          }
          _tmpUnlocked = _tmp_1?.let { it != 0 }
          // Audit fields are not selected and are set to null. content is null either because the
          // flag was off or because the row has none.
          _item = ChapterInfo(id = _tmpId,createBy = null,createTime = null,updateBy = null,updateTime = null,sysOrgCode = null,novelId = _tmpNovelId,chapterNo = _tmpChapterNo,title = _tmpTitle,content = _tmpContent,wordCount = _tmpWordCount,izVip = _tmpIzVip,price = _tmpPrice,releaseTime = _tmpReleaseTime,unlocked = _tmpUnlocked)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every chapter of the novel in a write transaction. A novel with no chapters deletes
   * nothing and does not fail.
   */
  public override suspend fun deleteChaptersByNovelId(novelId: String): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "DELETE FROM chapters WHERE novelId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, novelId)
      // A DELETE returns no rows, so a single step() runs it; the number of deleted rows is not
      // returned.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Lists the type converters this DAO needs. It is empty because every column maps directly to a
   * String, Int or Boolean.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
