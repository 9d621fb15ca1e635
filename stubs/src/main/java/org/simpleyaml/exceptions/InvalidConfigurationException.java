// Stand-in for Simple-YAML's InvalidConfigurationException: a YAML file that does not parse as a configuration.
package org.simpleyaml.exceptions;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
