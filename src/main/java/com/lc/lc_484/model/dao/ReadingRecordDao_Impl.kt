/*
 * Stores and reads reading positions in a Room database by binding SQL statements directly to
 * ReadingRecord fields. Writes go through two adapters built once in init: an insert that replaces
 * a conflicting row, and an update that matches on bookId. Reads select by bookId, find each
 * column's index by name and map at most the first row into a ReadingRecord. One read wraps this
 * in a Flow that runs again when the readingrecord table changes, and the other runs once.
 */
package com.lc.lc_484.model.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.lc.lc_484.model.database.ReadingRecord
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class ReadingRecordDao_Impl(
  __db: RoomDatabase,
) : ReadingRecordDao {
  private val __db: RoomDatabase

  /**
   * Built once and reused for every insert, it binds seven values in the same order as the column
   * list in its query.
   */
  private val __insertAdapterOfReadingRecord: EntityInsertAdapter<ReadingRecord>

  private val __updateAdapterOfReadingRecord: EntityDeleteOrUpdateAdapter<ReadingRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfReadingRecord = object : EntityInsertAdapter<ReadingRecord>() {
      // With INSERT OR REPLACE, a row that clashes on a key or unique constraint is deleted and
      // the new one written, so saving the same record twice overwrites it instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ReadingRecord` (`bookId`,`chapterId`,`chapterTitle`,`chapterIndex`,`isEnd`,`offest`,`updateTime`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReadingRecord) {
        statement.bindText(1, entity.bookId)
        statement.bindText(2, entity.chapterId)
        statement.bindText(3, entity.chapterTitle)
        statement.bindLong(4, entity.chapterIndex.toLong())
        // The Boolean is stored as the integer 1 or 0, and the read path turns any nonzero value
        // back into true.
        val _tmp: Int = if (entity.isEnd) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.offest.toLong())
        statement.bindLong(7, entity.updateTime)
      }
    }
    this.__updateAdapterOfReadingRecord = object : EntityDeleteOrUpdateAdapter<ReadingRecord>() {
      // With UPDATE OR ABORT, a constraint violation rolls back this statement and raises an
      // error. A bookId with no matching row changes nothing and raises no error.
      protected override fun createQuery(): String = "UPDATE OR ABORT `ReadingRecord` SET `bookId` = ?,`chapterId` = ?,`chapterTitle` = ?,`chapterIndex` = ?,`isEnd` = ?,`offest` = ?,`updateTime` = ? WHERE `bookId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ReadingRecord) {
        statement.bindText(1, entity.bookId)
        statement.bindText(2, entity.chapterId)
        statement.bindText(3, entity.chapterTitle)
        statement.bindLong(4, entity.chapterIndex.toLong())
        val _tmp: Int = if (entity.isEnd) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.offest.toLong())
        statement.bindLong(7, entity.updateTime)
        // Parameter 8 fills the WHERE clause. Parameter 1 sets bookId to the same value, so the
        // row keeps its key.
        statement.bindText(8, entity.bookId)
      }
    }
  }

  /**
   * The arguments run the insert on a writable connection inside a transaction.
   */
  public override suspend fun insertReadingRecord(record: ReadingRecord): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReadingRecord.insert(_connection, record)
  }

  public override suspend fun updateReadingRecord(record: ReadingRecord) {
    // The row count from handle is not returned, so a caller cannot tell whether a row for that
    // bookId existed.
    return performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfReadingRecord.handle(_connection, record)
    }
  }

  public override fun getReadingRecordByNovelId(novelId: String): Flow<ReadingRecord?> {
    val _sql: String = "SELECT * FROM readingrecord WHERE bookId = ?"
    // The query runs when the flow is collected and runs again after writes that invalidate the
    // readingrecord table. Each run emits the current record or null.
    return createFlow(__db, false, arrayOf("readingrecord")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, novelId)
        // Looking up indexes by name means the column order of SELECT * does not matter. A missing
        // column throws before any row is read.
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfChapterId: Int = getColumnIndexOrThrow(_stmt, "chapterId")
        val _columnIndexOfChapterTitle: Int = getColumnIndexOrThrow(_stmt, "chapterTitle")
        val _columnIndexOfChapterIndex: Int = getColumnIndexOrThrow(_stmt, "chapterIndex")
        val _columnIndexOfIsEnd: Int = getColumnIndexOrThrow(_stmt, "isEnd")
        val _columnIndexOfOffest: Int = getColumnIndexOrThrow(_stmt, "offest")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _result: ReadingRecord?
        if (_stmt.step()) {
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpChapterId: String
          _tmpChapterId = _stmt.getText(_columnIndexOfChapterId)
          val _tmpChapterTitle: String
          _tmpChapterTitle = _stmt.getText(_columnIndexOfChapterTitle)
          val _tmpChapterIndex: Int
          // The stored 64-bit value is narrowed with toInt, so a value past the Int range wraps.
          // For example, 2147483648 becomes -2147483648.
          _tmpChapterIndex = _stmt.getLong(_columnIndexOfChapterIndex).toInt()
          val _tmpIsEnd: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsEnd).toInt()
          // For example, a stored 1 gives true and a stored 0 gives false.
          _tmpIsEnd = _tmp != 0
          val _tmpOffest: Int
          _tmpOffest = _stmt.getLong(_columnIndexOfOffest).toInt()
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
          _result = ReadingRecord(_tmpBookId,_tmpChapterId,_tmpChapterTitle,_tmpChapterIndex,_tmpIsEnd,_tmpOffest,_tmpUpdateTime)
        } else {
          // With no row for this bookId, the flow emits null.
          _result = null
        }
        return@createFlow _result
      } finally {
        // Closes the statement even when a column lookup throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getReadingRecordByNovelIdSync(novelId: String): ReadingRecord? {
    val _sql: String = "SELECT * FROM readingrecord WHERE bookId = ?"
    // This runs as a read-only query without a transaction and returns one snapshot instead of
    // observing changes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, novelId)
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfChapterId: Int = getColumnIndexOrThrow(_stmt, "chapterId")
        val _columnIndexOfChapterTitle: Int = getColumnIndexOrThrow(_stmt, "chapterTitle")
        val _columnIndexOfChapterIndex: Int = getColumnIndexOrThrow(_stmt, "chapterIndex")
        val _columnIndexOfIsEnd: Int = getColumnIndexOrThrow(_stmt, "isEnd")
        val _columnIndexOfOffest: Int = getColumnIndexOrThrow(_stmt, "offest")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _result: ReadingRecord?
        if (_stmt.step()) {
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpChapterId: String
          _tmpChapterId = _stmt.getText(_columnIndexOfChapterId)
          val _tmpChapterTitle: String
          _tmpChapterTitle = _stmt.getText(_columnIndexOfChapterTitle)
          val _tmpChapterIndex: Int
          _tmpChapterIndex = _stmt.getLong(_columnIndexOfChapterIndex).toInt()
          val _tmpIsEnd: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsEnd).toInt()
          _tmpIsEnd = _tmp != 0
          val _tmpOffest: Int
          _tmpOffest = _stmt.getLong(_columnIndexOfOffest).toInt()
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
          _result = ReadingRecord(_tmpBookId,_tmpChapterId,_tmpChapterTitle,_tmpChapterIndex,_tmpIsEnd,_tmpOffest,_tmpUpdateTime)
        } else {
          _result = null
        }
        // The block's last expression becomes the value that performSuspending returns.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteReadingRecordByNovelId(novelId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM readingrecord WHERE bookId = ?"
    // use closes the statement after the step, even if binding throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, novelId)
      // A single step runs the DELETE. If no row matches, nothing is removed and no error is
      // raised.
      _stmt.step()
    }
  }

  public companion object {
    /**
     * The list is empty because every field binds directly as text or an integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
