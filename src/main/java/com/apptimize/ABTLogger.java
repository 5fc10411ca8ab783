/*
 * Prints messages to standard output, prefixed with the upper-case level name, when their level is
 * at least logLevel. The four shortcut methods fix the level and ignore posInfos. Levels are
 * indices into LOG_LEVEL_NAMES.
 */
package com.apptimize;

/**
 * Prints the library's messages at or above the current log level.
 */
public class ABTLogger extends haxe.lang.HxObject
{
	public    ABTLogger(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public static final   int LOG_LEVEL_VERBOSE = 0;
	
	public static final   int LOG_LEVEL_INFO = 2;
	
	public static final   int LOG_LEVEL_WARN = 3;
	
	public static final   int LOG_LEVEL_ERROR = 4;
	
	/**
	 * Level names by level, from verbose (0) to none (5).
	 */
	public static final   java.util.List<java.lang.String> LOG_LEVEL_NAMES = java.util.List.of("verbose", "debug", "info", "warn", "error", "none");
	
	/**
	 * Volatile, so a level set on one thread is seen by the threads that log.
	 */
	public static volatile   int logLevel = com.apptimize.ABTLogger.LOG_LEVEL_INFO;
	
	public static   void setLogLevel(int level)
	{
		com.apptimize.ABTLogger.logLevel = level;
	}
	
	
	/**
	 * Any case is accepted; an unknown name keeps the current level.
	 */
	public static   int logLevelFromString(java.lang.String level)
	{
		// For "WARN" the lower-cased name sits at index 3. "loud" gives -1, and null becomes "",
		// which is not listed, so both keep logLevel.
		int index = com.apptimize.ABTLogger.LOG_LEVEL_NAMES.indexOf(( (level == null) ? "" : level.toLowerCase() ));
		return ( (( index < 0 )) ? (com.apptimize.ABTLogger.logLevel) : (index) );
	}
	
	
	/**
	 * Sends Haxe's trace output to the verbose log.
	 */
	public static   void redirectTraceStatements()
	{
		haxe.Log.trace = new com.apptimize.ABTLogger_redirectTraceStatements_61__Fun();
	}
	
	
	public static   void v(java.lang.Object message, java.lang.Object posInfos)
	{
		com.apptimize.ABTLogger._log(com.apptimize.ABTLogger.LOG_LEVEL_VERBOSE, message);
	}
	
	
	public static   void i(java.lang.Object message, java.lang.Object posInfos)
	{
		com.apptimize.ABTLogger._log(com.apptimize.ABTLogger.LOG_LEVEL_INFO, message);
	}
	
	
	public static   void w(java.lang.Object message, java.lang.Object posInfos)
	{
		com.apptimize.ABTLogger._log(com.apptimize.ABTLogger.LOG_LEVEL_WARN, message);
	}
	
	
	public static   void e(java.lang.Object message, java.lang.Object posInfos)
	{
		com.apptimize.ABTLogger._log(com.apptimize.ABTLogger.LOG_LEVEL_ERROR, message);
	}
	
	
	public static   void _log(int level, java.lang.Object message)
	{
		// With logLevel 2, v (level 0) prints nothing and i (level 2) prints "INFO " and the
		// message. Level 5 ("none") silences all four methods, whose highest level is 4.
		if (( level >= com.apptimize.ABTLogger.logLevel ))
		{
			java.lang.System.out.println(( ( com.apptimize.ABTLogger.LOG_LEVEL_NAMES.get(level).toUpperCase() + " " ) + haxe.root.Std.string(message) ));
		}
		
	}
	
	
}
