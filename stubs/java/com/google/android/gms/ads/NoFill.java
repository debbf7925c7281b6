/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that the
 * app calls. There is no ad network here, so every load reports "no fill" through the given callback.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** Not part of the SDK: the stand-in's one answer to a load, later on the main thread as the SDK's. */
public final class NoFill {
    private NoFill() {
    }

    public static void report(Consumer<LoadAdError> onAdFailedToLoad) {
        new Handler(Looper.getMainLooper()).post(() -> onAdFailedToLoad.accept(new LoadAdError(3, "No fill")));
    }
}
