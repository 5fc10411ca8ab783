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
	
	public static final   int LOG_LEVEL_DEBUG = 1;
	
	public static final   int LOG_LEVEL_INFO = 2;
	
	public static final   int LOG_LEVEL_WARN = 3;
	
	public static final   int LOG_LEVEL_ERROR = 4;
	
	public static final   int LOG_LEVEL_NONE = 5;
	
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
		switch (( (level == null) ? "" : level.toLowerCase() ))
		{
			case "verbose":
			{
				return com.apptimize.ABTLogger.LOG_LEVEL_VERBOSE;
			}
			
			
			case "debug":
			{
				return com.apptimize.ABTLogger.LOG_LEVEL_DEBUG;
			}
			
			
			case "info":
			{
				return com.apptimize.ABTLogger.LOG_LEVEL_INFO;
			}
			
			
			case "warn":
			{
				return com.apptimize.ABTLogger.LOG_LEVEL_WARN;
			}
			
			
			case "error":
			{
				return com.apptimize.ABTLogger.LOG_LEVEL_ERROR;
			}
			
			
			case "none":
			{
				return com.apptimize.ABTLogger.LOG_LEVEL_NONE;
			}
			
			
			default:
			{
				return com.apptimize.ABTLogger.logLevel;
			}
			
		}
		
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
		com.apptimize.ABTLogger._log(com.apptimize.ABTLogger.LOG_LEVEL_VERBOSE, "VERBOSE", message);
	}
	
	
	public static   void i(java.lang.Object message, java.lang.Object posInfos)
	{
		com.apptimize.ABTLogger._log(com.apptimize.ABTLogger.LOG_LEVEL_INFO, "INFO", message);
	}
	
	
	public static   void w(java.lang.Object message, java.lang.Object posInfos)
	{
		com.apptimize.ABTLogger._log(com.apptimize.ABTLogger.LOG_LEVEL_WARN, "WARN", message);
	}
	
	
	public static   void e(java.lang.Object message, java.lang.Object posInfos)
	{
		com.apptimize.ABTLogger._log(com.apptimize.ABTLogger.LOG_LEVEL_ERROR, "ERROR", message);
	}
	
	
	public static   void _log(int level, java.lang.String levelName, java.lang.Object message)
	{
		if (( level >= com.apptimize.ABTLogger.logLevel ))
		{
			java.lang.System.out.println(( ( levelName + " " ) + haxe.root.Std.string(message) ));
		}
		
	}
	
	
}
