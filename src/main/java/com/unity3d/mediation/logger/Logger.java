/*
 * A static logging facade over one java.util.logging logger named com.unity3d.mediation.logger.
 * Each static method gets the lazily created singleton through getInstance and forwards the
 * message at the matching level. The severe overloads join an optional message with a stack trace
 * that getStackTraceString renders, and setLevel changes the threshold for all of these calls.
 */
package com.unity3d.mediation.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

public class Logger {
    /**
     * Created on the first getInstance call; every static logging method reaches the underlying
     * logger through it.
     */
    public static Logger instance;
    public java.util.logging.Logger logger;

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }

        return instance;
    }

    public Logger() {
        // getLogger returns the same named logger for the same name, so every Logger instance
        // writes to one shared java.util.logging logger.
        logger = java.util.logging.Logger.getLogger("com.unity3d.mediation.logger");
    }

    public static void config(final String msg) {
        getInstance().logger.config(msg);
    }

    public static void fine(final String msg) {
        getInstance().logger.fine(msg);
    }

    public static void finer(final String msg) {
        getInstance().logger.finer(msg);
    }

    public static void finest(final String msg) {
        getInstance().logger.finest(msg);
    }

    /**
     * Returns an empty string for null; otherwise it returns the full printStackTrace text. The
     * flush pushes the PrintWriter's buffered output into the StringWriter before it is read.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sr = new StringWriter();
        PrintWriter pw = new PrintWriter(sr);
        tr.printStackTrace(pw);
        pw.flush();
        return sr.toString();
    }

    public static void info(final String msg) {
        getInstance().logger.info(msg);
    }

    /**
     * Sets the threshold on the shared named logger, so messages below newLevel are dropped by all
     * the static methods.
     */
    public static void setLevel(final Level newLevel) {
        getInstance().logger.setLevel(newLevel);
    }

    /**
     * Logs an error message.
     *
     * @param msg the message.
     */
    public static void severe(@NonNull final String msg) {
        severe(msg, null);
    }

    /**
     * Logs an exception with its stack trace.
     *
     * @param throwable the exception.
     */
    public static void severe(@NonNull final Throwable throwable) {
        severe(null, throwable);
    }

    /**
     * The stack trace is appended right after msg with no separator; for example "Load failed"
     * plus an exception gives "Load failed" immediately followed by the trace. If both arguments
     * are null, an empty string is logged.
     */
    public static void severe(@Nullable final String msg, @Nullable final Throwable throwable) {
        String out = "";

        if (msg != null) {
            out = msg;
        }

        if (throwable != null) {
            out += getStackTraceString(throwable);
        }

        getInstance().logger.severe(out);
    }

    public static void warning(final String msg) {
        getInstance().logger.warning(msg);
    }
}
