/*
 * Binder interface of the launcher's theme manager, with no methods beyond asBinder.
 * Stub.asInterface turns the IBinder from a service connection into an IThemeManager: the local
 * object when the binder is in this process, otherwise a Proxy that holds the binder.
 */
package com.telbenex.launcher.theme.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the launcher's theme manager service.
 */
public interface IThemeManager extends IInterface {

    /**
     * Binder side of the service, as the launcher implements it.
     */
    public abstract static class Stub extends Binder implements IThemeManager {
        /**
         * The interface token that queryLocalInterface looks up to find a local implementation.
         */
        private static final String DESCRIPTOR = "com.telbenex.launcher.theme.service.IThemeManager";

        /**
         * Turn a binder of the service into an IThemeManager.
         * @param binder the binder that the service connection got.
         * @return the manager, or null for no binder.
         */
        public static IThemeManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IThemeManager) {
                return (IThemeManager) local;
            }
            // Any other binder, such as the plain Binder in LauncherStatusTest, gets a new Proxy
            // on each call, and the Proxy's asBinder returns that binder unchanged.
            return new Proxy(binder);
        }

        private static class Proxy implements IThemeManager {
            private final IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
