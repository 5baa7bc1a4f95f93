/*
 * Handles /npcmd for players. It reads the sender's selected Citizens NPC, turns away console
 * senders, then branches on the first argument to help, reload, remove, add or cooldown. Each
 * branch checks its own permission node or operator status. The three NPC-editing subcommands also
 * need a selected NPC and the right number of arguments before they hand the NPC id and the player
 * to a new Saves instance. Each refusal sends a colored header line followed by the error text,
 * and true is returned only when a subcommand actually ran.
 */
package com.fenlatec.citizenscmd.commands;

import com.fenlatec.citizenscmd.CitizensCMD;
import com.fenlatec.citizenscmd.commands.npcmd.Help;
import com.fenlatec.citizenscmd.commands.npcmd.Reload;
import com.fenlatec.citizenscmd.files.Messages;
import com.fenlatec.citizenscmd.files.Saves;

import net.citizensnpcs.api.CitizensAPI;
import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

public class Npcmd implements CommandExecutor {

    /**
     * Passed on to Reload and Saves, and used here for the server logger and the plugin
     * description.
     */
    CitizensCMD plugin;
    /**
     * Built once per executor and used only to look up the NoPermission and InvalidCommand texts
     * by key.
     */
    Messages messages;

    public Npcmd(CitizensCMD plugin) {
        this.plugin = plugin;
        this.messages = new Messages(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The selection is read for every sender before the console check. npcId stays 0 when
        // nothing is selected, and every use of it sits behind the selected flag, so the 0
        // placeholder never reaches Saves.
        boolean selected = false;
        int npcId = 0;
        if (CitizensAPI.getDefaultNPCSelector().getSelected(sender) != null) {
            npcId = CitizensAPI.getDefaultNPCSelector().getSelected(sender).getId();
            selected = true;
        }
        boolean toReturn = false;
        // A console sender gets no reply of its own: the notice goes to the server log and
        // toReturn stays false.
        if (!(sender instanceof Player)) {
            plugin.getLogger().info("You can't use this command from the console!");
        } else {
            // Only the exact label npcmd is handled. If the command arrives under any other alias,
            // no branch runs and false is returned.
            if (label.equalsIgnoreCase("npcmd")) {
                if (args.length == 0) {
                    // Either the node or operator status grants access. Every subcommand below
                    // follows the same pattern with its own node.
                    if (sender.hasPermission("citizenscmd.npcmd") || sender.isOp()) {
                        Player player = (Player) sender;
                        PluginDescriptionFile pdfFile = plugin.getDescription();
                        // Help receives the version string read from the plugin description.
                        Help help = new Help(pdfFile.getVersion());
                        help.doHelp(player);
                        toReturn = true;
                    } else {
                        // Header sent before every error message in this method:
                        // translateAlternateColorCodes turns each '&' code into a color code
                        // around the plain " Citizens CMD " title.
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("NoPermission")));
                    }
                } else {
                    // Lower-casing makes subcommand names case-insensitive, so "ADD" reaches case
                    // add. The later arguments keep their original case.
                    String cmd = args[0].toLowerCase();
                    switch (cmd) {
                        case "reload":
                            if (sender.hasPermission("citizenscmd.reload") || sender.isOp()) {
                                Reload rl = new Reload(plugin);
                                // The cast holds because console senders were turned away above.
                                // Reload needs no selected NPC.
                                rl.doReload((Player) sender);
                                toReturn = true;
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("NoPermission")));
                            }
                            break;
                        case "remove":
                            if (sender.hasPermission("citizenscmd.remove") || sender.isOp()) {
                                if (selected) {
                                    // remove takes no further arguments, so "/npcmd remove x" gets
                                    // the usage text instead of removing anything.
                                    if (args.length > 1) {
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cWrong usage! &7Correct usage:"));
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&3/npcmd &cremove"));
                                    } else {
                                        Saves sv = new Saves(plugin);
                                        sv.removeCommands(npcId, (Player) sender);
                                        toReturn = true;
                                    }
                                } else {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aYou must have an NPC selected to execute that command."));
                                }
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("NoPermission")));
                            }
                            break;
                        case "add":
                            if (sender.hasPermission("citizenscmd.add") || sender.isOp()) {
                                if (selected) {
                                    // add needs at least the subcommand, the target argument and
                                    // one command word. "/npcmd add console" alone is rejected.
                                    if (args.length < 3) {
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cWrong usage! &7Correct usage:"));
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&3/npcmd &cadd &6<console/player/(custom)> <command>"));
                                    } else {
                                        Saves sv = new Saves(plugin);
                                        // args[1] goes to addSave unchanged. The usage text offers
                                        // console, player or a custom value for it.
                                        String customPerm = args[1];
                                        String commands = "";
                                        // Join the remaining arguments into one command string
                                        for (int i = 2; i < args.length; i++) {
                                            // The last word gets no trailing space. For example,
                                            // args ["add", "console", "say", "hi"] yields "say
                                            // hi".
                                            if (i == args.length - 1) {
                                                commands += args[i];
                                            } else {
                                                commands += args[i] + " ";
                                            }
                                        }
                                        sv.addSave(npcId, customPerm, commands, (Player) sender);
                                        toReturn = true;
                                    }
                                } else {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aYou must have an NPC selected to execute that command."));
                                }
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("NoPermission")));
                            }
                            break;
                        case "cooldown":
                            if (sender.hasPermission("citizenscmd.cooldown") || sender.isOp()) {
                                if (selected) {
                                    // Only args[1] is read, and any further arguments are ignored.
                                    if (args.length < 2) {
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cWrong usage! &7Correct usage:"));
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&3/npcmd &ccooldown &6<timeInSeconds>"));
                                    } else {
                                        // isNumeric accepts digits only, so a sign or a decimal
                                        // point fails here. For example, "-5" and "1.5" are
                                        // rejected before parseInt runs, as is a value too
                                        // large for an int, which toInt turns into -1.
                                        if (!StringUtils.isNumeric(args[1]) || NumberUtils.toInt(args[1], -1) < 0) {
                                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
                                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aThe cooldown time has to be a number!"));
                                        } else {
                                            // parseInt cannot throw here, because the check above
                                            // let through only digit strings that fit a
                                            // non-negative int. For example, "/npcmd cooldown 30"
                                            // sets 30, which the usage text gives as seconds.
                                            int cooldown = Integer.parseInt(args[1]);
                                            Saves sv = new Saves(plugin);
                                            sv.setCooldown(npcId, cooldown, (Player) sender);
                                            toReturn = true;
                                        }
                                    }
                                } else {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aYou must have an NPC selected to execute that command."));
                                }
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("NoPermission")));
                            }
                            break;
                        // Any other first argument, such as "list", gets the InvalidCommand text
                        // and leaves toReturn false.
                        default:
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("InvalidCommand")));
                    }
                }
            }
        }
        // False is returned for the console, for unmatched aliases and for every refusal. In those
        // cases Bukkit also sends the command's usage text from the plugin description.
        return toReturn;
    }
}
