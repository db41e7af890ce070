/*
 * Turns a printer result code, carried as text, into a message for the user.
 */
package com.drabevo.omarimerchantuat.printer;

import com.usdk.apiservice.aidl.printer.UPrinter;

public class PrinterErrorWrapper {

    /**
     * Readable text for a printer error code.
     */
    public static String getDesc(String code) {
        // The code must be a decimal integer, as String.valueOf gives in PrinterHelper; anything
        // else makes parseInt throw NumberFormatException.
        switch (Integer.parseInt(code)) {
            case UPrinter.ERROR_PAPER_ENDED:
                return "Out of paper";
            case UPrinter.ERROR_OVERHEAT:
                return "Printer overheated";
            case UPrinter.ERROR_BUSY:
                return "Printer busy";
            default:
                return "Printer error " + code;
        }
    }
}
