// Stand-in for the Citizens API's NPC, with only the members this plug-in calls.
package net.citizensnpcs.api.npc;

public interface NPC {

    int getId();
}
