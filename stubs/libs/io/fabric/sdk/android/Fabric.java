/*
 * Stand-in for Fabric (io.fabric.sdk.android), the start-up part of the crash-reporting service,
 * which no registry serves. It starts the kits it is built with, once per process.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * The first call to with starts its kits one after another on the calling thread; a later call
 * starts nothing and returns the first instance.
 */
public class Fabric {
    static Fabric singleton;

    final Context context;
    final Kit[] kits;
    final boolean debuggable;

    Fabric(Context context, Kit[] kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
            for (Kit kit : fabric.kits) {
                if (fabric.debuggable) {
                    Log.d("Fabric", "Starting " + kit.getClass().getName());
                }
                kit.onStart(fabric.context);
            }
        }
        return singleton;
    }

    public static class Builder {
        private final Context context;
        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits, debuggable);
        }
    }
}
