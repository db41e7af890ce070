/*
 * Checked exception that carries only a message, with no cause and no extra fields.
 */
package com.drabevo.omarimerchantuat.exception;

public class PrinterError extends Exception
{
    public PrinterError(String message)
    {
        super(message);
    }
}
