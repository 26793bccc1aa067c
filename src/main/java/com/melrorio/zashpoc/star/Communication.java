package com.melrorio.zashpoc.star;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

/**
 * Sends a finished command buffer to a Star printer through StarIO. Each send runs on its own
 * background thread, holding the given lock for the whole port session so that jobs to the same
 * printer never interleave. The outcome is posted to the callback on the main thread.
 */
public class Communication {

    /**
     * Outcome of one send. The error names tell at which step the session stopped.
     */
    public enum Result {
        Success,
        ErrorUnknown,
        ErrorOpenPort,
        ErrorBeginCheckedBlock,
        ErrorEndCheckedBlock,
        ErrorReadPort,
        ErrorWritePort,
    }

    public interface SendCallback {
        /**
         * result is true only for Result.Success.
         */
        void onStatus(boolean result, Result communicateResult);
    }

    /**
     * Prints with a checked block: the printer must be online before the data is written, and the
     * job counts as done only when the printer reports it printed (not offline, cover closed, paper
     * present).
     */
    public static void sendCommands(Object lock, byte[] commands, String portName, String portSettings, int timeout, Context context, SendCallback callback) {
        startThread(lock, () -> sendChecked(commands, portName, portSettings, timeout, context), callback);
    }

    /**
     * Writes the data without looking at the printer's condition before or after (used to open the
     * cash drawer). Only reading the status back once confirms the printer answered.
     */
    public static void sendCommandsDoNotCheckCondition(Object lock, byte[] commands, String portName, String portSettings, int timeout, Context context, SendCallback callback) {
        startThread(lock, () -> sendUnchecked(commands, portName, portSettings, timeout, context), callback);
    }

    private interface Session {
        Result run();
    }

    private static void startThread(Object lock, Session session, SendCallback callback) {
        final Object monitor = lock != null ? lock : Communication.class;
        Thread thread = new Thread(() -> {
            Result result;
            synchronized (monitor) {
                try {
                    result = session.run();
                } catch (RuntimeException e) {
                    result = Result.ErrorUnknown;
                }
            }
            final Result finalResult = result;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onStatus(finalResult == Result.Success, finalResult));
            }
        }, "StarCommunication");
        thread.start();
    }

    private static Result sendChecked(byte[] commands, String portName, String portSettings, int timeout, Context context) {
        Result result = Result.ErrorOpenPort;
        StarIOPort port = null;
        try {
            port = openPort(portName, portSettings, timeout, context);

            result = Result.ErrorBeginCheckedBlock;
            StarPrinterStatus status = port.beginCheckedBlock();
            if (status.offline) {
                return result;
            }

            result = Result.ErrorWritePort;
            port.writePort(commands, 0, commands.length);

            result = Result.ErrorEndCheckedBlock;
            port.setEndCheckedBlockTimeoutMillis(30000);
            status = port.endCheckedBlock();
            if (status.offline || status.coverOpen || status.receiptPaperEmpty) {
                return result;
            }

            result = Result.Success;
        } catch (StarIOPortException e) {
            // result names the step that failed
        } finally {
            releasePort(port);
        }
        return result;
    }

    private static Result sendUnchecked(byte[] commands, String portName, String portSettings, int timeout, Context context) {
        Result result = Result.ErrorOpenPort;
        StarIOPort port = null;
        try {
            port = openPort(portName, portSettings, timeout, context);

            result = Result.ErrorWritePort;
            port.writePort(commands, 0, commands.length);

            result = Result.ErrorReadPort;
            port.retreiveStatus();

            result = Result.Success;
        } catch (StarIOPortException e) {
            // result names the step that failed
        } finally {
            releasePort(port);
        }
        return result;
    }

    private static StarIOPort openPort(String portName, String portSettings, int timeout, Context context) throws StarIOPortException {
        String settings = portSettings != null ? portSettings : "";
        if (context != null) {
            return StarIOPort.getPort(portName, settings, timeout, context);
        }
        return StarIOPort.getPort(portName, settings, timeout);
    }

    private static void releasePort(StarIOPort port) {
        if (port == null) {
            return;
        }
        try {
            StarIOPort.releasePort(port);
        } catch (StarIOPortException e) {
            // the port is given up either way
        }
    }
}
