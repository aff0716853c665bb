/*
 * Declares an empty public class in this package.
 */
package com.welridor.db;

public class MSSQL
{
}
