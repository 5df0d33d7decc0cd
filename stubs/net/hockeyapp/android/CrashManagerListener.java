package net.hockeyapp.android;

/**
 * Stand-in for HockeyApp's crash listener (a crash-report service, not served here).
 */
public abstract class CrashManagerListener {

	/** Whether crashes that were found are to be sent. */
	public boolean onCrashesFound() {
		return false;
	}
}
