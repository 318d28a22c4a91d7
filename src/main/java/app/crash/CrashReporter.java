/*
 * Turns a Throwable into a filled-in report object. buildReport can first walk down to the
 * innermost cause, then picks a stack frame through findAppElement. fillReport writes the
 * exception name, location, tag, full printed stack trace and message into the report held by this
 * instance. The same report object is returned and overwritten on every call.
 */
package app.crash;

import android.content.Context;

import androidx.annotation.NonNull;

import metadata.ReportMetadata;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.util4.Checks;
import app.util2.StringUtils;

public class CrashReporter<T extends ReportMetadata> {
    public final String packageName;
    public final T report;

    public CrashReporter(@NonNull Context context) {
        this(context, (T) new ReportMetadata());
    }

    /**
     * Only the application context's package name is kept; it serves as the prefix that marks a
     * frame as the app's own.
     */
    public CrashReporter(@NonNull Context context, @NonNull T report) {
        Checks.checkNotNull(context, "context")
                .getApplicationContext();
        this.packageName = context.getApplicationContext().getPackageName();
        this.report = report;
    }

    /**
     * With the flag set, follows getCause until a throwable has none, so A caused by B caused by C
     * returns C; otherwise t comes back unchanged.
     */
    public Throwable unwrapCause(@NonNull Throwable t, boolean isUnwrapCause) {
        return (isUnwrapCause && t != null && t.getCause() != null)
            ? unwrapCause(t.getCause(), isUnwrapCause)
            : t;
    }

    public StackTraceElement findAppElement(Throwable t) {
        if (t != null) {
            // First frame from the app's own package, else the top frame.
            StackTraceElement[] stacktrace = t.getStackTrace();
            if (stacktrace.length != 0) {
                for (StackTraceElement element : stacktrace) {
                    if (element != null && element.getClassName().startsWith(this.packageName)) {
                        return element;
                    }
                }
                return stacktrace[0];
            }
        }
        // Null when t is null or has no recorded frames; fillReport then keeps the unknown
        // location.
        return null;
    }

    public T buildReport(@NonNull Throwable t, boolean isFatal, String tag, String remoteStacktrace, boolean isUnwrapCause) {
        T report;
        t = unwrapCause(t, isUnwrapCause);
        report =  fillReport(t, findAppElement(t), isFatal, tag, remoteStacktrace);
        return report;
    }

    public T fillReport(Throwable t, StackTraceElement appElement, boolean isFatal, String tag, String stacktrace) {
        // Generate the full stacktrace and exception name.
        StringWriter stackWriter = new StringWriter();
        PrintWriter  printWriter = new PrintWriter(stackWriter);
        String exceptionName = t.getClass().getName();
        t.printStackTrace(printWriter);
        printWriter.flush();
        String thisStacktrace = stackWriter.toString();

        // The given text becomes the message; when it is null or empty, the throwable's localized
        // message is used instead, and that may itself be null.
        stacktrace = StringUtils.isNullOrEmpty(stacktrace)
            ? t.getLocalizedMessage()
            : stacktrace;

        // Without a stack frame the location stays unknown.
        String fileName = "<unknown>";
        Integer lineNumber = null;
        if (appElement != null) {
            fileName = appElement.getFileName();
            lineNumber = appElement.getLineNumber();
        }
        report.setFatal(isFatal);
        report.setExceptionName(exceptionName);
        report.setFileName(fileName);
        report.setLineNumber(lineNumber);
        report.setTag(tag);
        report.setStackTrace(thisStacktrace);
        report.setMessage(stacktrace);
        return report;
    }
}
