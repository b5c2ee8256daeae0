// Stand-in for AndroidEventBus (org.simple.eventbus), which Maven Central does not serve.
package org.simple.eventbus;

public enum ThreadMode {
    /** Delivered on the main thread: at once when posted from it, else posted to its looper. */
    MAIN
}
