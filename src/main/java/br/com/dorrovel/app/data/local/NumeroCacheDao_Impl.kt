/*
 * Implements the number-cache lookups with prepared SQLite statements, run read-only through
 * performSuspending. Both queries bind cep (the single lookup also binds numero), hand the
 * statement to the shared reader ler, and close it in finally. The single lookup reuses the list
 * reader and keeps the first row, of which LIMIT 1 allows at most one.
 */
package br.com.dorrovel.app.data.local

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "KotlinRedundantDiagnosticSuppress")
public class NumeroCacheDao_Impl(
  __db: RoomDatabase,
) : NumeroCacheDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * Returns every cached number for the CEP in the order ORDER BY gives; an unknown CEP gives an
   * empty list.
   */
  public override suspend fun buscarPorCep(cep: String): List<NumeroCacheEntity> {
    val _sql: String = "SELECT * FROM numero_cache WHERE cep = ? ORDER BY numero"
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

  public override suspend fun buscarPorCepENumero(cep: String, numero: String): NumeroCacheEntity? {
    val _sql: String = "SELECT * FROM numero_cache WHERE cep = ? AND numero = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, cep)
        _stmt.bindText(2, numero)
        // firstOrNull turns "no matching row" into null rather than an exception.
        ler(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  /** Reads every row of a SELECT * by column name; null coordinates stay null. */
  private fun ler(_stmt: SQLiteStatement): List<NumeroCacheEntity> {
    // Column indexes are resolved by name once per query, before any row is stepped.
    val _columnIndexOfLogradouroId: Int = getColumnIndexOrThrow(_stmt, "logradouroId")
    val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
    val _columnIndexOfNumero: Int = getColumnIndexOrThrow(_stmt, "numero")
    val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
    val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
    val _columnIndexOfCidade: Int = getColumnIndexOrThrow(_stmt, "cidade")
    val _result: MutableList<NumeroCacheEntity> = mutableListOf()
    while (_stmt.step()) {
      // isNull is checked first because getDouble on a NULL column yields 0.0, which would look
      // like a real coordinate; the check keeps a missing latitude or longitude as null.
      val _tmpLatitude: Double? = if (_stmt.isNull(_columnIndexOfLatitude)) null else
          _stmt.getDouble(_columnIndexOfLatitude)
      val _tmpLongitude: Double? = if (_stmt.isNull(_columnIndexOfLongitude)) null else
          _stmt.getDouble(_columnIndexOfLongitude)
      _result.add(
        NumeroCacheEntity(_stmt.getLong(_columnIndexOfLogradouroId), _stmt.getText(_columnIndexOfCep),
            _stmt.getText(_columnIndexOfNumero), _tmpLatitude, _tmpLongitude,
            _stmt.getText(_columnIndexOfCidade))
      )
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
