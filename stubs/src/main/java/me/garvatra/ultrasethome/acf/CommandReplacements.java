// Stand-in for ACF's CommandReplacements: "%key" in annotation values is replaced when a command is registered.
package me.garvatra.ultrasethome.acf;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandReplacements {
    private static final Pattern KEY = Pattern.compile("%([A-Za-z0-9_-]+)");
    private final Map<String, String> replacements = new HashMap<>();

    /** Pairs of key and value: addReplacements("home", "h", "homes", "hs"). */
    public void addReplacements(String... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            replacements.put(pairs[i].replaceFirst("^%", "").toLowerCase(Locale.ROOT), pairs[i + 1]);
        }
    }

    String replace(String text) {
        return KEY.matcher(text).replaceAll(m -> Matcher.quoteReplacement(replacements.getOrDefault(m.group(1).toLowerCase(Locale.ROOT), m.group())));
    }
}
