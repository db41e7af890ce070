/*
 * Keeps one process-wide printer registration: register(true) binds UPrinter.TERMINAL, and
 * getPrinter hands it out until unregister or register(false) clears it.
 */
package com.drabevo.omarimerchantuat;

import com.usdk.apiservice.aidl.printer.UPrinter;

/**
 * The app's door to the terminal's device SDK: register before using a device, unregister after.
 */
public class DeviceHelper {
    /**
     * Eager singleton, created with the class, so me() always returns the same instance.
     */
    private static final DeviceHelper ME = new DeviceHelper();
    private UPrinter printer;

    public static DeviceHelper me() {
        return ME;
    }

    /**
     * @param withPrinter binds the terminal's printer for this registration
     */
    public synchronized void register(boolean withPrinter) {
        // All three methods lock the instance, so a thread calling getPrinter sees the latest
        // register or unregister.
        printer = withPrinter ? UPrinter.TERMINAL : null;
    }

    public synchronized UPrinter getPrinter() {
        if (printer == null) {
            throw new IllegalStateException("the printer is not registered");
        }
        return printer;
    }

    public synchronized void unregister() {
        printer = null;
    }
}
