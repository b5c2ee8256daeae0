// Stand-in for AndroidEventBus (org.simple.eventbus), which Maven Central does not serve. Objects register;
// their @Subscriber methods (private ones too, and those of superclasses) receive every event posted with
// the method's tag whose type fits the method's parameter.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    private static EventBus instance;

    private final List<Object[]> subscriptions = new ArrayList<>(); // {subscriber, method, tag}
    private Handler mainHandler;

    public static synchronized EventBus getDefault() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void register(Object subscriber) {
        synchronized (subscriptions) {
            for (Object[] s : subscriptions) {
                if (s[0] == subscriber) {
                    return;
                }
            }
            for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscriber annotation = method.getAnnotation(Subscriber.class);
                    if (annotation != null && method.getParameterTypes().length == 1) {
                        method.setAccessible(true);
                        subscriptions.add(new Object[]{subscriber, method, annotation.tag()});
                    }
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i)[0] == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    /**
     * This stub has only the tagged form; the library also offers post(event) without a tag, which
     * it delivers under its default tag.
     */
    public void post(final Object event, String tag) {
        List<Object[]> targets = new ArrayList<>();
        synchronized (subscriptions) {
            for (Object[] s : subscriptions) {
                Method method = (Method) s[1];
                if (s[2].equals(tag) && event != null && method.getParameterTypes()[0].isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        for (final Object[] s : targets) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(s, event);
            } else {
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(s, event);
                    }
                });
            }
        }
    }

    private void deliver(Object[] s, Object event) {
        synchronized (subscriptions) {
            if (!subscriptions.contains(s)) {
                return; // unregistered in the meantime
            }
        }
        try {
            ((Method) s[1]).invoke(s[0], event);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
