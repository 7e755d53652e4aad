/*
 * Builds SessionTimeoutManager objects for Dagger: the three providers are stored at construction
 * and resolved on each get(), then passed to newInstance in the order context, dispatcher, session
 * manager. create gives the same wiring as a static entry point, and newInstance lets a caller
 * that already holds the three dependencies skip the providers.
 */
package br.com.dorrovel.app.domain.usecase;

import android.content.Context;

import br.com.dorrovel.app.data.local.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SessionTimeoutManager_Factory implements Factory<SessionTimeoutManager> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public SessionTimeoutManager_Factory(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public SessionTimeoutManager get() {
    // Every call builds a new SessionTimeoutManager, but whether it shares its Context, dispatcher
    // and SessionManager with others depends on how those providers are scoped.
    return newInstance(contextProvider.get(), dispatcherProvider.get(), sessionManagerProvider.get());
  }

  public static SessionTimeoutManager_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new SessionTimeoutManager_Factory(contextProvider, dispatcherProvider, sessionManagerProvider);
  }

  public static SessionTimeoutManager newInstance(Context context, CoroutineDispatcher dispatcher,
      SessionManager sessionManager) {
    return new SessionTimeoutManager(context, dispatcher, sessionManager);
  }
}
