package me.garvatra.sethome.acf.lib.expiringmap;

/**
 * Enum used for specifying the policy for expiring.
 */
public enum ExpirationPolicy
{
    /** 
     * Expires the object a certain interval after last access. 
     */
    ACCESSED,
    /** 
     * Expires the object a certain interval after using the "load" or "put"
     * method. 
     */
    CREATED;
}
