/*
 * Queues each receipt line on the printer, starts one print job, and reports success through the
 * callback.
 */
package com.drabevo.omarimerchantuat.printer;

import android.os.RemoteException;

import com.drabevo.omarimerchantuat.exception.PrinterError;
import com.usdk.apiservice.aidl.printer.UPrinter;

import java.util.List;

public class PrinterHelper {

    /**
     * Prints each entry as one line. A failed print throws PrinterError with the printer's error
     * code as its message.
     */
    public static void printReceipt(UPrinter printer, List<String> lines, PrinterFinished printerFinished)
            throws RemoteException, PrinterError {
        for (String line : lines) {
            printer.addText(line);
        }
        int result = printer.startPrint();
        // Any nonzero result is a failure; the callback then never runs and the caller gets the
        // code as text.
        if (result != 0) {
            throw new PrinterError(String.valueOf(result));
        }
        printerFinished.printerFinished();
    }
}
