/*
 * ABTMetadata applies a variant only on True; False and Unknown both skip it.
 */
package com.apptimize.filter;

public enum ABTFilterResult
{
	ABTFilterResultFalse,
	ABTFilterResultTrue,
	ABTFilterResultUnknown
}
