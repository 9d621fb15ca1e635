// Stand-in for ACF's CommandConditions: named checks run before a handler with @Conditions.
package me.garvatra.ultrasethome.acf;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CommandConditions {
    private final Map<String, Condition> conditions = new HashMap<>();

    public void addCondition(String id, Condition handler) {
        conditions.put(id.toLowerCase(Locale.ROOT), handler);
    }

    /** Runs the named condition; a failing one throws ConditionFailedException. */
    void validate(String id, BukkitCommandIssuer issuer) {
        // The whole text is the id; ACF also splits off a config after a colon.
        Condition condition = conditions.get(id.trim().toLowerCase(Locale.ROOT));
        if (condition == null) {
            throw new IllegalStateException("Unknown command condition: " + id);
        }
        condition.validateCondition(new ConditionContext(issuer));
    }

    @FunctionalInterface
    public interface Condition {
        void validateCondition(ConditionContext context);
    }

    public static class ConditionContext {
        private final BukkitCommandIssuer issuer;

        ConditionContext(BukkitCommandIssuer issuer) {
            this.issuer = issuer;
        }

        public BukkitCommandIssuer getIssuer() {
            return issuer;
        }
    }
}
