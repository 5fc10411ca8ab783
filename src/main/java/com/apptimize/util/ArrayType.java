/*
 * One constant naming the kind of element that a native array conversion is asked for.
 */
package com.apptimize.util;

/**
 * Element types that ABTUtilArray.toNativeArray converts.
 */
public enum ArrayType
{
	WinnerVariantInfo
}
