/*
 * Supplies a FusedLocationProviderClient. It gets the Application from its provider and passes it
 * to LocationModule's provideFusedLocationClient. The result can feed RouteTrackingService's
 * members injector, which takes a provider of this type.
 */
package br.com.dorrovel.app.di;

import android.app.Application;

import com.google.android.gms.location.FusedLocationProviderClient;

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
public final class LocationModule_ProvideFusedLocationClientFactory implements Factory<FusedLocationProviderClient> {
  // Source of the Application handed to the module; asked again on every get call.
  private final Provider<Application> appProvider;

  public LocationModule_ProvideFusedLocationClientFactory(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public FusedLocationProviderClient get() {
    return provideFusedLocationClient(appProvider.get());
  }

  public static LocationModule_ProvideFusedLocationClientFactory create(
      Provider<Application> appProvider) {
    return new LocationModule_ProvideFusedLocationClientFactory(appProvider);
  }

  // Static path usable with an Application already in hand. A null from the module makes
  // checkNotNullFromProvides throw rather than return.
  public static FusedLocationProviderClient provideFusedLocationClient(Application app) {
    return Preconditions.checkNotNullFromProvides(LocationModule.INSTANCE.provideFusedLocationClient(app));
  }
}
