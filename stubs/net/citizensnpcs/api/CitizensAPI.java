// Stand-in for the Citizens API's CitizensAPI: the server that plays Citizens sets the selector.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCSelector;

public final class CitizensAPI {
    private static NPCSelector selector;

    private CitizensAPI() {
    }

    public static NPCSelector getDefaultNPCSelector() {
        return selector;
    }

    public static void setDefaultNPCSelector(NPCSelector npcSelector) {
        selector = npcSelector;
    }
}
