/*
 * One constant for each of the three sources a property filter can read from.
 */
package com.apptimize.filter;

/**
 * Where a property filter reads its property: "device", "user" or "prefixed" in metadata.
 */
public enum ABTFilterPropertySource
{
	ABTFilterPropertySourceDevice,
	ABTFilterPropertySourceUser,
	ABTFilterPropertySourcePrefixed
}
