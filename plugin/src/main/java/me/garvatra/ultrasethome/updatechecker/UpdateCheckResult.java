package me.garvatra.ultrasethome.updatechecker;

/**
 * This enum is used to state relationship between two versions.
 */
public enum UpdateCheckResult {
	/**
	 * A newer version than the current version is available
	 */
	NEW_VERSION_AVAILABLE,
	
	/**
	 * Current version is same as latest version or is newer
	 */
	RUNNING_LATEST_VERSION,
	
	/**
	 * Relationship between the versions could not be determined
	 */
	UNKNOWN;
}
