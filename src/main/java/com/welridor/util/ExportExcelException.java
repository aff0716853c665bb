/*
 * Checked exception carrying an optional message, which callers must catch or declare.
 */
package com.welridor.util;

public class ExportExcelException extends Exception
{
    public ExportExcelException() 
    {
        super();
    }
    
    public ExportExcelException(String message) 
    {
        super(message);
    }
}
