package com.usdk.apiservice.aidl.printer;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the payment terminal's printer from its device SDK, which only ships on the
 * terminal. Printed lines go to standard output and are kept in printed(); setStatus makes the
 * printer report a fault.
 */
public class UPrinter {
    public static final int ERROR_PAPER_ENDED = 1;
    public static final int ERROR_OVERHEAT = 2;
    public static final int ERROR_BUSY = 3;

    /**
     * The terminal's one printer.
     */
    public static final UPrinter TERMINAL = new UPrinter();

    private final List<String> pending = new ArrayList<>();
    private final List<String> printed = new ArrayList<>();
    private int status;

    public synchronized int getStatus() throws RemoteException {
        return status;
    }

    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public synchronized void addText(String line) throws RemoteException {
        pending.add(line);
    }

    /**
     * Prints the added lines; returns 0, or the error code while the printer is faulty.
     */
    public synchronized int startPrint() throws RemoteException {
        if (status == 0) {
            for (String line : pending) {
                System.out.println("[printer] " + line);
            }
            printed.addAll(pending);
        }
        pending.clear();
        return status;
    }

    public synchronized List<String> printed() {
        return new ArrayList<>(printed);
    }
}
