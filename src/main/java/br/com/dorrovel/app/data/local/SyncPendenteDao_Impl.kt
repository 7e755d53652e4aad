/*
 * Implements SyncPendenteDao against a RoomDatabase. Each method runs inside performSuspending:
 * reads are read-only with no transaction, and writes run in a transaction. Each method prepares
 * its SQL, binds arguments by 1-based position, steps the statement and closes it in a finally
 * block. Both insert paths share one column list and one binding scheme, differing only in the
 * REPLACE or IGNORE conflict clause. Reads resolve column indexes by name once, then map each row
 * to a SyncPendenteEntity; counts return the first column of the single result row or 0.
 */
package br.com.dorrovel.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Holds no state besides the database and the two insert adapters, so one instance can serve
 * concurrent calls through performSuspending.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-call-site", "ktlint:standard:trailing-comma-on-declaration-site")
class SyncPendenteDao_Impl(
    private val __db: RoomDatabase,
) : SyncPendenteDao {
    /**
     * Used by inserir. nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid:
     * id 0 yields a new row, while id 7 replaces the existing row 7. REPLACE deletes any row that
     * conflicts on a constraint before inserting.
     */
    private val insertAdapterOfSyncPendenteEntity =
        object : EntityInsertAdapter<SyncPendenteEntity>() {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `sync_pendente` (`id`,`idUuid`,`cep`,`numero`,`logradouro`,`cidade`,`estado`,`latitude`,`longitude`,`precisaoMetros`,`criadoEm`,`tentativas`,`ultimaTentativaEm`,`status`,`ultimoErro`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Positions 1 to 15 must follow the column order of the INSERT text exactly; a
            // reordered column would silently store values in the wrong fields.
            protected override fun bind(
                statement: SQLiteStatement,
                entity: SyncPendenteEntity,
            ) {
                // Bound as-is; nullif in the SQL makes 0 mean "generate a new id".
                statement.bindLong(1, entity.id)
                statement.bindText(2, entity.idUuid)
                statement.bindText(3, entity.cep)
                statement.bindText(4, entity.numero)
                statement.bindText(5, entity.logradouro)
                statement.bindText(6, entity.cidade)
                statement.bindText(7, entity.estado)
                statement.bindDouble(8, entity.latitude)
                statement.bindDouble(9, entity.longitude)
                // Nullable fields are bound as explicit NULL so a statement reused by the adapter
                // never keeps a previous value.
                val _tmpPrecisaoMetros = entity.precisaoMetros
                if (_tmpPrecisaoMetros == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindDouble(10, _tmpPrecisaoMetros)
                }
                statement.bindLong(11, entity.criadoEm)
                // SQLite stores integers as 64-bit, so the Int counter is widened here and
                // narrowed back with toInt when read.
                statement.bindLong(12, entity.tentativas.toLong())
                val _tmpUltimaTentativaEm = entity.ultimaTentativaEm
                if (_tmpUltimaTentativaEm == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindLong(13, _tmpUltimaTentativaEm)
                }
                statement.bindText(14, entity.status)
                val _tmpUltimoErro = entity.ultimoErro
                if (_tmpUltimoErro == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindText(15, _tmpUltimoErro)
                }
            }
        }

    /**
     * Used by inserirIgnorandoDuplicado. The SQL matches the REPLACE adapter except that a row
     * hitting any constraint conflict is dropped without error and without touching the existing
     * row.
     */
    private val insertIgnoreAdapterOfSyncPendenteEntity =
        object : EntityInsertAdapter<SyncPendenteEntity>() {
            protected override fun createQuery(): String =
                "INSERT OR IGNORE INTO `sync_pendente` (`id`,`idUuid`,`cep`,`numero`,`logradouro`,`cidade`,`estado`,`latitude`,`longitude`,`precisaoMetros`,`criadoEm`,`tentativas`,`ultimaTentativaEm`,`status`,`ultimoErro`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Same binding as the REPLACE adapter; both must change together with the column list.
            protected override fun bind(
                statement: SQLiteStatement,
                entity: SyncPendenteEntity,
            ) {
                statement.bindLong(1, entity.id)
                statement.bindText(2, entity.idUuid)
                statement.bindText(3, entity.cep)
                statement.bindText(4, entity.numero)
                statement.bindText(5, entity.logradouro)
                statement.bindText(6, entity.cidade)
                statement.bindText(7, entity.estado)
                statement.bindDouble(8, entity.latitude)
                statement.bindDouble(9, entity.longitude)
                val _tmpPrecisaoMetros = entity.precisaoMetros
                if (_tmpPrecisaoMetros == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindDouble(10, _tmpPrecisaoMetros)
                }
                statement.bindLong(11, entity.criadoEm)
                statement.bindLong(12, entity.tentativas.toLong())
                val _tmpUltimaTentativaEm = entity.ultimaTentativaEm
                if (_tmpUltimaTentativaEm == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindLong(13, _tmpUltimaTentativaEm)
                }
                statement.bindText(14, entity.status)
                val _tmpUltimoErro = entity.ultimoErro
                if (_tmpUltimoErro == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindText(15, _tmpUltimoErro)
                }
            }
        }

    /**
     * Runs as a write inside a transaction and returns nothing, so the caller cannot learn the
     * assigned id.
     */
    override suspend fun inserir(item: SyncPendenteEntity) =
        performSuspending(__db, false, true) { _connection ->
            insertAdapterOfSyncPendenteEntity.insert(_connection, item)
        }

    override suspend fun inserirIgnorandoDuplicado(item: SyncPendenteEntity): Long =
        performSuspending(__db, false, true) { _connection ->
            val _result = insertIgnoreAdapterOfSyncPendenteEntity.insertAndReturnId(_connection, item)
            _result
        }

    /**
     * Returns at most limite rows with status 'pendente', oldest criadoEm first. With 120 pending
     * rows and the interface default of 50, it returns the 50 oldest. Rows with equal criadoEm
     * come back in no guaranteed order.
     */
    override suspend fun listarPendentes(limite: Int): List<SyncPendenteEntity> {
        val _sql = "SELECT * FROM sync_pendente WHERE status = 'pendente' ORDER BY criadoEm ASC LIMIT ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                // LIMIT takes a bound parameter; in SQLite a negative limite removes the cap
                // entirely.
                _stmt.bindLong(_argIndex, limite.toLong())
                // Indexes are looked up by name before stepping, so SELECT * column order does not
                // matter; a missing column throws before any row is read.
                val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfIdUuid = getColumnIndexOrThrow(_stmt, "idUuid")
                val _columnIndexOfCep = getColumnIndexOrThrow(_stmt, "cep")
                val _columnIndexOfNumero = getColumnIndexOrThrow(_stmt, "numero")
                val _columnIndexOfLogradouro = getColumnIndexOrThrow(_stmt, "logradouro")
                val _columnIndexOfCidade = getColumnIndexOrThrow(_stmt, "cidade")
                val _columnIndexOfEstado = getColumnIndexOrThrow(_stmt, "estado")
                val _columnIndexOfLatitude = getColumnIndexOrThrow(_stmt, "latitude")
                val _columnIndexOfLongitude = getColumnIndexOrThrow(_stmt, "longitude")
                val _columnIndexOfPrecisaoMetros = getColumnIndexOrThrow(_stmt, "precisaoMetros")
                val _columnIndexOfCriadoEm = getColumnIndexOrThrow(_stmt, "criadoEm")
                val _columnIndexOfTentativas = getColumnIndexOrThrow(_stmt, "tentativas")
                val _columnIndexOfUltimaTentativaEm = getColumnIndexOrThrow(_stmt, "ultimaTentativaEm")
                val _columnIndexOfStatus = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfUltimoErro = getColumnIndexOrThrow(_stmt, "ultimoErro")
                val _result = mutableListOf<SyncPendenteEntity>()
                // Each step() moves to the next row; no matching rows gives an empty list, never
                // null.
                while (_stmt.step()) {
                    val _item: SyncPendenteEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpIdUuid: String
                    _tmpIdUuid = _stmt.getText(_columnIndexOfIdUuid)
                    val _tmpCep: String
                    _tmpCep = _stmt.getText(_columnIndexOfCep)
                    val _tmpNumero: String
                    _tmpNumero = _stmt.getText(_columnIndexOfNumero)
                    val _tmpLogradouro: String
                    _tmpLogradouro = _stmt.getText(_columnIndexOfLogradouro)
                    val _tmpCidade: String
                    _tmpCidade = _stmt.getText(_columnIndexOfCidade)
                    val _tmpEstado: String
                    _tmpEstado = _stmt.getText(_columnIndexOfEstado)
                    val _tmpLatitude: Double
                    _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                    val _tmpLongitude: Double
                    _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                    val _tmpPrecisaoMetros: Double?
                    if (_stmt.isNull(_columnIndexOfPrecisaoMetros)) {
                        _tmpPrecisaoMetros = null
                    } else {
                        _tmpPrecisaoMetros = _stmt.getDouble(_columnIndexOfPrecisaoMetros)
                    }
                    val _tmpCriadoEm: Long
                    _tmpCriadoEm = _stmt.getLong(_columnIndexOfCriadoEm)
                    val _tmpTentativas: Int
                    // Narrowed from Long to Int; values beyond the Int range would wrap.
                    _tmpTentativas = _stmt.getLong(_columnIndexOfTentativas).toInt()
                    val _tmpUltimaTentativaEm: Long?
                    if (_stmt.isNull(_columnIndexOfUltimaTentativaEm)) {
                        _tmpUltimaTentativaEm = null
                    } else {
                        _tmpUltimaTentativaEm = _stmt.getLong(_columnIndexOfUltimaTentativaEm)
                    }
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpUltimoErro: String?
                    if (_stmt.isNull(_columnIndexOfUltimoErro)) {
                        _tmpUltimoErro = null
                    } else {
                        _tmpUltimoErro = _stmt.getText(_columnIndexOfUltimoErro)
                    }
                    _item =
                        SyncPendenteEntity(
                            id = _tmpId,
                            idUuid = _tmpIdUuid,
                            cep = _tmpCep,
                            numero = _tmpNumero,
                            logradouro = _tmpLogradouro,
                            cidade = _tmpCidade,
                            estado = _tmpEstado,
                            latitude = _tmpLatitude,
                            longitude = _tmpLongitude,
                            precisaoMetros = _tmpPrecisaoMetros,
                            criadoEm = _tmpCriadoEm,
                            tentativas = _tmpTentativas,
                            ultimaTentativaEm = _tmpUltimaTentativaEm,
                            status = _tmpStatus,
                            ultimoErro = _tmpUltimoErro,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                // Runs even when binding or mapping throws, so the prepared statement is never
                // leaked.
                _stmt.close()
            }
        }
    }

    /**
     * Binds cep, numero and logradouro to placeholders 1, 2 and 3 in the order they appear in the
     * WHERE clause. SQL equality is case-sensitive and exact, so "Rua A" does not match "rua a".
     */
    override suspend fun existePendente(
        cep: String,
        numero: String,
        logradouro: String,
    ): Int {
        val _sql =
            "SELECT COUNT(*) FROM sync_pendente WHERE status = 'pendente' AND cep = ? AND numero = ? AND logradouro = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            var _argIndex = 1
            try {
                _stmt.bindText(_argIndex, cep)
                _argIndex = 2
                _stmt.bindText(_argIndex, numero)
                _argIndex = 3
                _stmt.bindText(_argIndex, logradouro)
                val _result: Int
                // COUNT(*) always produces one row, so the 0 fallback applies only if step
                // unexpectedly returns false.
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
     * Counts only 'pendente' rows, the same set listarPendentes draws from, but without its limit.
     */
    override suspend fun contarPendentes(): Int {
        val _sql = "SELECT COUNT(*) FROM sync_pendente WHERE status = 'pendente'"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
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
     * Counts rows marked 'falhou'. Rows with any status other than 'pendente' or 'falhou' are
     * counted by neither this nor contarPendentes, only by contar.
     */
    override suspend fun contarFalhas(): Int {
        val _sql = "SELECT COUNT(*) FROM sync_pendente WHERE status = 'falhou'"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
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
     * Counts every row regardless of status; contar minus contarPendentes minus contarFalhas gives
     * rows in any other status.
     */
    override suspend fun contar(): Int {
        val _sql = "SELECT COUNT(*) FROM sync_pendente"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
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
     * Runs as a write in a transaction; an id with no row deletes nothing and raises no error.
     */
    override suspend fun deletar(id: Long) {
        val _sql = "DELETE FROM sync_pendente WHERE id = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare(_sql)
            var _argIndex = 1
            try {
                _stmt.bindLong(_argIndex, id)
                // The boolean from step is ignored because a DELETE returns no rows.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Adds one to tentativas in SQL and sets ultimaTentativaEm, status and ultimoErro in one
     * statement. For example, a row with tentativas 2 becomes 3 with ultimaTentativaEm set to
     * agora. An unknown id updates nothing and raises no error.
     */
    override suspend fun registrarTentativa(
        id: Long,
        agora: Long,
        status: String,
        erro: String?,
    ) {
        val _sql =
            "UPDATE sync_pendente SET tentativas = tentativas + 1, ultimaTentativaEm = ?, status = ?, ultimoErro = ? WHERE id = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare(_sql)
            var _argIndex = 1
            try {
                _stmt.bindLong(_argIndex, agora)
                _argIndex = 2
                _stmt.bindText(_argIndex, status)
                _argIndex = 3
                // A null erro clears any earlier ultimoErro rather than keeping it.
                if (erro == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, erro)
                }
                _argIndex = 4
                // The id is bound last because its placeholder is in the WHERE clause after the
                // three SET values.
                _stmt.bindLong(_argIndex, id)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Lists no type converters because every column maps to a Long, Int, Double or String handled
     * directly by the statement.
     */
    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
