/*
 * Hands out a LogradouroCacheDao. It resolves a DriveDatabase through its provider and then calls
 * DatabaseModule's provideLogradouroCacheDao with it. The order is fixed because the DAO method
 * needs the database as input.
 */
package br.com.dorrovel.app.di;

import br.com.dorrovel.app.data.local.DriveDatabase;
import br.com.dorrovel.app.data.local.LogradouroCacheDao;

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
public final class DatabaseModule_ProvideLogradouroCacheDaoFactory implements Factory<LogradouroCacheDao> {
  // Provider of the database the DAO is drawn from; consulted on every get, with no caching in
  // this class.
  private final Provider<DriveDatabase> databaseProvider;

  public DatabaseModule_ProvideLogradouroCacheDaoFactory(
      Provider<DriveDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LogradouroCacheDao get() {
    return provideLogradouroCacheDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideLogradouroCacheDaoFactory create(
      Provider<DriveDatabase> databaseProvider) {
    return new DatabaseModule_ProvideLogradouroCacheDaoFactory(databaseProvider);
  }

  // Callable without a factory instance. checkNotNullFromProvides turns a null from the module
  // into an exception, so callers never receive null here.
  public static LogradouroCacheDao provideLogradouroCacheDao(DriveDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideLogradouroCacheDao(database));
  }
}
