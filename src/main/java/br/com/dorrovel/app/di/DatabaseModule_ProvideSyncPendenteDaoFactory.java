/*
 * Supplies a SyncPendenteDao by pulling a DriveDatabase from the injected provider and passing it
 * to DatabaseModule's provideSyncPendenteDao. The database must be resolved first because it is
 * the only input to that method.
 */
package br.com.dorrovel.app.di;

import br.com.dorrovel.app.data.local.DriveDatabase;
import br.com.dorrovel.app.data.local.SyncPendenteDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DatabaseModule_ProvideSyncPendenteDaoFactory implements Factory<SyncPendenteDao> {
  // Database source, read afresh on each get; this factory caches neither the database nor the
  // DAO.
  private final Provider<DriveDatabase> databaseProvider;

  public DatabaseModule_ProvideSyncPendenteDaoFactory(Provider<DriveDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SyncPendenteDao get() {
    return provideSyncPendenteDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideSyncPendenteDaoFactory create(
      Provider<DriveDatabase> databaseProvider) {
    return new DatabaseModule_ProvideSyncPendenteDaoFactory(databaseProvider);
  }

  // Static entry for callers holding a database. If the module yields null,
  // checkNotNullFromProvides throws, so a missing DAO fails here instead of later.
  public static SyncPendenteDao provideSyncPendenteDao(DriveDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideSyncPendenteDao(database));
  }
}
