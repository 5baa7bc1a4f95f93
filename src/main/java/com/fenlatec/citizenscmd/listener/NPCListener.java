/*
 * Routes every right-click on a Citizens NPC to a new EventMethods handler, and hands each one the
 * same click log that all clicks share.
 */
package com.fenlatec.citizenscmd.listener;

import com.fenlatec.citizenscmd.CitizensCMD;
import com.fenlatec.citizenscmd.listener.handler.EventMethods;

import net.citizensnpcs.api.event.NPCRightClickEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.json.simple.JSONArray;

public class NPCListener implements Listener {

	/**
	 * This log lives as long as the listener, so recorded click times carry over between events
	 * for cooldown checks.
	 */
	JSONArray clickArray = new JSONArray();
	CitizensCMD plugin;

	public NPCListener(CitizensCMD plugin) {
		this.plugin = plugin;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onRight(NPCRightClickEvent event) {
		EventMethods em = new EventMethods(clickArray, event, plugin);
		em.doMethods();
	}
}
