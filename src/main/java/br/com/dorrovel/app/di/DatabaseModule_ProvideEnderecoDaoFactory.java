/*
 * Builds an EnderecoDao on request by taking a DriveDatabase from the injected provider and giving
 * it to DatabaseModule's provideEnderecoDao. The factory keeps no result, so reuse depends on the
 * provider and module.
 */
package br.com.dorrovel.app.di;

import br.com.dorrovel.app.data.local.DriveDatabase;
import br.com.dorrovel.app.data.local.EnderecoDao;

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
public final class DatabaseModule_ProvideEnderecoDaoFactory implements Factory<EnderecoDao> {
  // Asked for the database each time get runs; nothing is stored between calls.
  private final Provider<DriveDatabase> databaseProvider;

  public DatabaseModule_ProvideEnderecoDaoFactory(Provider<DriveDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public EnderecoDao get() {
    return provideEnderecoDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideEnderecoDaoFactory create(
      Provider<DriveDatabase> databaseProvider) {
    return new DatabaseModule_ProvideEnderecoDaoFactory(databaseProvider);
  }

  // Shared by get and by direct callers. A null result from the module becomes a thrown exception
  // via checkNotNullFromProvides.
  public static EnderecoDao provideEnderecoDao(DriveDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideEnderecoDao(database));
  }
}
