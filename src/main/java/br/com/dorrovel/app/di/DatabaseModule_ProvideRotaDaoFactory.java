/*
 * Creates a RotaDao on demand: get fetches a DriveDatabase from its provider, then
 * DatabaseModule's provideRotaDao turns it into the DAO. No instance is kept here.
 */
package br.com.dorrovel.app.di;

import br.com.dorrovel.app.data.local.DriveDatabase;
import br.com.dorrovel.app.data.local.RotaDao;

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
public final class DatabaseModule_ProvideRotaDaoFactory implements Factory<RotaDao> {
  // Queried every time get runs, so the DAO always comes from the provider's current database.
  private final Provider<DriveDatabase> databaseProvider;

  public DatabaseModule_ProvideRotaDaoFactory(Provider<DriveDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public RotaDao get() {
    return provideRotaDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideRotaDaoFactory create(
      Provider<DriveDatabase> databaseProvider) {
    return new DatabaseModule_ProvideRotaDaoFactory(databaseProvider);
  }

  // Null-checks the module's result through checkNotNullFromProvides, which throws rather than
  // returning null.
  public static RotaDao provideRotaDao(DriveDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRotaDao(database));
  }
}
