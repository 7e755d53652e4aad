/*
 * Reads and writes rows of the decisoes_locais table through a Room database, implementing
 * DecisaoLocalDao. Every method gets a connection from performSuspending, prepares one SQLite
 * statement, binds its arguments, steps it and closes it in a finally block. Row queries map each
 * result row, column by column, into a DecisaoLocalEntity. Count queries return the first column
 * of the single result row. Delete queries return the changed-row count the connection reports.
 * The only shared state is the database and the insert adapter built once in init, and two methods
 * also look at the rotas table to find rows whose route no longer exists.
 */
package br.com.dorrovel.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Holds no data of its own beyond the database handle and the insert adapter, so results are never
 * cached between calls and each call reads the table afresh.
 */
@Suppress("UNCHECKED_CAST", "REDUNDANT_NULLABLE", "REDUNDANT_PROJECTION")
public class DecisaoLocalDao_Impl(
  __db: RoomDatabase,
) : DecisaoLocalDao {
  /**
   * Passed to performSuspending by every method, which supplies the connection the statement runs
   * on.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every inserir call; its createQuery and bind must agree on
   * the same fourteen placeholders in the same order.
   */
  private val __insertAdapterOfDecisaoLocalEntity: EntityInsertAdapter<DecisaoLocalEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfDecisaoLocalEntity = object :
        EntityInsertAdapter<DecisaoLocalEntity>() {
      // An id of 0 becomes NULL so SQLite assigns a new row id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `decisoes_locais` (`id`,`logradouro`,`numero`,`bairro`,`cidade`,`estado`,`cep`,`tipo`,`observacao`,`latitude`,`longitude`,`criadoEm`,`rotaId`,`referencia`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds positions 1 to 14 in the column order of createQuery, so adding or reordering a
      // column means changing both. For example, an entity with id 0 binds 0 at position 1, nullif
      // turns it into NULL and SQLite picks a new row id. Under INSERT OR REPLACE, a row that
      // conflicts on a unique constraint is removed and the new one takes its place.
      protected override fun bind(statement: SQLiteStatement, entity: DecisaoLocalEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.logradouro)
        statement.bindText(3, entity.numero)
        statement.bindText(4, entity.bairro)
        statement.bindText(5, entity.cidade)
        statement.bindText(6, entity.estado)
        statement.bindText(7, entity.cep)
        statement.bindText(8, entity.tipo)
        statement.bindText(9, entity.observacao)
        // Latitude, longitude, rotaId and referencia are nullable, so each is checked and bound as
        // SQL NULL when absent rather than as a number or text.
        val _tmpLatitude: Double? = entity.latitude
        if (_tmpLatitude == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, _tmpLatitude)
        }
        val _tmpLongitude: Double? = entity.longitude
        if (_tmpLongitude == null) {
          statement.bindNull(11)
        } else {
          statement.bindDouble(11, _tmpLongitude)
        }
        // The queries below sort on this value, and the cleanup methods compare it with their
        // cutoff arguments.
        statement.bindLong(12, entity.criadoEm)
        val _tmpRotaId: String? = entity.rotaId
        if (_tmpRotaId == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpRotaId)
        }
        val _tmpReferencia: Int? = entity.referencia
        if (_tmpReferencia == null) {
          statement.bindNull(14)
        } else {
          // The Int is widened to Long for binding and narrowed back with toInt when read.
          statement.bindLong(14, _tmpReferencia.toLong())
        }
      }
    }
  }

  /**
   * The flags passed to performSuspending mark this as a write run inside a transaction, while the
   * read methods use the opposite pair.
   */
  public override suspend fun inserir(item: DecisaoLocalEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfDecisaoLocalEntity.insert(_connection, item)
  }

  /**
   * Returns every row, newest criadoEm first, and returns an empty list when the table is empty.
   */
  public override suspend fun todas(): List<DecisaoLocalEntity> {
    val _sql: String = "SELECT * FROM decisoes_locais ORDER BY criadoEm DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
        // throws if a column is missing, so a table lacking any of these columns fails before any
        // row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLogradouro: Int = getColumnIndexOrThrow(_stmt, "logradouro")
        val _columnIndexOfNumero: Int = getColumnIndexOrThrow(_stmt, "numero")
        val _columnIndexOfBairro: Int = getColumnIndexOrThrow(_stmt, "bairro")
        val _columnIndexOfCidade: Int = getColumnIndexOrThrow(_stmt, "cidade")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfObservacao: Int = getColumnIndexOrThrow(_stmt, "observacao")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfCriadoEm: Int = getColumnIndexOrThrow(_stmt, "criadoEm")
        val _columnIndexOfRotaId: Int = getColumnIndexOrThrow(_stmt, "rotaId")
        val _columnIndexOfReferencia: Int = getColumnIndexOrThrow(_stmt, "referencia")
        val _result: MutableList<DecisaoLocalEntity> = mutableListOf()
        // Each step moves to the next result row, and false ends the loop.
        while (_stmt.step()) {
          val _item: DecisaoLocalEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpLogradouro: String
          _tmpLogradouro = _stmt.getText(_columnIndexOfLogradouro)
          val _tmpNumero: String
          _tmpNumero = _stmt.getText(_columnIndexOfNumero)
          val _tmpBairro: String
          _tmpBairro = _stmt.getText(_columnIndexOfBairro)
          val _tmpCidade: String
          _tmpCidade = _stmt.getText(_columnIndexOfCidade)
          val _tmpEstado: String
          _tmpEstado = _stmt.getText(_columnIndexOfEstado)
          val _tmpCep: String
          _tmpCep = _stmt.getText(_columnIndexOfCep)
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpObservacao: String
          _tmpObservacao = _stmt.getText(_columnIndexOfObservacao)
          // isNull is checked first, so a stored NULL comes back as null rather than being read as
          // a number.
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpCriadoEm: Long
          _tmpCriadoEm = _stmt.getLong(_columnIndexOfCriadoEm)
          val _tmpRotaId: String?
          if (_stmt.isNull(_columnIndexOfRotaId)) {
            _tmpRotaId = null
          } else {
            _tmpRotaId = _stmt.getText(_columnIndexOfRotaId)
          }
          val _tmpReferencia: Int?
          if (_stmt.isNull(_columnIndexOfReferencia)) {
            _tmpReferencia = null
          } else {
            // toInt keeps only the low 32 bits, so a stored value outside the Int range comes back
            // changed.
            _tmpReferencia = _stmt.getLong(_columnIndexOfReferencia).toInt()
          }
          // The arguments are positional, so their order must match the parameter order of
          // DecisaoLocalEntity.
          _item =
              DecisaoLocalEntity(_tmpId,_tmpLogradouro,_tmpNumero,_tmpBairro,_tmpCidade,_tmpEstado,_tmpCep,_tmpTipo,_tmpObservacao,_tmpLatitude,_tmpLongitude,_tmpCriadoEm,_tmpRotaId,_tmpReferencia)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Filters on an exact match of tipo and orders newest first, the same row mapping as todas.
   */
  public override suspend fun porTipo(tipo: String): List<DecisaoLocalEntity> {
    val _sql: String = "SELECT * FROM decisoes_locais WHERE tipo = ? ORDER BY criadoEm DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder is at index 1.
        _stmt.bindText(_argIndex, tipo)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLogradouro: Int = getColumnIndexOrThrow(_stmt, "logradouro")
        val _columnIndexOfNumero: Int = getColumnIndexOrThrow(_stmt, "numero")
        val _columnIndexOfBairro: Int = getColumnIndexOrThrow(_stmt, "bairro")
        val _columnIndexOfCidade: Int = getColumnIndexOrThrow(_stmt, "cidade")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfObservacao: Int = getColumnIndexOrThrow(_stmt, "observacao")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfCriadoEm: Int = getColumnIndexOrThrow(_stmt, "criadoEm")
        val _columnIndexOfRotaId: Int = getColumnIndexOrThrow(_stmt, "rotaId")
        val _columnIndexOfReferencia: Int = getColumnIndexOrThrow(_stmt, "referencia")
        val _result: MutableList<DecisaoLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DecisaoLocalEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpLogradouro: String
          _tmpLogradouro = _stmt.getText(_columnIndexOfLogradouro)
          val _tmpNumero: String
          _tmpNumero = _stmt.getText(_columnIndexOfNumero)
          val _tmpBairro: String
          _tmpBairro = _stmt.getText(_columnIndexOfBairro)
          val _tmpCidade: String
          _tmpCidade = _stmt.getText(_columnIndexOfCidade)
          val _tmpEstado: String
          _tmpEstado = _stmt.getText(_columnIndexOfEstado)
          val _tmpCep: String
          _tmpCep = _stmt.getText(_columnIndexOfCep)
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpObservacao: String
          _tmpObservacao = _stmt.getText(_columnIndexOfObservacao)
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpCriadoEm: Long
          _tmpCriadoEm = _stmt.getLong(_columnIndexOfCriadoEm)
          val _tmpRotaId: String?
          if (_stmt.isNull(_columnIndexOfRotaId)) {
            _tmpRotaId = null
          } else {
            _tmpRotaId = _stmt.getText(_columnIndexOfRotaId)
          }
          val _tmpReferencia: Int?
          if (_stmt.isNull(_columnIndexOfReferencia)) {
            _tmpReferencia = null
          } else {
            _tmpReferencia = _stmt.getLong(_columnIndexOfReferencia).toInt()
          }
          _item =
              DecisaoLocalEntity(_tmpId,_tmpLogradouro,_tmpNumero,_tmpBairro,_tmpCidade,_tmpEstado,_tmpCep,_tmpTipo,_tmpObservacao,_tmpLatitude,_tmpLongitude,_tmpCriadoEm,_tmpRotaId,_tmpReferencia)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the other list queries, this one orders oldest first. Rows with a NULL rotaId never
   * match, because rotaId = ? is not true for NULL.
   */
  public override suspend fun porRota(rotaId: String): List<DecisaoLocalEntity> {
    val _sql: String = "SELECT * FROM decisoes_locais WHERE rotaId = ? ORDER BY criadoEm ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, rotaId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLogradouro: Int = getColumnIndexOrThrow(_stmt, "logradouro")
        val _columnIndexOfNumero: Int = getColumnIndexOrThrow(_stmt, "numero")
        val _columnIndexOfBairro: Int = getColumnIndexOrThrow(_stmt, "bairro")
        val _columnIndexOfCidade: Int = getColumnIndexOrThrow(_stmt, "cidade")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfObservacao: Int = getColumnIndexOrThrow(_stmt, "observacao")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfCriadoEm: Int = getColumnIndexOrThrow(_stmt, "criadoEm")
        val _columnIndexOfRotaId: Int = getColumnIndexOrThrow(_stmt, "rotaId")
        val _columnIndexOfReferencia: Int = getColumnIndexOrThrow(_stmt, "referencia")
        val _result: MutableList<DecisaoLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DecisaoLocalEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpLogradouro: String
          _tmpLogradouro = _stmt.getText(_columnIndexOfLogradouro)
          val _tmpNumero: String
          _tmpNumero = _stmt.getText(_columnIndexOfNumero)
          val _tmpBairro: String
          _tmpBairro = _stmt.getText(_columnIndexOfBairro)
          val _tmpCidade: String
          _tmpCidade = _stmt.getText(_columnIndexOfCidade)
          val _tmpEstado: String
          _tmpEstado = _stmt.getText(_columnIndexOfEstado)
          val _tmpCep: String
          _tmpCep = _stmt.getText(_columnIndexOfCep)
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpObservacao: String
          _tmpObservacao = _stmt.getText(_columnIndexOfObservacao)
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpCriadoEm: Long
          _tmpCriadoEm = _stmt.getLong(_columnIndexOfCriadoEm)
          val _tmpRotaId: String?
          if (_stmt.isNull(_columnIndexOfRotaId)) {
            _tmpRotaId = null
          } else {
            _tmpRotaId = _stmt.getText(_columnIndexOfRotaId)
          }
          val _tmpReferencia: Int?
          if (_stmt.isNull(_columnIndexOfReferencia)) {
            _tmpReferencia = null
          } else {
            _tmpReferencia = _stmt.getLong(_columnIndexOfReferencia).toInt()
          }
          _item =
              DecisaoLocalEntity(_tmpId,_tmpLogradouro,_tmpNumero,_tmpBairro,_tmpCidade,_tmpEstado,_tmpCep,_tmpTipo,_tmpObservacao,_tmpLatitude,_tmpLongitude,_tmpCriadoEm,_tmpRotaId,_tmpReferencia)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) yields one row even for an empty table, which reads as 0. The else branch returning 0
   * only covers a step that yields no row.
   */
  public override suspend fun total(): Int {
    val _sql: String = "SELECT COUNT(*) FROM decisoes_locais"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read as a Long and narrowed to Int.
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
   * Counts only rows whose tipo equals the argument exactly. A tipo with no rows gives 0.
   */
  public override suspend fun totalPorTipo(tipo: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM decisoes_locais WHERE tipo = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, tipo)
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

  // Counts decisions up to the cutoff that belong to no existing route.
  public override suspend fun contarAvulsasAntigas(corteMs: Long): Int {
    // The cutoff is inclusive. For corteMs = 1000, a row with criadoEm 1000 and a NULL rotaId is
    // counted, while a row with criadoEm 1001 is not. A row with rotaId "r1" is counted only when
    // rotas holds no id "r1".
    val _sql: String = """
        SELECT COUNT(*) FROM decisoes_locais
        WHERE criadoEm <= ?
          AND (rotaId IS NULL OR rotaId NOT IN (SELECT id FROM rotas))
    """
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The cutoff is bound as a Long and compared directly with the stored criadoEm values.
        _stmt.bindLong(_argIndex, corteMs)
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
   * Deletes every row of one route and returns how many were removed, read from the connection
   * right after the single step.
   */
  public override suspend fun apagarDaRota(rotaId: String): Int {
    val _sql: String = "DELETE FROM decisoes_locais WHERE rotaId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, rotaId)
        _stmt.step()
        // getTotalChangedRows is read on the same connection right after the step, inside the same
        // performSuspending block, so it reflects this delete.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun limparEntreguesAntigas(ate: Long): Int {
    // Removes only rows whose tipo is ENTREGUE, with a strict cutoff. For ate = 1000, a row at 999
    // is deleted and a row at 1000 is kept, unlike the inclusive cutoff of the methods for rows
    // without a route.
    val _sql: String = "DELETE FROM decisoes_locais WHERE criadoEm < ? AND tipo IN ('ENTREGUE')"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ate)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  // Deletes decisions up to the cutoff that belong to no existing route.
  public override suspend fun limparAvulsasAntigas(corteMs: Long): Int {
    // Uses the same WHERE clause as contarAvulsasAntigas, so with the same corteMs and no changes
    // in between, the count it returns equals the earlier count.
    val _sql: String = """
        DELETE FROM decisoes_locais
        WHERE criadoEm <= ?
          AND (rotaId IS NULL OR rotaId NOT IN (SELECT id FROM rotas))
    """
    // Like the other deletes, it runs as a write inside a transaction, and the subquery on rotas
    // is evaluated within that same statement.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, corteMs)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns nothing, so the caller cannot tell whether a row matched. An unknown id deletes
   * nothing and raises no error.
   */
  public override suspend fun deletar(id: Long): Unit {
    val _sql: String = "DELETE FROM decisoes_locais WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // One step runs the delete; there are no result rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list, since every column maps directly to a Long, String, Double or Int
   * without a type converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
