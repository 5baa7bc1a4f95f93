/*
 * Stand-in for a Bukkit server with Citizens, which can't be had here. It loads the plug-in as a
 * server does, then reads one action a line: "join NAME" (a new player is not op, one who joined
 * before stays op), "op NAME", "select NAME ID" (Citizens' own NPC selection), "click NAME ID" (a
 * right-click on that NPC), "chat NAME TEXT"; any other line runs as a console command. It prints
 * what each player or the console is sent as "[to NAME] text", each command run and the plug-in's
 * log lines. "--no-citizens" starts it without Citizens.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCSelector;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike Bukkit, events reach handlers in registration order, without regard to priority or
 * ignoreCancelled. Only public methods are found, and a failing handler throws here, where Bukkit
 * logs the error and carries on. Commands are found only by their plugin.yml name, lowercased,
 * with no aliases and no built-in commands, and the permission a command names is not checked
 * before its executor runs. disablePlugin only takes the name out of the enabled set: nothing is
 * called on the plug-in, and its listeners keep getting events, while Bukkit unregisters them.
 */
public class StandInServer implements Server, PluginManager, NPCSelector {
    private final PrintStream out;
    private final Set<String> enabled = new HashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final Map<String, Person> players = new HashMap<>();
    private final Map<CommandSender, NPC> selected = new HashMap<>();
    private final Console console = new Console();

    /** Loads and enables the plug-in, with its data folder plugins/NAME/ under the given folder. */
    public StandInServer(File folder, PrintStream out, boolean citizens) throws Exception {
        this.out = out;
        CitizensAPI.setDefaultNPCSelector(this);
        if (citizens) {
            enabled.add("Citizens");
        }
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = description.getName();
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + name), new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                out.println("[" + name + "] " + record.getMessage());
            }
        });
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(plugin);
            command.setUsage(String.valueOf(entry.getValue().getOrDefault("usage", "")));
            commands.put(entry.getKey(), command);
        }
        enabled.add(name);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out, !Arrays.asList(args).contains("--no-citizens"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.handle(line);
        }
    }

    public void handle(String line) {
        String[] words = line.split(" ", 3);
        Person player = players.get(words.length > 1 ? words[1] : "");
        switch (words[0]) {
            case "join":
                if (player == null) {
                    player = new Person(words[1]);
                    players.put(player.getName(), player);
                }
                callEvent(new PlayerJoinEvent(player));
                break;
            case "op":
                player.op = true;
                break;
            case "select":
                selected.put(player, npc(words[2]));
                break;
            case "click":
                callEvent(new NPCRightClickEvent(npc(words[2]), player));
                break;
            case "chat":
                player.chat(words[2]);
                break;
            default:
                dispatchCommand(console, line);
        }
    }

    private static NPC npc(String id) {
        int npcId = Integer.parseInt(id);
        return () -> npcId;
    }

    @Override
    public NPC getSelected(CommandSender sender) {
        return selected.get(sender);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        out.println(sender.getName() + " issued server command: /" + commandLine);
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        if (!enabled.contains(command.getPlugin().getName())) {
            sender.sendMessage("Cannot execute command '" + words[0] + "' in plugin " + command.getPlugin().getName() + " - plugin is disabled.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        enabled.remove(plugin.getName());
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private class Sender implements CommandSender {
        final String name;
        final List<PermissionAttachment> attachments = new ArrayList<>();
        boolean op;

        Sender(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[to " + name + "] " + ChatColor.stripColor(message));
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isOp() {
            return op;
        }

        /** A permission set through an attachment answers its value; any other answers isOp(). */
        @Override
        public boolean hasPermission(String permission) {
            for (PermissionAttachment attachment : attachments) {
                Boolean value = attachment.getPermissions().get(permission);
                if (value != null) {
                    return value;
                }
            }
            return op;
        }
    }

    private class Console extends Sender implements ConsoleCommandSender {

        Console() {
            super("CONSOLE", true);
        }
    }

    private class Person extends Sender implements Player {

        Person(String name) {
            super(name, false);
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public void chat(String msg) {
            if (msg.startsWith("/")) {
                dispatchCommand(this, msg.substring(1));
            } else {
                out.println("<" + name + "> " + msg);
            }
        }

        @Override
        public PermissionAttachment addAttachment(Plugin plugin, String permission, boolean value) {
            PermissionAttachment attachment = new PermissionAttachment();
            attachment.setPermission(permission, value);
            attachments.add(attachment);
            return attachment;
        }

        @Override
        public void removeAttachment(PermissionAttachment attachment) {
            attachments.remove(attachment);
        }
    }
}
