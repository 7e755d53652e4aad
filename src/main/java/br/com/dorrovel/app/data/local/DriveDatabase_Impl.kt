/*
 * Implements the Room database for delivery addresses, routes, two street and number caches, a
 * pending-sync queue and local decisions. The open delegate creates six tables plus Room's master
 * table on a new file, and drops them when Room chooses a destructive reset. On every open it
 * checks the live schema against the column, key and index lists hard-coded in onValidateSchema.
 * The invalidation tracker and clearAllTables share the same six table names. Each DAO is built
 * lazily on first request and reused for the life of this database object.
 */
package br.com.dorrovel.app.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:no-consecutive-blank-lines", "ktlint")
public class DriveDatabase_Impl : DriveDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls to enderecoDao() still
   * produce a single EnderecoDao_Impl bound to this database.
   */
  private val _enderecoDao: Lazy<EnderecoDao> = lazy {
    EnderecoDao_Impl(this)
  }

  /**
   * The remaining DAO holders follow the same pattern: one instance per DAO per database object,
   * created only when its accessor is first called.
   */
  private val _rotaDao: Lazy<RotaDao> = lazy {
    RotaDao_Impl(this)
  }

  private val _logradouroCacheDao: Lazy<LogradouroCacheDao> = lazy {
    LogradouroCacheDao_Impl(this)
  }

  private val _numeroCacheDao: Lazy<NumeroCacheDao> = lazy {
    NumeroCacheDao_Impl(this)
  }

  private val _syncPendenteDao: Lazy<SyncPendenteDao> = lazy {
    SyncPendenteDao_Impl(this)
  }

  private val _decisaoLocalDao: Lazy<DecisaoLocalDao> = lazy {
    DecisaoLocalDao_Impl(this)
  }

  /**
   * Builds the delegate Room calls while opening the file. The same delegate creates, drops and
   * validates tables, so the DDL in createAllTables and the expectations in onValidateSchema must
   * describe exactly the same schema.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version passed to RoomOpenDelegate. The first hash must
    // equal the identity_hash inserted into room_master_table below, or Room treats the stored
    // schema as different.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(19, "494041e86bf20bcdba6fb875edc1cb63", "496061c57c68535c25a3e2f614886eff") {
      // Runs only for a database with no tables yet. IF NOT EXISTS keeps each statement harmless
      // if a table is already present.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The nullable REAL and INTEGER columns here (latitude, longitude, precisaoMetros,
        // rotaGrupoId, entregueEm) must stay nullable in the enderecos column map below, or
        // validation fails on the next open.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `enderecos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cep` TEXT NOT NULL, `logradouro` TEXT NOT NULL, `numero` TEXT NOT NULL, `bairro` TEXT NOT NULL, `cidade` TEXT NOT NULL, `estado` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `precisaoMetros` REAL, `ordem` INTEGER NOT NULL, `referencia` INTEGER NOT NULL, `rotaGrupoId` TEXT, `status` TEXT NOT NULL, `criadoEm` INTEGER NOT NULL, `entregueEm` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rotas` (`id` TEXT NOT NULL, `nome` TEXT NOT NULL, `criadaEm` INTEGER NOT NULL, `status` TEXT NOT NULL, `seqDia` INTEGER, `dataRota` TEXT, `encerradaEm` INTEGER, PRIMARY KEY(`id`))")
        // Composite key in declared order: logradouroCompleto first, cep second. The validation
        // map encodes this as primary-key positions 1 and 2.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `logradouro_cache` (`logradouroCompleto` TEXT NOT NULL, `bairro` TEXT NOT NULL, `cep` TEXT NOT NULL, `cidade` TEXT NOT NULL, `estado` TEXT NOT NULL, `cidadeCache` TEXT NOT NULL, PRIMARY KEY(`logradouroCompleto`, `cep`))")
        // Three-part key (logradouroId, cep, numero), matched in validation by positions 1, 2 and
        // 3. Reordering the key here without updating those positions breaks validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `numero_cache` (`logradouroId` INTEGER NOT NULL, `cep` TEXT NOT NULL, `numero` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `cidade` TEXT NOT NULL, PRIMARY KEY(`logradouroId`, `cep`, `numero`))")
        // Unlike enderecos and decisoes_locais, latitude and longitude here are NOT NULL, so rows
        // in this queue always carry coordinates.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_pendente` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idUuid` TEXT NOT NULL, `cep` TEXT NOT NULL, `numero` TEXT NOT NULL, `logradouro` TEXT NOT NULL, `cidade` TEXT NOT NULL, `estado` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `precisaoMetros` REAL, `criadoEm` INTEGER NOT NULL, `tentativas` INTEGER NOT NULL, `ultimaTentativaEm` INTEGER, `status` TEXT NOT NULL, `ultimoErro` TEXT)")
        // Non-unique index on idUuid. Validation expects exactly this name, this single column and
        // ascending order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_pendente_idUuid` ON `sync_pendente` (`idUuid`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `decisoes_locais` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `logradouro` TEXT NOT NULL, `numero` TEXT NOT NULL, `bairro` TEXT NOT NULL, `cidade` TEXT NOT NULL, `estado` TEXT NOT NULL, `cep` TEXT NOT NULL, `tipo` TEXT NOT NULL, `observacao` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `criadoEm` INTEGER NOT NULL, `rotaId` TEXT, `referencia` INTEGER)")
        // Room's bookkeeping table. It stores the schema identity used to detect a mismatch
        // between the code and an existing file.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single identity row even if createAllTables runs on a file
        // that already holds one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '494041e86bf20bcdba6fb875edc1cb63')")
      }

      // Drops only the six entity tables, not room_master_table. The master row is rewritten when
      // createAllTables runs again.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `enderecos`")
        connection.execSQL("DROP TABLE IF EXISTS `rotas`")
        connection.execSQL("DROP TABLE IF EXISTS `logradouro_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `numero_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `sync_pendente`")
        connection.execSQL("DROP TABLE IF EXISTS `decisoes_locais`")
      }

      // No extra setup runs after the tables are created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Sets up invalidation tracking on the freshly opened connection, so observers of the six
      // tracked tables are notified of later writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes any full-text-search sync triggers before a migration runs. No table here is
      // declared with a shadow table.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit = dropFtsSyncTriggers(connection)

      // Nothing runs after a migration. Validation in onValidateSchema is the only follow-up check
      // shown.
      public override fun onPostMigrate(connection: SQLiteConnection): Unit = Unit

      // Rebuilds the expected TableInfo for each table, reads the actual one from the connection,
      // and compares them one table at a time. It returns at the first mismatch, so only the
      // earliest broken table appears in the message. A result of true is returned only when all
      // six match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsEnderecos: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, SQL type, NOT NULL flag, primary-key position (0 means not in
        // the key), default value and origin. For example, id is NOT NULL and position 1, matching
        // the INTEGER PRIMARY KEY in the CREATE statement.
        _columnsEnderecos.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("cep", TableInfo.Column("cep", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("logradouro", TableInfo.Column("logradouro", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("numero", TableInfo.Column("numero", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("bairro", TableInfo.Column("bairro", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("cidade", TableInfo.Column("cidade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("estado", TableInfo.Column("estado", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("latitude", TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("longitude", TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("precisaoMetros", TableInfo.Column("precisaoMetros", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("ordem", TableInfo.Column("ordem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("referencia", TableInfo.Column("referencia", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("rotaGrupoId", TableInfo.Column("rotaGrupoId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("criadoEm", TableInfo.Column("criadoEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEnderecos.put("entregueEm", TableInfo.Column("entregueEm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEnderecos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEnderecos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEnderecos: TableInfo = TableInfo("enderecos", _columnsEnderecos, _foreignKeysEnderecos, _indicesEnderecos)
        // read queries the live table's columns, foreign keys and indices, so the comparison
        // reflects the file on disk, not the DDL above.
        val _existingEnderecos: TableInfo = read(connection, "enderecos")
        // TableInfo equality covers names, types, nullability, key positions, foreign keys and
        // indices. For example, a file where enderecos.latitude is NOT NULL differs on the NOT
        // NULL flag and fails here.
        if (!_infoEnderecos.equals(_existingEnderecos)) {
          // The failure message names the table and its entity class, then prints the Expected and
          // Found descriptions, so the differing column can be read from the log.
          return RoomOpenDelegate.ValidationResult(false, """
              |enderecos(br.com.dorrovel.app.data.local.EnderecoEntity).
              | Expected:
              |""".trimMargin() + _infoEnderecos + """
              |
              | Found:
              |""".trimMargin() + _existingEnderecos)
        }
        // rotas has a single TEXT key id at position 1. seqDia, dataRota and encerradaEm are the
        // only nullable columns.
        val _columnsRotas: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRotas.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRotas.put("nome", TableInfo.Column("nome", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRotas.put("criadaEm", TableInfo.Column("criadaEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRotas.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRotas.put("seqDia", TableInfo.Column("seqDia", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRotas.put("dataRota", TableInfo.Column("dataRota", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRotas.put("encerradaEm", TableInfo.Column("encerradaEm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRotas: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRotas: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRotas: TableInfo = TableInfo("rotas", _columnsRotas, _foreignKeysRotas, _indicesRotas)
        val _existingRotas: TableInfo = read(connection, "rotas")
        if (!_infoRotas.equals(_existingRotas)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |rotas(br.com.dorrovel.app.data.local.RotaEntity).
              | Expected:
              |""".trimMargin() + _infoRotas + """
              |
              | Found:
              |""".trimMargin() + _existingRotas)
        }
        // No indices or foreign keys are expected, so an index added to this table by hand would
        // also make validation fail.
        val _columnsLogradouroCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Position 1 here and position 2 on cep mirror PRIMARY KEY(logradouroCompleto, cep).
        // Giving both position 1 would not match the live table.
        _columnsLogradouroCache.put("logradouroCompleto", TableInfo.Column("logradouroCompleto", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogradouroCache.put("bairro", TableInfo.Column("bairro", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogradouroCache.put("cep", TableInfo.Column("cep", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogradouroCache.put("cidade", TableInfo.Column("cidade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogradouroCache.put("estado", TableInfo.Column("estado", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogradouroCache.put("cidadeCache", TableInfo.Column("cidadeCache", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLogradouroCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLogradouroCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLogradouroCache: TableInfo = TableInfo("logradouro_cache", _columnsLogradouroCache, _foreignKeysLogradouroCache, _indicesLogradouroCache)
        val _existingLogradouroCache: TableInfo = read(connection, "logradouro_cache")
        if (!_infoLogradouroCache.equals(_existingLogradouroCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |logradouro_cache(br.com.dorrovel.app.data.local.LogradouroCacheEntity).
              | Expected:
              |""".trimMargin() + _infoLogradouroCache + """
              |
              | Found:
              |""".trimMargin() + _existingLogradouroCache)
        }
        // numero_cache expects the three-column key described in createAllTables, and only
        // latitude and longitude may be null.
        val _columnsNumeroCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNumeroCache.put("logradouroId", TableInfo.Column("logradouroId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNumeroCache.put("cep", TableInfo.Column("cep", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNumeroCache.put("numero", TableInfo.Column("numero", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNumeroCache.put("latitude", TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNumeroCache.put("longitude", TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNumeroCache.put("cidade", TableInfo.Column("cidade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNumeroCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNumeroCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNumeroCache: TableInfo = TableInfo("numero_cache", _columnsNumeroCache, _foreignKeysNumeroCache, _indicesNumeroCache)
        val _existingNumeroCache: TableInfo = read(connection, "numero_cache")
        if (!_infoNumeroCache.equals(_existingNumeroCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |numero_cache(br.com.dorrovel.app.data.local.NumeroCacheEntity).
              | Expected:
              |""".trimMargin() + _infoNumeroCache + """
              |
              | Found:
              |""".trimMargin() + _existingNumeroCache)
        }
        // sync_pendente is the only table with an expected index, so its index set is the one
        // non-empty set among the six.
        val _columnsSyncPendente: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSyncPendente.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncPendente.put("idUuid", TableInfo.Column("idUuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncPendente.put("cep", TableInfo.Column("cep", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncPendente.put("numero", TableInfo.Column("numero", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncPendente.put("logradouro", TableInfo.Column("logradouro", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncPendente.put("cidade", TableInfo.Column("cidade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncPendente.put("estado", TableInfo.Column("estado", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // NOT NULL flag true here matches the NOT NULL REAL latitude in the CREATE statement.
        // Making the entity field nullable would require changing both places.
        _columnsSyncPendente.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncPendente.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncPendente.put("precisaoMetros", TableInfo.Column("precisaoMetros", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncPendente.put("criadoEm", TableInfo.Column("criadoEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncPendente.put("tentativas", TableInfo.Column("tentativas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncPendente.put("ultimaTentativaEm", TableInfo.Column("ultimaTentativaEm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncPendente.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncPendente.put("ultimoErro", TableInfo.Column("ultimoErro", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSyncPendente: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSyncPendente: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are name, unique flag, column list and order list. Here that is
        // non-unique, on idUuid, ascending, as created in createAllTables.
        _indicesSyncPendente.add(TableInfo.Index("index_sync_pendente_idUuid", false, listOf("idUuid"), listOf("ASC")))
        val _infoSyncPendente: TableInfo = TableInfo("sync_pendente", _columnsSyncPendente, _foreignKeysSyncPendente, _indicesSyncPendente)
        val _existingSyncPendente: TableInfo = read(connection, "sync_pendente")
        if (!_infoSyncPendente.equals(_existingSyncPendente)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sync_pendente(br.com.dorrovel.app.data.local.SyncPendenteEntity).
              | Expected:
              |""".trimMargin() + _infoSyncPendente + """
              |
              | Found:
              |""".trimMargin() + _existingSyncPendente)
        }
        // decisoes_locais has nullable coordinates, rotaId and referencia. Unlike enderecos,
        // referencia here may be null.
        val _columnsDecisoesLocais: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDecisoesLocais.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDecisoesLocais.put("logradouro", TableInfo.Column("logradouro", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDecisoesLocais.put("numero", TableInfo.Column("numero", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDecisoesLocais.put("bairro", TableInfo.Column("bairro", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDecisoesLocais.put("cidade", TableInfo.Column("cidade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDecisoesLocais.put("estado", TableInfo.Column("estado", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDecisoesLocais.put("cep", TableInfo.Column("cep", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDecisoesLocais.put("tipo", TableInfo.Column("tipo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDecisoesLocais.put("observacao", TableInfo.Column("observacao", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDecisoesLocais.put("latitude", TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDecisoesLocais.put("longitude", TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDecisoesLocais.put("criadoEm", TableInfo.Column("criadoEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDecisoesLocais.put("rotaId", TableInfo.Column("rotaId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDecisoesLocais.put("referencia", TableInfo.Column("referencia", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDecisoesLocais: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDecisoesLocais: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDecisoesLocais: TableInfo = TableInfo("decisoes_locais", _columnsDecisoesLocais, _foreignKeysDecisoesLocais, _indicesDecisoesLocais)
        val _existingDecisoesLocais: TableInfo = read(connection, "decisoes_locais")
        if (!_infoDecisoesLocais.equals(_existingDecisoesLocais)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |decisoes_locais(br.com.dorrovel.app.data.local.DecisaoLocalEntity).
              | Expected:
              |""".trimMargin() + _infoDecisoesLocais + """
              |
              | Found:
              |""".trimMargin() + _existingDecisoesLocais)
        }
        // Reached only after all six comparisons succeed. A null message accompanies a valid
        // result.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Every table listed is watched for writes. Both maps are empty because no table here uses a
   * shadow table and no views are declared.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // The table names must match the CREATE statements exactly. A table missing from this list
    // would never trigger invalidation for queries that read it.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "enderecos", "rotas", "logradouro_cache", "numero_cache", "sync_pendente", "decisoes_locais")
  }

  /**
   * Empties the data in the six tables while keeping their structure.
   */
  public override fun clearAllTables() {
    // The first argument is false, consistent with every foreign-key set in validation being
    // empty. The table list repeats the one given to the invalidation tracker.
    super.performClear(false, "enderecos", "rotas", "logradouro_cache", "numero_cache", "sync_pendente", "decisoes_locais")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares, so Room can
   * check that each required converter has been supplied to the database.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(EnderecoDao::class, EnderecoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RotaDao::class, RotaDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LogradouroCacheDao::class, LogradouroCacheDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NumeroCacheDao::class, NumeroCacheDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SyncPendenteDao::class, SyncPendenteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DecisaoLocalDao::class, DecisaoLocalDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so Room has nothing to instantiate for automatic
   * migrations.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so any change of schema version depends on the Migration objects or
   * fallback configured when the database is built.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor reads its Lazy, creating the DAO on the first call and returning the same
   * instance afterwards.
   */
  public override fun enderecoDao(): EnderecoDao = _enderecoDao.value

  public override fun rotaDao(): RotaDao = _rotaDao.value

  public override fun logradouroCacheDao(): LogradouroCacheDao = _logradouroCacheDao.value

  public override fun numeroCacheDao(): NumeroCacheDao = _numeroCacheDao.value

  public override fun syncPendenteDao(): SyncPendenteDao = _syncPendenteDao.value

  public override fun decisaoLocalDao(): DecisaoLocalDao = _decisaoLocalDao.value
}
