/*
 * Stands in for the system media session service inside Robolectric tests, so the app's sessions
 * and controllers talk to each other in the same process. The manager shadow swaps the framework
 * manager's service for a proxy that answers createSession itself and passes every other call to
 * the original service. Each created session gets a Session record and two proxies, one for the
 * session side and one for the controller side, which share its metadata, playback state, callback
 * list and binder. The controller shadow sends reads and callback registration through
 * MediaController's real code instead of the shadow's stored values.
 */
package com.renbetor.videoincommingcall.testing;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.ISessionManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Handler;
import android.os.Process;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/** The system's media session service, as far as the app's sessions and controllers need it. */
public final class MediaSessionHost {

    /**
     * State of one session, shared by its session proxy and its controller proxy. Values written
     * through the session side are stored here, read back by the controller side and pushed to
     * every registered controller callback.
     */
    static final class Session {
        ISessionCallback callback;
        MediaMetadata metadata;
        PlaybackState state;
        /**
         * Copy-on-write, so a callback that registers or unregisters while setMetadata or
         * setPlaybackState is looping does not throw ConcurrentModificationException. Each loop
         * walks a snapshot of the list.
         */
        final List<ISessionControllerCallback> controllers = new CopyOnWriteArrayList<>();
        /**
         * Both proxies return this one binder from asBinder, so the session and its controller
         * present the same binder.
         */
        final Binder binder = new Binder();
        ISessionController controller;
        ISession session;
    }

    /**
     * A proxy method with nothing to do returns this value, because returning null for a primitive
     * return type would make the proxy call throw. Booleans get false, and long, float and double
     * get a zero of their own type. Void and reference types get null, and every other primitive
     * gets the int 0.
     */
    static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive()) return null;
        if (type == boolean.class) return false;
        if (type == void.class) return null;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return 0;
    }

    /**
     * Wraps the app's session callback in a new Session and builds its two proxies. Each call
     * makes a fresh record, so separate sessions share no state.
     */
    static Session create(ISessionCallback callback) {
        final Session s = new Session();
        s.callback = callback;
        s.controller = (ISessionController) Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "asBinder": return s.binder;
                        // The callback to add is taken from the second argument, while
                        // unregisterCallback takes it from the first.
                        case "registerCallback": s.controllers.add((ISessionControllerCallback) args[1]); return null;
                        case "unregisterCallback": s.controllers.remove(args[0]); return null;
                        case "getMetadata": return s.metadata;
                        case "getPlaybackState": return s.state;
                        case "getPackageName": return "com.renbetor.videoincommingcall";
                        case "getTag": return "session";
                        // Object methods are answered by identity because the proxy has no target
                        // object to delegate them to.
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        // Wraps the key event in an ACTION_MEDIA_BUTTON intent and hands it to the
                        // session with this process's pid and uid. The call then reports true.
                        case "sendMediaButton":
                            s.callback.onMediaButtonFromController((String) args[0], Process.myPid(), Process.myUid(),
                                    new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (KeyEvent) args[1]));
                            return true;
                    }
                    // a transport control: play(pkg, …) reaches the session as onPlay(pkg, pid, uid, …)
                    String name = "on" + Character.toUpperCase(m.getName().charAt(0)) + m.getName().substring(1);
                    // A call with two arguments (pkg, x) needs a same-named on-method with four
                    // parameters and is forwarded as (pkg, pid, uid, x). With one argument the
                    // copy moves nothing, giving (pkg, pid, uid).
                    for (Method target : ISessionCallback.class.getMethods()) {
                        // args is null for parameterless methods, so those never match here and
                        // fall through to the default value.
                        if (target.getName().equals(name) && args != null && target.getParameterCount() == args.length + 2) {
                            Object[] forwarded = new Object[args.length + 2];
                            forwarded[0] = args[0];
                            forwarded[1] = Process.myPid();
                            forwarded[2] = Process.myUid();
                            System.arraycopy(args, 1, forwarded, 3, args.length - 1);
                            target.invoke(s.callback, forwarded);
                            return null;
                        }
                    }
                    return defaultValue(m.getReturnType());
                });
        s.session = (ISession) Proxy.newProxyInstance(ISession.class.getClassLoader(),
                new Class<?>[]{ISession.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "asBinder": return s.binder;
                        case "getController": return s.controller;
                        // Stores the metadata first, so a callback that reads it back through
                        // getMetadata sees the new value. Callbacks are notified in registration
                        // order.
                        case "setMetadata":
                            s.metadata = (MediaMetadata) args[0];
                            for (ISessionControllerCallback c : s.controllers) c.onMetadataChanged(s.metadata);
                            return null;
                        case "setPlaybackState":
                            s.state = (PlaybackState) args[0];
                            for (ISessionControllerCallback c : s.controllers) c.onPlaybackStateChanged(s.state);
                            return null;
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                    }
                    // Any other session call is accepted and ignored.
                    return defaultValue(m.getReturnType());
                });
        return s;
    }

    /**
     * createSession's second argument is the app's callback, and the ISession returned comes from
     * create. Every other method is invoked reflectively on the fallback with the same arguments.
     */
    static ISessionManager sessionManager(final ISessionManager fallback) {
        return (ISessionManager) Proxy.newProxyInstance(ISessionManager.class.getClassLoader(),
                new Class<?>[]{ISessionManager.class}, (proxy, m, args) -> {
                    if (m.getName().equals("createSession")) {
                        return create((ISessionCallback) args[1]).session;
                    }
                    return m.invoke(fallback, args);
                });
    }

    @Implements(MediaSessionManager.class)
    public static class ShadowSessionManager extends ShadowMediaSessionManager {
        @RealObject MediaSessionManager realManager;

        @Implementation
        @Override
        protected void __constructor__(Context context) {
            // The real constructor must run first so that mService holds the framework's service.
            // That service is then kept as the fallback and replaced by the proxy.
            super.__constructor__(context);
            ISessionManager fallback = ReflectionHelpers.getField(realManager, "mService");
            ReflectionHelpers.setField(realManager, "mService", sessionManager(fallback));
        }
    }

    /** Controllers talk to the session's binder, as on a device. */
    @Implements(MediaController.class)
    public static class ShadowController extends ShadowMediaController {
        @RealObject MediaController realController;

        @Implementation
        @Override
        protected PlaybackState getPlaybackState() {
            // Each override runs MediaController's own method body through the reflector,
            // bypassing the parent shadow's stored values.
            return reflector(ControllerReflector.class, realController).getPlaybackState();
        }

        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            return reflector(ControllerReflector.class, realController).getMetadata();
        }

        @Implementation
        @Override
        protected void registerCallback(MediaController.Callback callback, Handler handler) {
            reflector(ControllerReflector.class, realController).registerCallback(callback, handler);
        }

        @Implementation
        @Override
        protected void unregisterCallback(MediaController.Callback callback) {
            reflector(ControllerReflector.class, realController).unregisterCallback(callback);
        }
    }

    @ForType(MediaController.class)
    interface ControllerReflector {
        @Direct PlaybackState getPlaybackState();
        @Direct MediaMetadata getMetadata();
        @Direct void registerCallback(MediaController.Callback callback, Handler handler);
        @Direct void unregisterCallback(MediaController.Callback callback);
    }
}
