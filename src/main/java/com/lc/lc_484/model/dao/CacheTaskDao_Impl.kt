/*
 * Implements CacheTaskDao on the cache_tasks table through a RoomDatabase. Writes run on a
 * connection inside performSuspending. Reads return Flows built by createFlow, which query again
 * whenever cache_tasks changes. The insert and update adapters are built once in init and bind a
 * CacheTask's nine columns in a fixed order. The read methods map each row back into the CacheTask
 * constructor in that same order. CacheStatus is stored as its constant name in text form, and two
 * private helpers convert it in each direction, so they must stay in step with each other and with
 * the enum.
 */
package com.lc.lc_484.model.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.lc.lc_484.model.database.CacheStatus
import com.lc.lc_484.model.database.CacheTask

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class CacheTaskDao_Impl(
  __db: RoomDatabase,
) : CacheTaskDao {
  /**
   * The database that every method here runs on; it is assigned once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Backs insert(). Its INSERT OR REPLACE statement replaces a conflicting row instead of failing.
   */
  private val __insertAdapterOfCacheTask: EntityInsertAdapter<CacheTask>

  /**
   * Backs update(). It issues UPDATE OR ABORT matched on novelId, so when no row has that novelId
   * the call changes nothing and raises no error.
   */
  private val __updateAdapterOfCacheTask: EntityDeleteOrUpdateAdapter<CacheTask>
  init {
    this.__db = __db
    // Bind indices 1 to 9 follow the column list in this query's text, so changing a column's
    // position in one place requires the same change in the other.
    this.__insertAdapterOfCacheTask = object : EntityInsertAdapter<CacheTask>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cache_tasks` (`novelId`,`startChapterId`,`endChapterId`,`totalChapters`,`cachedChapters`,`status`,`progress`,`createTime`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CacheTask) {
        statement.bindText(1, entity.novelId)
        val _tmpStartChapterId: String? = entity.startChapterId
        // bindText takes a non-null String, so a null chapter id has to be written explicitly with
        // bindNull.
        if (_tmpStartChapterId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpStartChapterId)
        }
        val _tmpEndChapterId: String? = entity.endChapterId
        if (_tmpEndChapterId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpEndChapterId)
        }
        // The Int counters are widened to Long because integer values are bound through bindLong.
        statement.bindLong(4, entity.totalChapters.toLong())
        statement.bindLong(5, entity.cachedChapters.toLong())
        // Status is stored as text, for example DOWNLOADING becomes "DOWNLOADING". The queries
        // below compare against this same text.
        statement.bindText(6, __CacheStatus_enumToString(entity.status))
        statement.bindLong(7, entity.progress.toLong())
        statement.bindLong(8, entity.createTime)
        statement.bindLong(9, entity.updateTime)
      }
    }
    this.__updateAdapterOfCacheTask = object : EntityDeleteOrUpdateAdapter<CacheTask>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `cache_tasks` SET `novelId` = ?,`startChapterId` = ?,`endChapterId` = ?,`totalChapters` = ?,`cachedChapters` = ?,`status` = ?,`progress` = ?,`createTime` = ?,`updateTime` = ? WHERE `novelId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CacheTask) {
        statement.bindText(1, entity.novelId)
        val _tmpStartChapterId: String? = entity.startChapterId
        if (_tmpStartChapterId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpStartChapterId)
        }
        val _tmpEndChapterId: String? = entity.endChapterId
        if (_tmpEndChapterId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpEndChapterId)
        }
        statement.bindLong(4, entity.totalChapters.toLong())
        statement.bindLong(5, entity.cachedChapters.toLong())
        statement.bindText(6, __CacheStatus_enumToString(entity.status))
        statement.bindLong(7, entity.progress.toLong())
        statement.bindLong(8, entity.createTime)
        statement.bindLong(9, entity.updateTime)
        // Parameter 10 is the WHERE key. It is bound to the same novelId as parameter 1, so an
        // update rewrites the key with its own value and cannot move a row to a different novelId.
        statement.bindText(10, entity.novelId)
      }
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction, suspending the caller until the
   * statement finishes.
   */
  public override suspend fun insert(task: CacheTask): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfCacheTask.insert(_connection, task)
  }

  /**
   * handle reports how many rows changed, but that count is discarded here, so a caller cannot
   * tell whether a matching row existed.
   */
  public override suspend fun update(task: CacheTask): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfCacheTask.handle(_connection, task)
  }

  /**
   * Not a suspend function. The query runs when the Flow is collected and runs again each time
   * cache_tasks is invalidated by a write.
   */
  public override fun getTaskByNovelId(novelId: String): Flow<CacheTask?> {
    val _sql: String = "SELECT * FROM cache_tasks WHERE novelId = ?"
    return createFlow(__db, false, arrayOf("cache_tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, novelId)
        // Column positions are looked up by name, so SELECT * column order does not matter. A
        // missing column throws instead of reading the wrong field.
        val _columnIndexOfNovelId: Int = getColumnIndexOrThrow(_stmt, "novelId")
        val _columnIndexOfStartChapterId: Int = getColumnIndexOrThrow(_stmt, "startChapterId")
        val _columnIndexOfEndChapterId: Int = getColumnIndexOrThrow(_stmt, "endChapterId")
        val _columnIndexOfTotalChapters: Int = getColumnIndexOrThrow(_stmt, "totalChapters")
        val _columnIndexOfCachedChapters: Int = getColumnIndexOrThrow(_stmt, "cachedChapters")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _result: CacheTask?
        if (_stmt.step()) {
          val _tmpNovelId: String
          _tmpNovelId = _stmt.getText(_columnIndexOfNovelId)
          val _tmpStartChapterId: String?
          if (_stmt.isNull(_columnIndexOfStartChapterId)) {
            _tmpStartChapterId = null
          } else {
            _tmpStartChapterId = _stmt.getText(_columnIndexOfStartChapterId)
          }
          val _tmpEndChapterId: String?
          if (_stmt.isNull(_columnIndexOfEndChapterId)) {
            _tmpEndChapterId = null
          } else {
            _tmpEndChapterId = _stmt.getText(_columnIndexOfEndChapterId)
          }
          val _tmpTotalChapters: Int
          // getLong followed by toInt keeps only the low 32 bits, so a stored value outside the
          // Int range comes back altered.
          _tmpTotalChapters = _stmt.getLong(_columnIndexOfTotalChapters).toInt()
          val _tmpCachedChapters: Int
          _tmpCachedChapters = _stmt.getLong(_columnIndexOfCachedChapters).toInt()
          val _tmpStatus: CacheStatus
          // Text that matches no status name throws from __CacheStatus_stringToEnum, and that
          // error reaches the Flow's collector.
          _tmpStatus = __CacheStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpProgress: Int
          _tmpProgress = _stmt.getLong(_columnIndexOfProgress).toInt()
          val _tmpCreateTime: Long
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
          _result =
              CacheTask(_tmpNovelId,_tmpStartChapterId,_tmpEndChapterId,_tmpTotalChapters,_tmpCachedChapters,_tmpStatus,_tmpProgress,_tmpCreateTime,_tmpUpdateTime)
        } else {
          _result = null
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when row mapping throws.
        _stmt.close()
      }
    }
  }

  public override fun getTasksByStatus(status: CacheStatus): Flow<List<CacheTask>> {
    val _sql: String = "SELECT * FROM cache_tasks WHERE status = ?"
    return createFlow(__db, false, arrayOf("cache_tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The enum is converted with the same helper that insert and update use, so the text
        // comparison matches the stored values.
        _stmt.bindText(_argIndex, __CacheStatus_enumToString(status))
        val _columnIndexOfNovelId: Int = getColumnIndexOrThrow(_stmt, "novelId")
        val _columnIndexOfStartChapterId: Int = getColumnIndexOrThrow(_stmt, "startChapterId")
        val _columnIndexOfEndChapterId: Int = getColumnIndexOrThrow(_stmt, "endChapterId")
        val _columnIndexOfTotalChapters: Int = getColumnIndexOrThrow(_stmt, "totalChapters")
        val _columnIndexOfCachedChapters: Int = getColumnIndexOrThrow(_stmt, "cachedChapters")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        // When no row has this status, the Flow emits an empty list, not null.
        val _result: MutableList<CacheTask> = mutableListOf<CacheTask>()
        while (_stmt.step()) {
          val _item: CacheTask
          val _tmpNovelId: String
          _tmpNovelId = _stmt.getText(_columnIndexOfNovelId)
          val _tmpStartChapterId: String?
          if (_stmt.isNull(_columnIndexOfStartChapterId)) {
            _tmpStartChapterId = null
          } else {
            _tmpStartChapterId = _stmt.getText(_columnIndexOfStartChapterId)
          }
          val _tmpEndChapterId: String?
          if (_stmt.isNull(_columnIndexOfEndChapterId)) {
            _tmpEndChapterId = null
          } else {
            _tmpEndChapterId = _stmt.getText(_columnIndexOfEndChapterId)
          }
          val _tmpTotalChapters: Int
          _tmpTotalChapters = _stmt.getLong(_columnIndexOfTotalChapters).toInt()
          val _tmpCachedChapters: Int
          _tmpCachedChapters = _stmt.getLong(_columnIndexOfCachedChapters).toInt()
          val _tmpStatus: CacheStatus
          _tmpStatus = __CacheStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpProgress: Int
          _tmpProgress = _stmt.getLong(_columnIndexOfProgress).toInt()
          val _tmpCreateTime: Long
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
          _item =
              CacheTask(_tmpNovelId,_tmpStartChapterId,_tmpEndChapterId,_tmpTotalChapters,_tmpCachedChapters,_tmpStatus,_tmpProgress,_tmpCreateTime,_tmpUpdateTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * There is no ORDER BY, so list order is whatever SQLite returns, and callers should not rely on
   * it.
   */
  public override fun getAllTasks(): Flow<List<CacheTask>> {
    val _sql: String = "SELECT * FROM cache_tasks"
    return createFlow(__db, false, arrayOf("cache_tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfNovelId: Int = getColumnIndexOrThrow(_stmt, "novelId")
        val _columnIndexOfStartChapterId: Int = getColumnIndexOrThrow(_stmt, "startChapterId")
        val _columnIndexOfEndChapterId: Int = getColumnIndexOrThrow(_stmt, "endChapterId")
        val _columnIndexOfTotalChapters: Int = getColumnIndexOrThrow(_stmt, "totalChapters")
        val _columnIndexOfCachedChapters: Int = getColumnIndexOrThrow(_stmt, "cachedChapters")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _result: MutableList<CacheTask> = mutableListOf<CacheTask>()
        while (_stmt.step()) {
          val _item: CacheTask
          val _tmpNovelId: String
          _tmpNovelId = _stmt.getText(_columnIndexOfNovelId)
          val _tmpStartChapterId: String?
          if (_stmt.isNull(_columnIndexOfStartChapterId)) {
            _tmpStartChapterId = null
          } else {
            _tmpStartChapterId = _stmt.getText(_columnIndexOfStartChapterId)
          }
          val _tmpEndChapterId: String?
          if (_stmt.isNull(_columnIndexOfEndChapterId)) {
            _tmpEndChapterId = null
          } else {
            _tmpEndChapterId = _stmt.getText(_columnIndexOfEndChapterId)
          }
          val _tmpTotalChapters: Int
          _tmpTotalChapters = _stmt.getLong(_columnIndexOfTotalChapters).toInt()
          val _tmpCachedChapters: Int
          _tmpCachedChapters = _stmt.getLong(_columnIndexOfCachedChapters).toInt()
          val _tmpStatus: CacheStatus
          _tmpStatus = __CacheStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpProgress: Int
          _tmpProgress = _stmt.getLong(_columnIndexOfProgress).toInt()
          val _tmpCreateTime: Long
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
          _item =
              CacheTask(_tmpNovelId,_tmpStartChapterId,_tmpEndChapterId,_tmpTotalChapters,_tmpCachedChapters,_tmpStatus,_tmpProgress,_tmpCreateTime,_tmpUpdateTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting a novelId that has no row is a no-op. use closes the statement after its single step.
   */
  public override suspend fun deleteByNovelId(novelId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM cache_tasks WHERE novelId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, novelId)
      _stmt.step()
    }
  }

  /**
   * The time default comes from the interface declaration and is evaluated at each call. This
   * method always receives the time as an explicit argument.
   */
  public override suspend fun updateStatus(
    novelId: String,
    status: CacheStatus,
    time: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE cache_tasks SET status = ?, updateTime = ? WHERE novelId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // Indices follow the placeholder order: 1 is status, 2 is updateTime, 3 is novelId.
      _stmt.bindText(_argIndex, __CacheStatus_enumToString(status))
      _argIndex = 2
      _stmt.bindLong(_argIndex, time)
      _argIndex = 3
      _stmt.bindText(_argIndex, novelId)
      _stmt.step()
    }
  }

  /**
   * Only cachedChapters, progress and updateTime change; totalChapters and status stay as they
   * are. The values are stored unchecked, so for example progress 150 or a count above
   * totalChapters is written as given.
   */
  public override suspend fun updateProgress(
    novelId: String,
    count: Int,
    progress: Int,
    time: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE cache_tasks SET cachedChapters = ?, progress = ?, updateTime = ? WHERE novelId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // Placeholders are bound in order: count, progress, time, then the novelId key.
      _stmt.bindLong(_argIndex, count.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, progress.toLong())
      _argIndex = 3
      _stmt.bindLong(_argIndex, time)
      _argIndex = 4
      _stmt.bindText(_argIndex, novelId)
      _stmt.step()
    }
  }

  /**
   * The when has no else branch, so adding a CacheStatus constant stops compilation until it is
   * mapped here. The reverse helper below also needs a matching branch.
   */
  private fun __CacheStatus_enumToString(_value: CacheStatus): String = when (_value) {
    CacheStatus.IDLE -> "IDLE"
    CacheStatus.DOWNLOADING -> "DOWNLOADING"
    CacheStatus.PAUSED -> "PAUSED"
    CacheStatus.COMPLETED -> "COMPLETED"
    CacheStatus.ERROR -> "ERROR"
  }

  /**
   * Matching is exact and case-sensitive. "PAUSED" becomes PAUSED, while "paused" or any other
   * text throws IllegalArgumentException.
   */
  private fun __CacheStatus_stringToEnum(_value: String): CacheStatus = when (_value) {
    "IDLE" -> CacheStatus.IDLE
    "DOWNLOADING" -> CacheStatus.DOWNLOADING
    "PAUSED" -> CacheStatus.PAUSED
    "COMPLETED" -> CacheStatus.COMPLETED
    "ERROR" -> CacheStatus.ERROR
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * Returns an empty list because status conversion is handled by the private helpers in this
     * class, so no separate converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
