/*
 * Decides, for one NPC right-click, whether to run the NPC's saved commands or to report how long
 * the cooldown still lasts. doMethods reads the NPC's commands and cooldown from Saves, then
 * checks the shared clickArray. Each entry there holds a clicker display name, an NPC id and a
 * click time formatted as yyyy/MM/dd_HH:mm:ss. Commands run either as the player, with the stored
 * permission granted briefly, or from the console. After a run with a nonzero cooldown, the
 * clicker's entry is replaced with the current time, and later clicks inside the cooldown get a
 * message instead.
 */
package com.fenlatec.citizenscmd.listener.handler;

import com.fenlatec.citizenscmd.CitizensCMD;
import com.fenlatec.citizenscmd.files.Messages;
import com.fenlatec.citizenscmd.files.Saves;
import com.fenlatec.citizenscmd.permissions.Permissions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class EventMethods {
	JSONArray clickArray;
	CitizensCMD plugin;
	NPCRightClickEvent event;
	Messages messages;

	public EventMethods(JSONArray clickArray, NPCRightClickEvent event, CitizensCMD plugin) {
		this.clickArray = clickArray;
		this.event = event;
		this.plugin = plugin;
		this.messages = new Messages(plugin);
	}

	public void doMethods() {
		int npcId = event.getNPC().getId();
		Player sender = event.getClicker();
		String clickerName = event.getClicker().getDisplayName();
		Saves sv = new Saves(plugin);
		// NPCs without saved commands are ignored entirely.
		if (sv.hasCommands(npcId)) {
			int cooldown = sv.getCooldown(npcId);
				// An empty log means nobody is waiting out a cooldown, so the commands run at
				// once.
				if (!clickArray.isEmpty()) {
					// With no cooldown, any leftover entry for this clicker and NPC is dropped, so
					// clicked below returns false and the commands run without being recorded.
					if (cooldown == 0) {
						removeClickIfExists(clickerName, npcId);
					}
					if (clicked(clickerName, npcId, sender)) {
						if (!onCooldown(clickerName, npcId, sender, cooldown)) {
							doCommands(sender, npcId, sv);
							// The old entry is removed before the new one is added, so the new
							// click time restarts the cooldown.
							if (cooldown != 0) {
								removeClickIfExists(clickerName, npcId);
								addClick(clickerName, npcId);
							}
						} else {
							cooldownMessage(clickerName, npcId, sender, cooldown);
						}
					} else {
						doCommands(sender, npcId, sv);
						if (cooldown != 0) {
							addClick(clickerName, npcId);
						}
					}
				} else {
					doCommands(sender, npcId, sv);
					if (cooldown != 0) {
					addClick(clickerName, npcId);
					}
				}
		}
	}

	private void doCommands(Player player, int npcId, Saves sv) {
		Permissions pm = new Permissions(plugin);
		String perms = sv.getPerms(npcId);
		String commands = sv.getCommands(npcId, player);
		// A stored permission of "console", in any letter case, sends the commands through the
		// console sender instead of the player.
		if (!perms.equalsIgnoreCase("console")) {
			// grant the NPC's permission only for the duration of the command
			pm.setPermission(player, perms);
			player.chat("/" + commands);
			pm.unsetPermission(player, perms);
		} else {
			plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), commands);
		}
	}

	/**
	 * Sends the remaining wait for each log entry that matches this clicker and NPC. It uses the
	 * minutes-and-seconds template when at least one whole minute remains, and the seconds-only
	 * template otherwise.
	 */
	private void cooldownMessage(String clickerName, int npcId, Player sender, int cooldown) {
		if (!clickArray.isEmpty()) {
			for (int i = 0; i < clickArray.size(); i++) {
				JSONObject savedClick = (JSONObject) clickArray.get(i);
				String savedClicker = savedClick.get("clicker").toString();
				int savedId = Integer.parseInt(savedClick.get("npc").toString());
				String cooldownMessageM = messages.getString("CooldownMinutesSeconds");
				String cooldownMessageS = messages.getString("CooldownSeconds");
				
				if (clickerName.equalsIgnoreCase(savedClicker) && npcId == savedId) {
					try {
						String timeStamp = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss")
								.format(Calendar.getInstance().getTime());
						DateFormat df = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
						String savedString = savedClick.get("clickTime").toString();

						// Formatting the current time and parsing it back cuts it to whole
						// seconds, matching the precision of the stored click time.
						Date nowTime = df.parse(timeStamp);
						Date savedTime = df.parse(savedString);

						long diff = nowTime.getTime() - savedTime.getTime();

						long cooldownMax = cooldown * 1000L;
						
						// For a 90 second cooldown clicked 20 seconds ago, 70000 ms remain, which
						// gives 1 minute and 10 seconds, so %M% becomes 1m and %S% becomes 10s.
						long coolMinutes = (cooldownMax - diff) / (60 * 1000);
						long coolSeconds = ((cooldownMax - diff) / 1000) % 60;

						if (diff < cooldownMax) {
							if(coolMinutes > 0) {
									// Each template is sent only if it contains all of its
									// placeholders; otherwise the player gets no message.
									if(cooldownMessageM.contains("%M%") & cooldownMessageM.contains("%S%")) {
										cooldownMessageM = cooldownMessageM.replace("%M%", coolMinutes + "m");
										cooldownMessageM = cooldownMessageM.replace("%S%", coolSeconds + "s");
										sender.sendMessage(ChatColor.translateAlternateColorCodes('&',cooldownMessageM));
									}
								}else {
									if(cooldownMessageS.contains("%S%")) {
										cooldownMessageS = cooldownMessageS.replace("%S%",coolSeconds + "s");
										sender.sendMessage(ChatColor.translateAlternateColorCodes('&',cooldownMessageS));
									}
								}
							}
					} catch (Exception e) {}
				}
			}
		}
	}

	/**
	 * Records the click at one-second precision. The NPC id is stored as a number and read back
	 * later through toString and parseInt.
	 */
	private void addClick(String clickerName, int npcId) {
		String timeStamp = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss").format(Calendar.getInstance().getTime());
		JSONObject clickObj = new JSONObject();
		clickObj.put("clicker", clickerName);
		clickObj.put("npc", npcId);
		clickObj.put("clickTime", timeStamp);
		clickArray.add(clickObj);
	}

	/**
	 * Removes log entries whose clicker matches this name, ignoring case, and whose NPC id is
	 * equal.
	 */
	private void removeClickIfExists(String clickerName, int npcId) {
		if (!clickArray.isEmpty()) {
			for (int i = 0; i < clickArray.size(); i++) {
				JSONObject savedClick = (JSONObject) clickArray.get(i);
				String savedClicker = savedClick.get("clicker").toString();
				int savedId = Integer.parseInt(savedClick.get("npc").toString());
				if (clickerName.equalsIgnoreCase(savedClicker) && npcId == savedId) {
					clickArray.remove(i);
				}
			}
		}
	}

	/**
	 * Returns true when a matching entry's click time is less than cooldown seconds in the past.
	 */
	private boolean onCooldown(String clickerName, int npcId, Player sender, int cooldown) {
		boolean toReturn = false;
		if (!clickArray.isEmpty()) {
			for (int i = 0; i < clickArray.size(); i++) {
				JSONObject savedClick = (JSONObject) clickArray.get(i);
				String savedClicker = savedClick.get("clicker").toString();
				int savedId = Integer.parseInt(savedClick.get("npc").toString());
				if (clickerName.equalsIgnoreCase(savedClicker) && npcId == savedId) {
					try {
						String timeStamp = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss")
								.format(Calendar.getInstance().getTime());
						DateFormat df = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
						String savedString = savedClick.get("clickTime").toString();

						Date nowTime = df.parse(timeStamp);
						Date savedTime = df.parse(savedString);

						long diff = nowTime.getTime() - savedTime.getTime();

						if (diff < cooldown * 1000L) {
							toReturn = true;
						}
					} catch (Exception e) {
						// A click time that fails to parse sets the result back to false, so it
						// counts as not on cooldown.
						toReturn = false;
					}
				}
			}
		}
		return toReturn;
	}

	/**
	 * Reports whether any entry exists for this clicker and NPC, ignoring its click time.
	 */
	private boolean clicked(String clickerName, int npcId, Player sender) {
		boolean toReturn = false;
		if (!clickArray.isEmpty()) {
			for (int i = 0; i < clickArray.size(); i++) {
				JSONObject savedClick = (JSONObject) clickArray.get(i);
				String savedClicker = savedClick.get("clicker").toString();
				int savedId = Integer.parseInt(savedClick.get("npc").toString());
				if (clickerName.equalsIgnoreCase(savedClicker) && npcId == savedId) {
					toReturn = true;
				}
			}
		}
		return toReturn;
	}
}
