/*
 * Stands in for two ContextImpl methods in every test that registers this shadow; all other
 * methods fall through to ShadowContextImpl. The waiting list is static and shared with Host,
 * which connects it when the service starts and empties it on each new process.
 */
package com.evrotia.app.score;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android's service rules where Robolectric's differ: implicit service intents are refused only
 * from target SDK 21 on (the app targets 16), and a bind without BIND_AUTO_CREATE waits until the
 * service runs, where Robolectric connects at once with no binder.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ContextShadow extends ShadowContextImpl {
    /** Connections waiting for the service; Host connects them when it creates the service. */
    static final List<ServiceConnection> waiting = new ArrayList<ServiceConnection>();

    @Implementation
    @Override
    protected void validateServiceIntent(Intent intent) {
        // Reads the app's own target SDK, so the check follows what the manifest declares.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
                >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(intent);
        }
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        // A bind with BIND_AUTO_CREATE, or any bind once Host has built the service, goes to
        // Robolectric unchanged. A held-back bind returns true, so the caller treats it as
        // accepted.
        if (Host.service() == null && (flags & Context.BIND_AUTO_CREATE) == 0) {
            waiting.add(connection);
            return true;
        }
        return super.bindService(intent, connection, flags);
    }
}
