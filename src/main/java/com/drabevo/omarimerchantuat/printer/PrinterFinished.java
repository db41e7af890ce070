/*
 * Callback that printReceipt runs after a print succeeds.
 */
package com.drabevo.omarimerchantuat.printer;

/**
 * Told when a receipt has been printed.
 */
public interface PrinterFinished {
    void printerFinished();
}
