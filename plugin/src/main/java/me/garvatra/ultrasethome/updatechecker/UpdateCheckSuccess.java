package me.garvatra.ultrasethome.updatechecker;

/**
 * This enum is used to state whether the update check succeeded
 */
public enum UpdateCheckSuccess {
	/**
	 * Update check succeeded
	 */
	SUCCESS,
	
	/**
	 * Update check failed
	 */
	FAIL;
}
