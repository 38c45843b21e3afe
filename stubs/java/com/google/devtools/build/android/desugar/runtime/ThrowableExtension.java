/*
 * Stand-in for the Android desugar runtime's ThrowableExtension (not served here): the code calls only
 * printStackTrace, which prints the throwable as Throwable.printStackTrace does.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
