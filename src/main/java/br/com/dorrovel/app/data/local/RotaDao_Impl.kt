/*
 * Stores and reads route rows in the Room table `rotas` on behalf of RotaDao. Each suspend method
 * runs one SQL statement through performSuspending on the shared RoomDatabase. Reads pass true,
 * false to that call and writes pass false, true. Reads map each result row to a RotaEntity by
 * looking up columns by name and turning SQL NULL into Kotlin null for the three optional fields.
 * Every prepared statement is closed in a finally block, so it is released even when binding or
 * stepping throws.
 */
package br.com.dorrovel.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "KotlinRedundantDiagnosticSuppress")
public class RotaDao_Impl(
  __db: RoomDatabase,
) : RotaDao {
  /**
   * The database every method hands to performSuspending; it is assigned once in init from the
   * constructor argument.
   */
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * INSERT OR REPLACE means inserting an entity whose id already exists overwrites that whole row
   * instead of failing. The seven placeholders are bound by position, so bind must follow the same
   * column order as this query.
   */
  private val __insertAdapterOfRotaEntity: EntityInsertAdapter<RotaEntity> = object :
      EntityInsertAdapter<RotaEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `rotas` (`id`,`nome`,`criadaEm`,`status`,`seqDia`,`dataRota`,`encerradaEm`) VALUES (?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: RotaEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.nome)
      statement.bindLong(3, entity.criadaEm)
      statement.bindText(4, entity.status)
      // Optional fields are bound as NULL explicitly. seqDia is widened to Long because the
      // statement only binds integers as Long.
      val _tmpSeqDia: Int? = entity.seqDia
      if (_tmpSeqDia == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmpSeqDia.toLong())
      }
      val _tmpDataRota: String? = entity.dataRota
      if (_tmpDataRota == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpDataRota)
      }
      val _tmpEncerradaEm: Long? = entity.encerradaEm
      if (_tmpEncerradaEm == null) {
        statement.bindNull(7)
      } else {
        statement.bindLong(7, _tmpEncerradaEm)
      }
    }
  }

  /**
   * Runs the insert adapter with the write flags, so calling it again with the same id replaces
   * the row.
   */
  public override suspend fun inserir(rota: RotaEntity): Unit = performSuspending(__db, false, true)
      { _connection ->
    __insertAdapterOfRotaEntity.insert(_connection, rota)
  }

  public override suspend fun getTodas(): List<RotaEntity> {
    // Returns every row, newest creation time first, with no limit.
    val _sql: String = "SELECT * FROM rotas ORDER BY criadaEm DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are resolved by name once before the loop, so the column order of SELECT * does
        // not matter. A missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNome: Int = getColumnIndexOrThrow(_stmt, "nome")
        val _columnIndexOfCriadaEm: Int = getColumnIndexOrThrow(_stmt, "criadaEm")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSeqDia: Int = getColumnIndexOrThrow(_stmt, "seqDia")
        val _columnIndexOfDataRota: Int = getColumnIndexOrThrow(_stmt, "dataRota")
        val _columnIndexOfEncerradaEm: Int = getColumnIndexOrThrow(_stmt, "encerradaEm")
        val _result: MutableList<RotaEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RotaEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpNome: String
          _tmpNome = _stmt.getText(_columnIndexOfNome)
          val _tmpCriadaEm: Long
          _tmpCriadaEm = _stmt.getLong(_columnIndexOfCriadaEm)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSeqDia: Int?
          if (_stmt.isNull(_columnIndexOfSeqDia)) {
            _tmpSeqDia = null
          } else {
            // seqDia is read as Long and narrowed with toInt, which keeps only the low 32 bits of
            // larger values.
            _tmpSeqDia = _stmt.getLong(_columnIndexOfSeqDia).toInt()
          }
          val _tmpDataRota: String?
          if (_stmt.isNull(_columnIndexOfDataRota)) {
            _tmpDataRota = null
          } else {
            _tmpDataRota = _stmt.getText(_columnIndexOfDataRota)
          }
          val _tmpEncerradaEm: Long?
          if (_stmt.isNull(_columnIndexOfEncerradaEm)) {
            _tmpEncerradaEm = null
          } else {
            _tmpEncerradaEm = _stmt.getLong(_columnIndexOfEncerradaEm)
          }
          // Arguments are positional and must match the RotaEntity constructor order: id, nome,
          // criadaEm, status, seqDia, dataRota, encerradaEm.
          _item = RotaEntity(_tmpId,_tmpNome,_tmpCriadaEm,_tmpStatus,_tmpSeqDia,_tmpDataRota,_tmpEncerradaEm)
          _result.add(_item)
        }
        // An empty table yields an empty list, not null.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun listarHistorico(): List<RotaEntity> {
    // Anything not 'ativa' counts as history, at most 50 rows. Rows without encerradaEm sort last,
    // then the latest closure comes first, with ties ordered by newest criadaEm.
    val _sql: String =
        "\n        SELECT * FROM rotas\n        WHERE status <> 'ativa'\n        ORDER BY CASE WHEN encerradaEm IS NULL THEN 1 ELSE 0 END, encerradaEm DESC, criadaEm DESC\n        LIMIT 50\n    "
    // Example of the ordering: B closed at 300, A closed at 200 and C with no encerradaEm come
    // back as B, A, C. Row mapping is the same as in getTodas.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNome: Int = getColumnIndexOrThrow(_stmt, "nome")
        val _columnIndexOfCriadaEm: Int = getColumnIndexOrThrow(_stmt, "criadaEm")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSeqDia: Int = getColumnIndexOrThrow(_stmt, "seqDia")
        val _columnIndexOfDataRota: Int = getColumnIndexOrThrow(_stmt, "dataRota")
        val _columnIndexOfEncerradaEm: Int = getColumnIndexOrThrow(_stmt, "encerradaEm")
        val _result: MutableList<RotaEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RotaEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpNome: String
          _tmpNome = _stmt.getText(_columnIndexOfNome)
          val _tmpCriadaEm: Long
          _tmpCriadaEm = _stmt.getLong(_columnIndexOfCriadaEm)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpSeqDia: Int?
          if (_stmt.isNull(_columnIndexOfSeqDia)) {
            _tmpSeqDia = null
          } else {
            _tmpSeqDia = _stmt.getLong(_columnIndexOfSeqDia).toInt()
          }
          val _tmpDataRota: String?
          if (_stmt.isNull(_columnIndexOfDataRota)) {
            _tmpDataRota = null
          } else {
            _tmpDataRota = _stmt.getText(_columnIndexOfDataRota)
          }
          val _tmpEncerradaEm: Long?
          if (_stmt.isNull(_columnIndexOfEncerradaEm)) {
            _tmpEncerradaEm = null
          } else {
            _tmpEncerradaEm = _stmt.getLong(_columnIndexOfEncerradaEm)
          }
          _item = RotaEntity(_tmpId,_tmpNome,_tmpCriadaEm,_tmpStatus,_tmpSeqDia,_tmpDataRota,_tmpEncerradaEm)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun contarDoDia(dataRota: String): Int {
    // Only 'ativa' and 'concluida' rows for the given day are counted, and any other status is
    // ignored. Example: one ativa, one concluida and one other status on the same dataRota give 2.
    val _sql: String = "SELECT COUNT(*) FROM rotas WHERE status IN ('ativa', 'concluida') AND dataRota = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, dataRota)
        val _result: Int
        // COUNT(*) always produces one row, so the 0 branch is only a fallback. The count is read
        // as Long and narrowed to Int.
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deletar(id: String) {
    // Removes the row with this id. An unknown id deletes nothing and raises no error.
    val _sql: String = "DELETE FROM rotas WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun encerrar(
    id: String,
    status: String,
    encerradaEm: Long,
  ) {
    // Status and closure time are written in one statement, so a row that leaves 'ativa' this way
    // also gets the encerradaEm that listarHistorico sorts on. Any status string is accepted, and
    // an unknown id updates nothing.
    val _sql: String = "UPDATE rotas SET status = ?, encerradaEm = ? WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindLong(_argIndex, encerradaEm)
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deletarPorId(id: String) {
    // Runs the same statement as deletar, so both methods have identical effects.
    val _sql: String = "DELETE FROM rotas WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to String, Long or Int.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
