/*
 * Implements the street-cache DAO with SQLite statements run on the Room database. Batch writes go
 * through one insert adapter. Each of the three SELECT methods prepares, binds, reads and then
 * closes its own statement. The two full-row queries share the private reader ler, which maps
 * columns to LogradouroCacheEntity, while buscarCepsDoLogradouro reads only its cep column. Every
 * call goes through performSuspending: queries pass the read-only flag, and the insert passes the
 * transaction flag.
 */
package br.com.dorrovel.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "KotlinRedundantDiagnosticSuppress")
public class LogradouroCacheDao_Impl(
  __db: RoomDatabase,
) : LogradouroCacheDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  private val __insertAdapterOfLogradouroCacheEntity: EntityInsertAdapter<LogradouroCacheEntity> =
      object : EntityInsertAdapter<LogradouroCacheEntity>() {
    // INSERT OR REPLACE means a row whose (logradouroCompleto, cep) primary key is already stored
    // replaces the old row instead of failing, so caching a street again updates its bairro,
    // cidade, estado and cidadeCache.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `logradouro_cache` (`logradouroCompleto`,`bairro`,`cep`,`cidade`,`estado`,`cidadeCache`) VALUES (?,?,?,?,?,?)"

    // Bind positions 1 to 6 must follow the column order of the INSERT above; all six are text, so
    // swapping two binds would store values in the wrong columns without any error.
    protected override fun bind(statement: SQLiteStatement, entity: LogradouroCacheEntity) {
      statement.bindText(1, entity.logradouroCompleto)
      statement.bindText(2, entity.bairro)
      statement.bindText(3, entity.cep)
      statement.bindText(4, entity.cidade)
      statement.bindText(5, entity.estado)
      statement.bindText(6, entity.cidadeCache)
    }
  }

  /**
   * The whole list is inserted inside one write transaction (read-only false, transaction true);
   * an empty list inserts nothing.
   */
  public override suspend fun inserirVarios(itens: List<LogradouroCacheEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLogradouroCacheEntity.insert(_connection, itens)
  }

  /**
   * The prefix is joined to '%' in SQL, so prefixo "RUA AN" matches "RUA ANTONIO". COLLATE NOCASE
   * applies to the cidadeCache comparison, and at most 30 rows come back, ordered by name.
   */
  public override suspend fun buscar(prefixo: String, excluirCidade: String):
      List<LogradouroCacheEntity> {
    val _sql: String =
        "SELECT * FROM logradouro_cache WHERE logradouroCompleto LIKE ? || '%' AND cidadeCache <> ? COLLATE NOCASE ORDER BY logradouroCompleto LIMIT 30"
    // The query runs read-only and outside a transaction; finally closes the statement even when
    // binding or reading throws.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, prefixo)
        _stmt.bindText(2, excluirCidade)
        ler(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun buscarCepsDoLogradouro(logradouro: String, cidade: String):
      List<String> {
    val _sql: String =
        "SELECT DISTINCT cep FROM logradouro_cache WHERE logradouroCompleto = ? COLLATE NOCASE AND cidadeCache = ? COLLATE NOCASE"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, logradouro)
        _stmt.bindText(2, cidade)
        // DISTINCT matters because NOCASE lets "Rua X" and "RUA X" match together, and both can be
        // stored with the same cep; an unknown street gives an empty list.
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          _result.add(_stmt.getText(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches cep exactly and returns every cached street under it, with no ORDER BY.
   */
  public override suspend fun buscarPorCep(cep: String): List<LogradouroCacheEntity> {
    val _sql: String = "SELECT * FROM logradouro_cache WHERE cep = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, cep)
        ler(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /** Reads every row of a SELECT * by column name. */
  private fun ler(_stmt: SQLiteStatement): List<LogradouroCacheEntity> {
    // Indexes are looked up by name once, before stepping, so the reader does not depend on the
    // column order of SELECT *; a missing column throws before any row is read.
    val _columnIndexOfLogradouroCompleto: Int = getColumnIndexOrThrow(_stmt, "logradouroCompleto")
    val _columnIndexOfBairro: Int = getColumnIndexOrThrow(_stmt, "bairro")
    val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
    val _columnIndexOfCidade: Int = getColumnIndexOrThrow(_stmt, "cidade")
    val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
    val _columnIndexOfCidadeCache: Int = getColumnIndexOrThrow(_stmt, "cidadeCache")
    val _result: MutableList<LogradouroCacheEntity> = mutableListOf()
    // Each row is read with getText in all six columns, to fill the non-null String fields of the
    // entity.
    while (_stmt.step()) {
      _result.add(
        LogradouroCacheEntity(_stmt.getText(_columnIndexOfLogradouroCompleto),
            _stmt.getText(_columnIndexOfBairro), _stmt.getText(_columnIndexOfCep),
            _stmt.getText(_columnIndexOfCidade), _stmt.getText(_columnIndexOfEstado),
            _stmt.getText(_columnIndexOfCidadeCache))
      )
    }
    return _result
  }

  /**
   * No type converters are needed, because every column is plain text.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
