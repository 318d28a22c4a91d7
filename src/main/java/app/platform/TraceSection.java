/*
 * Thin wrapper over androidx Trace that cuts section names to at most 127 characters before
 * passing them on. An instance begins a section when built and ends it on close, so it fits
 * try-with-resources; the static begin and end calls must be paired by the caller on the same
 * thread.
 */
package app.platform;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.NonNull;

import androidx.tracing.Trace;

@TargetApi(Build.VERSION_CODES.KITKAT)
public final class TraceSection implements AutoCloseable
{
    public TraceSection(final String sectionName) {
        beginSection(sectionName);
    }
    
    /**
     * Pass the same name and cookie to endAsyncSection to close this section; both sides truncate
     * the same way, so long names still match.
     */
    public static void beginAsyncSection(final String sectionName, final int cookie) {
        Trace.beginAsyncSection(truncateName(sectionName), cookie);
    }
    
    public static void beginSection(@NonNull final String sectionName) {
        Trace.beginSection(truncateName(sectionName));
    }
    
    public static TraceSection createSection(final String sectionName) {
        return new TraceSection(sectionName);
    }
    
    public static void endAsyncSection(final String sectionName, final int cookie) {
        Trace.endAsyncSection(truncateName(sectionName), cookie);
    }
    
    public static void endSection() {
        Trace.endSection();
    }
    
    public static String truncateName(@NonNull String sectionName) {
        // Names longer than 127 chars are cut to 124 and get "...". A 200-char name becomes 127
        // chars, while one of 127 chars or fewer is kept as it is.
        if (sectionName.length() > 127) {
            sectionName = sectionName.substring(0, 124) + "...";
        }
        return sectionName;
    }
    
    @Override
    public void close() {
        endSection();
    }
}
