package com.fennora.aghanychar9ya;

/**
 * Stand-in for the template's analytics service, which this app does not ship: analytics is never
 * enabled.
 */
final class AnalyticsHelper
{
	static boolean isEnabled()
	{
		return false;
	}
}
