/*
 * Fills the fusedLocationClient field of a RouteTrackingService that already exists. The client
 * comes from a provider when injectMembers runs, not when this injector is built.
 */
package br.com.dorrovel.app.data.service;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class RouteTrackingService_MembersInjector implements MembersInjector<RouteTrackingService> {
  // Queried once per injectMembers call, so each injection receives whatever the provider returns
  // at that moment.
  private final Provider<FusedLocationProviderClient> fusedLocationClientProvider;

  public RouteTrackingService_MembersInjector(
      Provider<FusedLocationProviderClient> fusedLocationClientProvider) {
    this.fusedLocationClientProvider = fusedLocationClientProvider;
  }

  public static MembersInjector<RouteTrackingService> create(
      Provider<FusedLocationProviderClient> fusedLocationClientProvider) {
    return new RouteTrackingService_MembersInjector(fusedLocationClientProvider);
  }

  @Override
  public void injectMembers(RouteTrackingService instance) {
    injectFusedLocationClient(instance, fusedLocationClientProvider.get());
  }

  // Assigns the field directly, so that field must be reachable from this package. There is no
  // null check here: a null client would be stored as is.
  public static void injectFusedLocationClient(RouteTrackingService instance,
      FusedLocationProviderClient fusedLocationClient) {
    instance.fusedLocationClient = fusedLocationClient;
  }
}
