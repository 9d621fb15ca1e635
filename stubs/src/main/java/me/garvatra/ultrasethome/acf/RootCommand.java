// Stand-in for ACF's root command: one command name in the server's command map, run by its BaseCommand's handlers.
package me.garvatra.ultrasethome.acf;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class RootCommand extends Command {
    private final BukkitCommandManager manager;
    private final BaseCommand defCommand;
    private final Handler defHandler;
    private final Map<String, Handler> subcommands;

    RootCommand(BukkitCommandManager manager, String name, BaseCommand defCommand, Handler defHandler, Map<String, Handler> subcommands) {
        super(name);
        this.manager = manager;
        this.defCommand = defCommand;
        this.defHandler = defHandler;
        this.subcommands = subcommands;
    }

    public String getCommandName() {
        return getName();
    }

    public BaseCommand getDefCommand() {
        return defCommand;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Matches one word only; ACF also matches multi-word @Subcommand names such as "home set".
        Handler handler = args.length > 0 ? subcommands.get(args[0].toLowerCase(Locale.ROOT)) : null;
        if (handler != null) {
            handler.run(sender, label, Arrays.copyOfRange(args, 1, args.length));
        } else if (defHandler != null) {
            defHandler.run(sender, label, args);
        } else {
            sender.sendMessage("Usage: /" + label + " <" + String.join("|", subcommands.keySet()) + ">");
        }
        return true;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> out = new ArrayList<>();
        if (args.length == 0) {
            return out;
        }
        String typed = args[args.length - 1];
        Set<String> found = new LinkedHashSet<>();
        Handler handler = args.length > 1 ? subcommands.get(args[0].toLowerCase(Locale.ROOT)) : null;
        int position = handler != null ? args.length - 2 : args.length - 1;
        if (handler == null) {
            handler = defHandler;
            if (args.length == 1) {
                found.addAll(subcommands.keySet());
            }
        }
        if (handler != null && position < handler.completions.length) {
            try {
                found.addAll(manager.getCommandCompletions().complete(handler.completions[position], sender));
            } catch (RuntimeException e) {
                manager.plugin.getLogger().log(Level.WARNING, "Tab completion of /" + alias + " failed", e);
            }
        }
        for (String s : found) {
            if (s != null && s.regionMatches(true, 0, typed, 0, typed.length())) {
                out.add(s);
            }
        }
        return out;
    }

    /** A handler method with its annotation values (replacements applied). */
    static final class Handler {
        final BukkitCommandManager manager;
        final BaseCommand owner;
        final Method method;
        final String usage;
        final String[] completions;
        final String[] conditions;

        Handler(BukkitCommandManager manager, BaseCommand owner, Method method, String usage, String completions, String conditions) {
            this.manager = manager;
            this.owner = owner;
            this.method = method;
            method.setAccessible(true);
            this.usage = usage;
            this.completions = completions == null || completions.isBlank() ? new String[0] : completions.trim().split("\\s+");
            this.conditions = conditions == null || conditions.isBlank() ? new String[0] : conditions.split("\\|");
        }

        /** Binds the sender, runs the conditions, binds the arguments and runs the method. */
        void run(CommandSender sender, String label, String[] args) {
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            int first = 0;
            if (types.length > 0 && CommandSender.class.isAssignableFrom(types[0])) {
                if (!types[0].isInstance(sender)) {
                    sender.sendMessage("Only players may use this command.");
                    return;
                }
                values[first++] = sender;
            }
            try {
                for (String condition : conditions) {
                    manager.getCommandConditions().validate(condition, new BukkitCommandIssuer(sender));
                }
                if (args.length < (int) Arrays.stream(types, first, types.length).filter(t -> t == String.class).count()) {
                    sender.sendMessage("Usage: /" + label + usage);
                    return;
                }
                int a = 0;
                // Binds only String and String[] parameters; ACF resolves other types through its
                // command contexts.
                for (int i = first; i < types.length; i++) {
                    if (types[i] == String[].class) {
                        values[i] = Arrays.copyOfRange(args, a, args.length);
                    } else if (i == types.length - 1) {
                        // The last String takes the rest of the line.
                        values[i] = String.join(" ", Arrays.copyOfRange(args, a, args.length));
                    } else {
                        values[i] = args[a++];
                    }
                }
                method.invoke(owner, values);
            } catch (InvocationTargetException e) {
                fail(sender, label, e.getCause());
            } catch (ReflectiveOperationException | RuntimeException e) {
                fail(sender, label, e);
            }
        }

        private void fail(CommandSender sender, String label, Throwable e) {
            if (e instanceof ConditionFailedException) {
                if (e.getMessage() != null) {
                    sender.sendMessage(e.getMessage());
                }
            } else {
                // Other errors are only logged here; ACF also tells the sender that an error
                // occurred.
                manager.plugin.getLogger().log(Level.SEVERE, "Error while running /" + label, e);
            }
        }
    }
}
