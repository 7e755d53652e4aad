/*
 * Produces a NumeroCacheDao by obtaining a DriveDatabase from its provider and forwarding it to
 * DatabaseModule's provideNumeroCacheDao. Each get repeats both steps, since nothing is stored
 * between calls.
 */
package br.com.dorrovel.app.di;

import br.com.dorrovel.app.data.local.DriveDatabase;
import br.com.dorrovel.app.data.local.NumeroCacheDao;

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
public final class DatabaseModule_ProvideNumeroCacheDaoFactory implements Factory<NumeroCacheDao> {
  // Resolved on each get call; whether the same database comes back depends only on this provider.
  private final Provider<DriveDatabase> databaseProvider;

  public DatabaseModule_ProvideNumeroCacheDaoFactory(Provider<DriveDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public NumeroCacheDao get() {
    return provideNumeroCacheDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideNumeroCacheDaoFactory create(
      Provider<DriveDatabase> databaseProvider) {
    return new DatabaseModule_ProvideNumeroCacheDaoFactory(databaseProvider);
  }

  // Static form used by get and usable directly with a known database. A null from the module
  // method is rejected with an exception by checkNotNullFromProvides.
  public static NumeroCacheDao provideNumeroCacheDao(DriveDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideNumeroCacheDao(database));
  }
}
