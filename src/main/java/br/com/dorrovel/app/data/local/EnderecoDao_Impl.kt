/*
 * Stores and queries EnderecoEntity rows in the `enderecos` table, implementing EnderecoDao on
 * Room's SQLite connection API. Every method wraps its SQL in performSuspending, which supplies a
 * connection from __db. Reads ask for a read-only connection with no transaction, and writes ask
 * for a writable one inside a transaction. Whole-entity writes go through the two adapters built
 * once in init. Status changes, renumbering and cleanups bind their own single statements. Route
 * membership is the rotaGrupoId column, and several updates set it to NULL, which moves a row out
 * of the route queries and into the unrouted list.
 */
package br.com.dorrovel.app.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Keeps the database passed to its constructor for its whole life. The only other state is the two
 * adapters, whose SQL text never changes after init.
 */
@Suppress("UNCHECKED_CAST")
internal class EnderecoDao_Impl(
  __db: RoomDatabase,
) : EnderecoDao {
  /**
   * Handed to every performSuspending call, which takes the connection for that call from it, so
   * reads and writes share one database.
   */
  private val __db: RoomDatabase

  /**
   * Serves inserir and inserirVarios. Because its SQL is INSERT OR REPLACE, inserting an entity
   * whose id already exists overwrites that row instead of failing.
   */
  private val __insertAdapterOfEnderecoEntity: EntityInsertAdapter<EnderecoEntity>

  /**
   * Serves atualizar only, matching the target row by the entity's id.
   */
  private val __updateAdapterOfEnderecoEntity: EntityDeleteOrUpdateAdapter<EnderecoEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfEnderecoEntity = object : EntityInsertAdapter<EnderecoEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so an entity built with id 0 receives a fresh key
      // from SQLite when id is the integer primary key, while a nonzero id is stored as given.
      // With OR REPLACE, an existing row that clashes on a unique key is removed before the new
      // one goes in.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `enderecos` (`id`,`cep`,`logradouro`,`numero`,`bairro`,`cidade`,`estado`,`latitude`,`longitude`,`precisaoMetros`,`ordem`,`referencia`,`rotaGrupoId`,`status`,`criadoEm`,`entregueEm`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter numbers 1 to 16 follow the column list in createQuery one for one. Reordering
      // either the SQL or these calls without the other writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: EnderecoEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.cep)
        statement.bindText(3, entity.logradouro)
        statement.bindText(4, entity.numero)
        statement.bindText(5, entity.bairro)
        statement.bindText(6, entity.cidade)
        statement.bindText(7, entity.estado)
        // Nullable fields bind an explicit SQL NULL instead of a value. Latitude, longitude,
        // precisaoMetros, rotaGrupoId and entregueEm all follow this pattern, and the non-null
        // fields are bound directly.
        val _tmpLatitude: Double? = entity.latitude
        if (_tmpLatitude == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpLatitude)
        }
        val _tmpLongitude: Double? = entity.longitude
        if (_tmpLongitude == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, _tmpLongitude)
        }
        val _tmpPrecisaoMetros: Double? = entity.precisaoMetros
        if (_tmpPrecisaoMetros == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, _tmpPrecisaoMetros)
        }
        // ordem and referencia are Int in the entity but are widened to Long because bindLong is
        // the integer binder used here.
        statement.bindLong(11, entity.ordem.toLong())
        statement.bindLong(12, entity.referencia.toLong())
        // A null rotaGrupoId marks an unrouted row, which getEnderecosAvulsos returns and every
        // route-filtered query skips.
        val _tmpRotaGrupoId: String? = entity.rotaGrupoId
        if (_tmpRotaGrupoId == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpRotaGrupoId)
        }
        statement.bindText(14, entity.status)
        statement.bindLong(15, entity.criadoEm)
        val _tmpEntregueEm: Long? = entity.entregueEm
        if (_tmpEntregueEm == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpEntregueEm)
        }
      }
    }
    this.__updateAdapterOfEnderecoEntity = object :
        EntityDeleteOrUpdateAdapter<EnderecoEntity>() {
      // OR ABORT makes a constraint failure abort the statement, so the error reaches the caller.
      // If no row has the entity's id, the WHERE matches nothing and the call changes nothing
      // without raising an error.
      protected override fun createQuery(): String = "UPDATE OR ABORT `enderecos` SET `id` = ?,`cep` = ?,`logradouro` = ?,`numero` = ?,`bairro` = ?,`cidade` = ?,`estado` = ?,`latitude` = ?,`longitude` = ?,`precisaoMetros` = ?,`ordem` = ?,`referencia` = ?,`rotaGrupoId` = ?,`status` = ?,`criadoEm` = ?,`entregueEm` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: EnderecoEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.cep)
        statement.bindText(3, entity.logradouro)
        statement.bindText(4, entity.numero)
        statement.bindText(5, entity.bairro)
        statement.bindText(6, entity.cidade)
        statement.bindText(7, entity.estado)
        val _tmpLatitude: Double? = entity.latitude
        if (_tmpLatitude == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpLatitude)
        }
        val _tmpLongitude: Double? = entity.longitude
        if (_tmpLongitude == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, _tmpLongitude)
        }
        val _tmpPrecisaoMetros: Double? = entity.precisaoMetros
        if (_tmpPrecisaoMetros == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, _tmpPrecisaoMetros)
        }
        statement.bindLong(11, entity.ordem.toLong())
        statement.bindLong(12, entity.referencia.toLong())
        val _tmpRotaGrupoId: String? = entity.rotaGrupoId
        if (_tmpRotaGrupoId == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpRotaGrupoId)
        }
        statement.bindText(14, entity.status)
        statement.bindLong(15, entity.criadoEm)
        val _tmpEntregueEm: Long? = entity.entregueEm
        if (_tmpEntregueEm == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpEntregueEm)
        }
        // Parameter 17 is the WHERE id. Binding the same id at 1 and 17 rewrites the key with its
        // own value, so the row keeps its identity.
        statement.bindLong(17, entity.id)
      }
    }
  }

  /**
   * insertAndReturnId returns the row id SQLite reports for this insert. For an entity built with
   * id 0, that is how the caller learns the key it was given.
   */
  public override suspend fun inserir(endereco: EnderecoEntity): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfEnderecoEntity.insertAndReturnId(_connection, endereco)
    _result
  }

  /**
   * Inserts the whole list inside one transaction, so an exception on any element rolls back the
   * elements written before it. An empty list writes nothing.
   */
  public override suspend fun inserirVarios(enderecos: List<EnderecoEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEnderecoEntity.insert(_connection, enderecos)
  }

  /**
   * handle returns the number of rows it changed, and that count is dropped here, so a missing id
   * goes unnoticed.
   */
  public override suspend fun atualizar(endereco: EnderecoEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfEnderecoEntity.handle(_connection, endereco)
  }

  /**
   * Returns only rows with no route, sorted by ordem ascending. Rows that share an ordem value
   * come back in whatever order SQLite yields.
   */
  public override suspend fun getEnderecosAvulsos(): List<EnderecoEntity> {
    val _sql: String = "SELECT * FROM enderecos WHERE rotaGrupoId IS NULL ORDER BY ordem ASC"
    // The flags request a read-only connection and no transaction. The block's last expression,
    // the list, becomes the return value.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each column index is looked up by name once per call, before any stepping, so the
        // mapping does not depend on the table's physical column order. A column missing from
        // SELECT * throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
        val _columnIndexOfLogradouro: Int = getColumnIndexOrThrow(_stmt, "logradouro")
        val _columnIndexOfNumero: Int = getColumnIndexOrThrow(_stmt, "numero")
        val _columnIndexOfBairro: Int = getColumnIndexOrThrow(_stmt, "bairro")
        val _columnIndexOfCidade: Int = getColumnIndexOrThrow(_stmt, "cidade")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfPrecisaoMetros: Int = getColumnIndexOrThrow(_stmt, "precisaoMetros")
        val _columnIndexOfOrdem: Int = getColumnIndexOrThrow(_stmt, "ordem")
        val _columnIndexOfReferencia: Int = getColumnIndexOrThrow(_stmt, "referencia")
        val _columnIndexOfRotaGrupoId: Int = getColumnIndexOrThrow(_stmt, "rotaGrupoId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCriadoEm: Int = getColumnIndexOrThrow(_stmt, "criadoEm")
        val _columnIndexOfEntregueEm: Int = getColumnIndexOrThrow(_stmt, "entregueEm")
        val _result: MutableList<EnderecoEntity> = mutableListOf()
        // Each step advances to the next row and returns false after the last one, so an empty
        // table yields an empty list rather than an error.
        while (_stmt.step()) {
          val _tmp: EnderecoEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCep: String
          _tmpCep = _stmt.getText(_columnIndexOfCep)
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
          // isNull is checked before reading, so a stored NULL becomes a Kotlin null instead of a
          // numeric default.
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
          val _tmpPrecisaoMetros: Double?
          if (_stmt.isNull(_columnIndexOfPrecisaoMetros)) {
            _tmpPrecisaoMetros = null
          } else {
            _tmpPrecisaoMetros = _stmt.getDouble(_columnIndexOfPrecisaoMetros)
          }
          val _tmpOrdem: Int
          // The value is read as Long and narrowed with toInt. A stored value outside the Int
          // range would wrap rather than fail.
          _tmpOrdem = _stmt.getLong(_columnIndexOfOrdem).toInt()
          val _tmpReferencia: Int
          _tmpReferencia = _stmt.getLong(_columnIndexOfReferencia).toInt()
          val _tmpRotaGrupoId: String?
          if (_stmt.isNull(_columnIndexOfRotaGrupoId)) {
            _tmpRotaGrupoId = null
          } else {
            _tmpRotaGrupoId = _stmt.getText(_columnIndexOfRotaGrupoId)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCriadoEm: Long
          _tmpCriadoEm = _stmt.getLong(_columnIndexOfCriadoEm)
          val _tmpEntregueEm: Long?
          if (_stmt.isNull(_columnIndexOfEntregueEm)) {
            _tmpEntregueEm = null
          } else {
            _tmpEntregueEm = _stmt.getLong(_columnIndexOfEntregueEm)
          }
          // The constructor arguments are positional and follow the entity's declared order, which
          // matches the column order of the INSERT.
          _tmp =
              EnderecoEntity(_tmpId,_tmpCep,_tmpLogradouro,_tmpNumero,_tmpBairro,_tmpCidade,_tmpEstado,_tmpLatitude,_tmpLongitude,_tmpPrecisaoMetros,_tmpOrdem,_tmpReferencia,_tmpRotaGrupoId,_tmpStatus,_tmpCriadoEm,_tmpEntregueEm)
          _result.add(_tmp)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row of one route regardless of status, sorted by ordem ascending.
   */
  public override suspend fun getEnderecosPorRota(rotaGrupoId: String): List<EnderecoEntity> {
    val _sql: String = "SELECT * FROM enderecos WHERE rotaGrupoId = ? ORDER BY ordem ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The query has a single placeholder, so the route id always binds at index 1.
        _stmt.bindText(_argIndex, rotaGrupoId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
        val _columnIndexOfLogradouro: Int = getColumnIndexOrThrow(_stmt, "logradouro")
        val _columnIndexOfNumero: Int = getColumnIndexOrThrow(_stmt, "numero")
        val _columnIndexOfBairro: Int = getColumnIndexOrThrow(_stmt, "bairro")
        val _columnIndexOfCidade: Int = getColumnIndexOrThrow(_stmt, "cidade")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfPrecisaoMetros: Int = getColumnIndexOrThrow(_stmt, "precisaoMetros")
        val _columnIndexOfOrdem: Int = getColumnIndexOrThrow(_stmt, "ordem")
        val _columnIndexOfReferencia: Int = getColumnIndexOrThrow(_stmt, "referencia")
        val _columnIndexOfRotaGrupoId: Int = getColumnIndexOrThrow(_stmt, "rotaGrupoId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCriadoEm: Int = getColumnIndexOrThrow(_stmt, "criadoEm")
        val _columnIndexOfEntregueEm: Int = getColumnIndexOrThrow(_stmt, "entregueEm")
        val _result: MutableList<EnderecoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _tmp: EnderecoEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCep: String
          _tmpCep = _stmt.getText(_columnIndexOfCep)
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
          val _tmpPrecisaoMetros: Double?
          if (_stmt.isNull(_columnIndexOfPrecisaoMetros)) {
            _tmpPrecisaoMetros = null
          } else {
            _tmpPrecisaoMetros = _stmt.getDouble(_columnIndexOfPrecisaoMetros)
          }
          val _tmpOrdem: Int
          _tmpOrdem = _stmt.getLong(_columnIndexOfOrdem).toInt()
          val _tmpReferencia: Int
          _tmpReferencia = _stmt.getLong(_columnIndexOfReferencia).toInt()
          val _tmpRotaGrupoId: String?
          if (_stmt.isNull(_columnIndexOfRotaGrupoId)) {
            _tmpRotaGrupoId = null
          } else {
            _tmpRotaGrupoId = _stmt.getText(_columnIndexOfRotaGrupoId)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCriadoEm: Long
          _tmpCriadoEm = _stmt.getLong(_columnIndexOfCriadoEm)
          val _tmpEntregueEm: Long?
          if (_stmt.isNull(_columnIndexOfEntregueEm)) {
            _tmpEntregueEm = null
          } else {
            _tmpEntregueEm = _stmt.getLong(_columnIndexOfEntregueEm)
          }
          _tmp =
              EnderecoEntity(_tmpId,_tmpCep,_tmpLogradouro,_tmpNumero,_tmpBairro,_tmpCidade,_tmpEstado,_tmpLatitude,_tmpLongitude,_tmpPrecisaoMetros,_tmpOrdem,_tmpReferencia,_tmpRotaGrupoId,_tmpStatus,_tmpCriadoEm,_tmpEntregueEm)
          _result.add(_tmp)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like getEnderecosPorRota, but keeps only rows whose status is exactly 'novo' or 'gravado'. Any
   * other status string, including a differently spelled one, is excluded.
   */
  public override suspend fun getAtivosPorRota(rotaGrupoId: String): List<EnderecoEntity> {
    val _sql: String =
        "SELECT * FROM enderecos WHERE rotaGrupoId = ? AND status IN ('novo','gravado') ORDER BY ordem ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, rotaGrupoId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
        val _columnIndexOfLogradouro: Int = getColumnIndexOrThrow(_stmt, "logradouro")
        val _columnIndexOfNumero: Int = getColumnIndexOrThrow(_stmt, "numero")
        val _columnIndexOfBairro: Int = getColumnIndexOrThrow(_stmt, "bairro")
        val _columnIndexOfCidade: Int = getColumnIndexOrThrow(_stmt, "cidade")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfPrecisaoMetros: Int = getColumnIndexOrThrow(_stmt, "precisaoMetros")
        val _columnIndexOfOrdem: Int = getColumnIndexOrThrow(_stmt, "ordem")
        val _columnIndexOfReferencia: Int = getColumnIndexOrThrow(_stmt, "referencia")
        val _columnIndexOfRotaGrupoId: Int = getColumnIndexOrThrow(_stmt, "rotaGrupoId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCriadoEm: Int = getColumnIndexOrThrow(_stmt, "criadoEm")
        val _columnIndexOfEntregueEm: Int = getColumnIndexOrThrow(_stmt, "entregueEm")
        val _result: MutableList<EnderecoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _tmp: EnderecoEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCep: String
          _tmpCep = _stmt.getText(_columnIndexOfCep)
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
          val _tmpPrecisaoMetros: Double?
          if (_stmt.isNull(_columnIndexOfPrecisaoMetros)) {
            _tmpPrecisaoMetros = null
          } else {
            _tmpPrecisaoMetros = _stmt.getDouble(_columnIndexOfPrecisaoMetros)
          }
          val _tmpOrdem: Int
          _tmpOrdem = _stmt.getLong(_columnIndexOfOrdem).toInt()
          val _tmpReferencia: Int
          _tmpReferencia = _stmt.getLong(_columnIndexOfReferencia).toInt()
          val _tmpRotaGrupoId: String?
          if (_stmt.isNull(_columnIndexOfRotaGrupoId)) {
            _tmpRotaGrupoId = null
          } else {
            _tmpRotaGrupoId = _stmt.getText(_columnIndexOfRotaGrupoId)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCriadoEm: Long
          _tmpCriadoEm = _stmt.getLong(_columnIndexOfCriadoEm)
          val _tmpEntregueEm: Long?
          if (_stmt.isNull(_columnIndexOfEntregueEm)) {
            _tmpEntregueEm = null
          } else {
            _tmpEntregueEm = _stmt.getLong(_columnIndexOfEntregueEm)
          }
          _tmp =
              EnderecoEntity(_tmpId,_tmpCep,_tmpLogradouro,_tmpNumero,_tmpBairro,_tmpCidade,_tmpEstado,_tmpLatitude,_tmpLongitude,_tmpPrecisaoMetros,_tmpOrdem,_tmpReferencia,_tmpRotaGrupoId,_tmpStatus,_tmpCriadoEm,_tmpEntregueEm)
          _result.add(_tmp)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts active stops across all routes together. For example, route A with two 'novo' rows,
   * route B with one 'gravado' row and three unrouted 'novo' rows gives 3.
   */
  public override suspend fun contarParadasAtivasEmRota(): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM enderecos WHERE rotaGrupoId IS NOT NULL AND status IN ('novo','gravado')"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always produces exactly one row, so the else branch returning 0 is only a
        // fallback.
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
   * Collects 'pulado' and 'naoEntregue' rows whether or not they belong to a route, oldest
   * criadoEm first. id breaks ties, so rows with criadoEm 500 and ids 7 and 3 come back as 3 then
   * 7.
   */
  public override suspend fun getPendentes(): List<EnderecoEntity> {
    val _sql: String =
        "SELECT * FROM enderecos WHERE status IN ('pulado','naoEntregue') ORDER BY criadoEm ASC, id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCep: Int = getColumnIndexOrThrow(_stmt, "cep")
        val _columnIndexOfLogradouro: Int = getColumnIndexOrThrow(_stmt, "logradouro")
        val _columnIndexOfNumero: Int = getColumnIndexOrThrow(_stmt, "numero")
        val _columnIndexOfBairro: Int = getColumnIndexOrThrow(_stmt, "bairro")
        val _columnIndexOfCidade: Int = getColumnIndexOrThrow(_stmt, "cidade")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfPrecisaoMetros: Int = getColumnIndexOrThrow(_stmt, "precisaoMetros")
        val _columnIndexOfOrdem: Int = getColumnIndexOrThrow(_stmt, "ordem")
        val _columnIndexOfReferencia: Int = getColumnIndexOrThrow(_stmt, "referencia")
        val _columnIndexOfRotaGrupoId: Int = getColumnIndexOrThrow(_stmt, "rotaGrupoId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCriadoEm: Int = getColumnIndexOrThrow(_stmt, "criadoEm")
        val _columnIndexOfEntregueEm: Int = getColumnIndexOrThrow(_stmt, "entregueEm")
        val _result: MutableList<EnderecoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _tmp: EnderecoEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCep: String
          _tmpCep = _stmt.getText(_columnIndexOfCep)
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
          val _tmpPrecisaoMetros: Double?
          if (_stmt.isNull(_columnIndexOfPrecisaoMetros)) {
            _tmpPrecisaoMetros = null
          } else {
            _tmpPrecisaoMetros = _stmt.getDouble(_columnIndexOfPrecisaoMetros)
          }
          val _tmpOrdem: Int
          _tmpOrdem = _stmt.getLong(_columnIndexOfOrdem).toInt()
          val _tmpReferencia: Int
          _tmpReferencia = _stmt.getLong(_columnIndexOfReferencia).toInt()
          val _tmpRotaGrupoId: String?
          if (_stmt.isNull(_columnIndexOfRotaGrupoId)) {
            _tmpRotaGrupoId = null
          } else {
            _tmpRotaGrupoId = _stmt.getText(_columnIndexOfRotaGrupoId)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCriadoEm: Long
          _tmpCriadoEm = _stmt.getLong(_columnIndexOfCriadoEm)
          val _tmpEntregueEm: Long?
          if (_stmt.isNull(_columnIndexOfEntregueEm)) {
            _tmpEntregueEm = null
          } else {
            _tmpEntregueEm = _stmt.getLong(_columnIndexOfEntregueEm)
          }
          _tmp =
              EnderecoEntity(_tmpId,_tmpCep,_tmpLogradouro,_tmpNumero,_tmpBairro,_tmpCidade,_tmpEstado,_tmpLatitude,_tmpLongitude,_tmpPrecisaoMetros,_tmpOrdem,_tmpReferencia,_tmpRotaGrupoId,_tmpStatus,_tmpCriadoEm,_tmpEntregueEm)
          _result.add(_tmp)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts unrouted delivered rows whose entregueEm is at or before the cutoff, and the bound is
   * inclusive. With corteMs 1000, a row delivered at 1000 is counted and one at 1001 is not. The
   * WHERE matches limparEntreguesAvulsosAntigos, so the count equals what that call would delete
   * if nothing is written in between.
   */
  public override suspend fun contarEntreguesAvulsosAntigos(corteMs: Long): Int {
    // The newlines and indentation inside the SQL string are whitespace to SQLite and do not
    // change the statement.
    val _sql: String =
        "\n        SELECT COUNT(*) FROM enderecos\n        WHERE status = 'entregue' AND rotaGrupoId IS NULL\n          AND entregueEm IS NOT NULL AND entregueEm <= ?\n    "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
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
   * SQLite's EXISTS yields 1 or 0, so the nonzero test maps it directly to true or false.
   */
  public override suspend fun existe(id: Long): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM enderecos WHERE id = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes the status of one route stop, found by route and referencia, and detaches it by
   * setting rotaGrupoId to NULL. From then on the row shows up in getEnderecosAvulsos, and it is
   * no longer reached by any method that filters on that route. Every row sharing that route and
   * referencia is updated together.
   */
  public override suspend fun atualizarStatus(
    rotaGrupoId: String,
    referencia: Int,
    status: String,
    entregueEm: Long?,
  ): Unit {
    val _sql: String =
        "UPDATE enderecos SET status = ?, entregueEm = ?, rotaGrupoId = NULL WHERE rotaGrupoId = ? AND referencia = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        // The indexes follow the placeholder order in the SQL: status, entregueEm, rotaGrupoId,
        // referencia. A null entregueEm clears any earlier delivery time.
        _argIndex = 2
        if (entregueEm == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, entregueEm)
        }
        _argIndex = 3
        _stmt.bindText(_argIndex, rotaGrupoId)
        _argIndex = 4
        _stmt.bindLong(_argIndex, referencia.toLong())
        // The single step runs the update. The changed-row count is not read, so a route and
        // referencia that match nothing end silently.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Shifts down by one every reference above the given one within the route. With references 1, 2,
   * 3, 4 and referencia 2, rows 3 and 4 become 2 and 3, and rows 1 and 2 are untouched. It keeps
   * references contiguous only when the row holding the given reference has already been deleted
   * or detached. Otherwise two rows end up sharing that number.
   */
  public override suspend fun decrementarReferenciasApos(rotaGrupoId: String, referencia: Int):
      Unit {
    val _sql: String =
        "UPDATE enderecos SET referencia = referencia - 1 WHERE rotaGrupoId = ? AND referencia > ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, rotaGrupoId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, referencia.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Turns every 'gravado' row of the route into 'pulado' and detaches it from the route. 'novo'
   * rows are left in the route unchanged.
   */
  public override suspend fun marcarGravadosComoPulados(rotaGrupoId: String): Unit {
    val _sql: String =
        "UPDATE enderecos SET status = 'pulado', rotaGrupoId = NULL WHERE rotaGrupoId = ? AND status = 'gravado'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, rotaGrupoId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes delivered rows at or before the inclusive cutoff in every route and among unrouted
   * rows. Rows with a NULL entregueEm are never deleted, even when their status is 'entregue'.
   */
  public override suspend fun deletarEntreguesAntigos(corteMs: Long): Unit {
    val _sql: String =
        "DELETE FROM enderecos WHERE status = 'entregue' AND entregueEm IS NOT NULL AND entregueEm <= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, corteMs)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same cutoff rule as deletarEntreguesAntigos, but limited to unrouted rows, and it returns how
   * many rows were deleted.
   */
  public override suspend fun limparEntreguesAvulsosAntigos(corteMs: Long): Int {
    val _sql: String =
        "\n        DELETE FROM enderecos\n        WHERE status = 'entregue' AND rotaGrupoId IS NULL\n          AND entregueEm IS NOT NULL AND entregueEm <= ?\n    "
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, corteMs)
        _stmt.step()
        // getTotalChangedRows reports the rows changed by the most recent statement on this
        // connection. It must therefore run on the same connection right after step, before any
        // other write, so the count belongs to this DELETE.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by primary key. An id with no row is a no-op.
   */
  public override suspend fun deletar(id: Long): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM enderecos WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes pending rows ('pulado' or 'naoEntregue') with this exact cep and numero, in any route
   * or none. Rows with other statuses at the same address are kept, and the text must match
   * exactly, so differently formatted values do not match.
   */
  public override suspend fun deletarRemanescentesDoEndereco(cep: String, numero: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "DELETE FROM enderecos WHERE status IN ('pulado','naoEntregue') AND cep = ? AND numero = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, cep)
      _argIndex = 2
      _stmt.bindText(_argIndex, numero)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every row of the route whatever its status, including delivered ones. Rows that were
   * already detached to NULL are not affected.
   */
  public override suspend fun limparPorRota(rotaGrupoId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM enderecos WHERE rotaGrupoId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, rotaGrupoId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the route's rows holding this referencia without renumbering the rest.
   * decrementarReferenciasApos closes the gap this leaves.
   */
  public override suspend fun deletarPorReferencia(rotaGrupoId: String, referencia: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM enderecos WHERE rotaGrupoId = ? AND referencia = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, rotaGrupoId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, referencia.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every entity field maps directly to a SQLite type through the
     * binders above, so no type converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
