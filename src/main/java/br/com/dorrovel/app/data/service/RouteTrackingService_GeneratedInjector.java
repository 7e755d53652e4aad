/*
 * Hook a component calls to fill a RouteTrackingService's injected fields.
 */
package br.com.dorrovel.app.data.service;

public interface RouteTrackingService_GeneratedInjector {
  void injectRouteTrackingService(RouteTrackingService routeTrackingService);
}
