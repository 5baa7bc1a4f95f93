// Stand-in for the Citizens API's NPCSelector: the NPC a sender selected, or null.
package net.citizensnpcs.api.npc;

import org.bukkit.command.CommandSender;

public interface NPCSelector {

    NPC getSelected(CommandSender sender);
}
