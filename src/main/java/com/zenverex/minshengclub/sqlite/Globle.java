/*
 * Holds the database name, version and table names; raising VERSION triggers onUpgrade, which
 * drops every table.
 */
package com.zenverex.minshengclub.sqlite;

public class Globle {
	public static final String DBNAME = "minsheng";
	public static final int VERSION = 1;
	public static final String TABLENAME_CITY = "city";
	public static final String TABLENAME_PUSH = "push";
	//行程
	public static final String TABLENAME_JOUNERY = "jounery";
}
