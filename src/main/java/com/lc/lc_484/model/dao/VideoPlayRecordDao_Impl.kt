package com.lc.lc_484.model.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.lc.lc_484.model.database.VideoPlayRecord
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL", "ktlint:standard:max-line-length", "ktlint:standard:property-naming"])
public class VideoPlayRecordDao_Impl(
  __db: RoomDatabase,
) : VideoPlayRecordDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfVideoPlayRecord: EntityInsertAdapter<VideoPlayRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfVideoPlayRecord = object : EntityInsertAdapter<VideoPlayRecord>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `VideoPlayRecord` (`episodeId`,`playletId`,`episodeIndex`,`playProgress`,`duration`,`updateTime`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: VideoPlayRecord) {
        statement.bindText(1, entity.episodeId)
        statement.bindText(2, entity.playletId)
        statement.bindLong(3, entity.episodeIndex.toLong())
        statement.bindLong(4, entity.playProgress)
        statement.bindLong(5, entity.duration)
        statement.bindLong(6, entity.updateTime)
      }
    }
  }

  public override suspend fun insertOrUpdate(record: VideoPlayRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVideoPlayRecord.insert(_connection, record)
  }

  public override fun getPlayRecordByEpisodeId(episodeId: String): Flow<VideoPlayRecord?> {
    val _sql: String = "SELECT * FROM VideoPlayRecord WHERE episodeId = ?"
    return createFlow(__db, false, arrayOf("VideoPlayRecord")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, episodeId)
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfPlayletId: Int = getColumnIndexOrThrow(_stmt, "playletId")
        val _columnIndexOfEpisodeIndex: Int = getColumnIndexOrThrow(_stmt, "episodeIndex")
        val _columnIndexOfPlayProgress: Int = getColumnIndexOrThrow(_stmt, "playProgress")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _result: VideoPlayRecord?
        if (_stmt.step()) {
          val _tmpEpisodeId: String
          _tmpEpisodeId = _stmt.getText(_columnIndexOfEpisodeId)
          val _tmpPlayletId: String
          _tmpPlayletId = _stmt.getText(_columnIndexOfPlayletId)
          val _tmpEpisodeIndex: Int
          _tmpEpisodeIndex = _stmt.getLong(_columnIndexOfEpisodeIndex).toInt()
          val _tmpPlayProgress: Long
          _tmpPlayProgress = _stmt.getLong(_columnIndexOfPlayProgress)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
          _result = VideoPlayRecord(_tmpEpisodeId,_tmpPlayletId,_tmpEpisodeIndex,_tmpPlayProgress,_tmpDuration,_tmpUpdateTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPlayRecordByEpisodeIdSync(episodeId: String): VideoPlayRecord? {
    val _sql: String = "SELECT * FROM VideoPlayRecord WHERE episodeId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, episodeId)
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfPlayletId: Int = getColumnIndexOrThrow(_stmt, "playletId")
        val _columnIndexOfEpisodeIndex: Int = getColumnIndexOrThrow(_stmt, "episodeIndex")
        val _columnIndexOfPlayProgress: Int = getColumnIndexOrThrow(_stmt, "playProgress")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _result: VideoPlayRecord?
        if (_stmt.step()) {
          val _tmpEpisodeId: String
          _tmpEpisodeId = _stmt.getText(_columnIndexOfEpisodeId)
          val _tmpPlayletId: String
          _tmpPlayletId = _stmt.getText(_columnIndexOfPlayletId)
          val _tmpEpisodeIndex: Int
          _tmpEpisodeIndex = _stmt.getLong(_columnIndexOfEpisodeIndex).toInt()
          val _tmpPlayProgress: Long
          _tmpPlayProgress = _stmt.getLong(_columnIndexOfPlayProgress)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
          _result = VideoPlayRecord(_tmpEpisodeId,_tmpPlayletId,_tmpEpisodeIndex,_tmpPlayProgress,_tmpDuration,_tmpUpdateTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLastPlayRecordForPlaylet(playletId: String): VideoPlayRecord? {
    val _sql: String = "SELECT * FROM VideoPlayRecord WHERE playletId = ? ORDER BY updateTime DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, playletId)
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfPlayletId: Int = getColumnIndexOrThrow(_stmt, "playletId")
        val _columnIndexOfEpisodeIndex: Int = getColumnIndexOrThrow(_stmt, "episodeIndex")
        val _columnIndexOfPlayProgress: Int = getColumnIndexOrThrow(_stmt, "playProgress")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _result: VideoPlayRecord?
        if (_stmt.step()) {
          val _tmpEpisodeId: String
          _tmpEpisodeId = _stmt.getText(_columnIndexOfEpisodeId)
          val _tmpPlayletId: String
          _tmpPlayletId = _stmt.getText(_columnIndexOfPlayletId)
          val _tmpEpisodeIndex: Int
          _tmpEpisodeIndex = _stmt.getLong(_columnIndexOfEpisodeIndex).toInt()
          val _tmpPlayProgress: Long
          _tmpPlayProgress = _stmt.getLong(_columnIndexOfPlayProgress)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
          _result = VideoPlayRecord(_tmpEpisodeId,_tmpPlayletId,_tmpEpisodeIndex,_tmpPlayProgress,_tmpDuration,_tmpUpdateTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getRecentRecords(limit: Int): List<VideoPlayRecord> {
    val _sql: String = "SELECT * FROM VideoPlayRecord ORDER BY updateTime DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfPlayletId: Int = getColumnIndexOrThrow(_stmt, "playletId")
        val _columnIndexOfEpisodeIndex: Int = getColumnIndexOrThrow(_stmt, "episodeIndex")
        val _columnIndexOfPlayProgress: Int = getColumnIndexOrThrow(_stmt, "playProgress")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
        val _result: MutableList<VideoPlayRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: VideoPlayRecord
          val _tmpEpisodeId: String
          _tmpEpisodeId = _stmt.getText(_columnIndexOfEpisodeId)
          val _tmpPlayletId: String
          _tmpPlayletId = _stmt.getText(_columnIndexOfPlayletId)
          val _tmpEpisodeIndex: Int
          _tmpEpisodeIndex = _stmt.getLong(_columnIndexOfEpisodeIndex).toInt()
          val _tmpPlayProgress: Long
          _tmpPlayProgress = _stmt.getLong(_columnIndexOfPlayProgress)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUpdateTime: Long
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
          _item = VideoPlayRecord(_tmpEpisodeId,_tmpPlayletId,_tmpEpisodeIndex,_tmpPlayProgress,_tmpDuration,_tmpUpdateTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByEpisodeId(episodeId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM VideoPlayRecord WHERE episodeId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, episodeId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteByPlayletId(playletId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM VideoPlayRecord WHERE playletId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, playletId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
