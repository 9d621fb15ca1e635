// Stand-in for ACF's ConditionFailedException: its message is sent to the command's sender.
package me.garvatra.ultrasethome.acf;

public class ConditionFailedException extends RuntimeException {

    public ConditionFailedException(String message) {
        super(message);
    }
}
