/*
 * Read-only accessors for one variant a user is in: its id, its experiment, the winner name and
 * the user's ids.
 */
package com.apptimize;

/**
 * A variant that a user is in, as getWinnerVariantInfo reports it.
 */
public interface VariantInfo
{
	int getVariantId();
	
	int getExperimentId();
	
	java.lang.String getWinnerName();
	
	java.lang.String getUserId();
	
	java.lang.String getAnonymousUserId();
	
}
