// Stand-in for ACF's BukkitCommandManager: registers annotated BaseCommand classes in the server's command map.
package me.garvatra.ultrasethome.acf;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import me.garvatra.ultrasethome.acf.annotation.CommandAlias;
import me.garvatra.ultrasethome.acf.annotation.CommandCompletion;
import me.garvatra.ultrasethome.acf.annotation.Conditions;
import me.garvatra.ultrasethome.acf.annotation.Subcommand;
import me.garvatra.ultrasethome.acf.annotation.Syntax;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitCommandManager {
    final Plugin plugin;
    private final CommandConditions conditions = new CommandConditions();
    private final CommandCompletions completions = new CommandCompletions();
    private final CommandReplacements replacements = new CommandReplacements();
    private final Locales locales;
    private final List<RootCommand> rootCommands = new ArrayList<>();

    public BukkitCommandManager(Plugin plugin) {
        this.plugin = plugin;
        this.locales = new Locales(plugin);
    }

    public CommandConditions getCommandConditions() {
        return conditions;
    }

    public CommandCompletions getCommandCompletions() {
        return completions;
    }

    public CommandReplacements getCommandReplacements() {
        return replacements;
    }

    public Locales getLocales() {
        return locales;
    }

    /**
     * Registers every alias of the class and of its default handler (the method with @CommandAlias
     * and no @Subcommand); @Subcommand methods are chosen by the first argument.
     */
    public void registerCommand(BaseCommand command) {
        Set<String> names = new LinkedHashSet<>();
        CommandAlias classAlias = command.getClass().getAnnotation(CommandAlias.class);
        if (classAlias != null) {
            names.addAll(split(classAlias.value()));
        }
        RootCommand.Handler def = null;
        Map<String, RootCommand.Handler> subs = new TreeMap<>();
        for (Method m : command.getClass().getMethods()) {
            Subcommand sub = m.getAnnotation(Subcommand.class);
            CommandAlias alias = m.getAnnotation(CommandAlias.class);
            if (sub == null && alias == null) {
                continue;
            }
            List<String> subNames = sub != null ? split(sub.value()) : List.of();
            Syntax syntax = m.getAnnotation(Syntax.class);
            CommandCompletion completion = m.getAnnotation(CommandCompletion.class);
            Conditions cond = m.getAnnotation(Conditions.class);
            String usage = (subNames.isEmpty() ? "" : " " + subNames.get(0)) + (syntax == null ? "" : " " + replacements.replace(syntax.value()));
            RootCommand.Handler handler = new RootCommand.Handler(this, command, m, usage,
                    completion == null ? null : replacements.replace(completion.value()),
                    cond == null ? null : replacements.replace(cond.value()));
            if (sub != null) {
                subNames.forEach(s -> subs.put(s, handler));
            } else {
                // A method with @CommandAlias and no @Subcommand becomes the default handler and
                // adds its aliases to every root name; ACF instead marks the default with @Default
                // and gives such a method root commands of its own.
                def = handler;
                names.addAll(split(alias.value()));
            }
        }
        for (String name : names) {
            RootCommand root = new RootCommand(this, name, command, def, subs);
            Bukkit.getServer().getCommandMap().register(plugin.getName().toLowerCase(Locale.ROOT), root);
            rootCommands.add(root);
        }
    }

    /** Removes this BaseCommand's commands from the command map. */
    public void unregisterCommand(BaseCommand command) {
        rootCommands.removeIf(root -> {
            if (root.getDefCommand() != command) {
                return false;
            }
            Bukkit.getServer().getCommandMap().getKnownCommands().values().removeIf(c -> c == root);
            return true;
        });
    }

    /** The root commands this manager registered (a copy). */
    public Collection<RootCommand> getRegisteredRootCommands() {
        return new ArrayList<>(rootCommands);
    }

    private List<String> split(String value) {
        List<String> out = new ArrayList<>();
        for (String s : replacements.replace(value).split("\\|")) {
            if (!s.isBlank()) {
                out.add(s.trim().toLowerCase(Locale.ROOT));
            }
        }
        return out;
    }
}
