/*
 * Supplies a DecisaoLocalDao in two steps. It first gets a DriveDatabase from its provider, then
 * passes it to DatabaseModule's provideDecisaoLocalDao, so the database always exists before the
 * DAO method runs.
 */
package br.com.dorrovel.app.di;

import br.com.dorrovel.app.data.local.DecisaoLocalDao;
import br.com.dorrovel.app.data.local.DriveDatabase;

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
public final class DatabaseModule_ProvideDecisaoLocalDaoFactory implements Factory<DecisaoLocalDao> {
  // Source of the database; it is asked again on every get call rather than cached here.
  private final Provider<DriveDatabase> databaseProvider;

  public DatabaseModule_ProvideDecisaoLocalDaoFactory(Provider<DriveDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DecisaoLocalDao get() {
    return provideDecisaoLocalDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideDecisaoLocalDaoFactory create(
      Provider<DriveDatabase> databaseProvider) {
    return new DatabaseModule_ProvideDecisaoLocalDaoFactory(databaseProvider);
  }

  // Static entry lets a caller that already holds a database skip the factory object. If the
  // module returns null, checkNotNullFromProvides throws instead of passing null on.
  public static DecisaoLocalDao provideDecisaoLocalDao(DriveDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDecisaoLocalDao(database));
  }
}
