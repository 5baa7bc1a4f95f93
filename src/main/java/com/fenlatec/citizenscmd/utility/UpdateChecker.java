package com.fenlatec.citizenscmd.utility;

import com.fenlatec.citizenscmd.CitizensCMD;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads the newest version as plain text from the UpdateURL in config.yml.
 */
public class UpdateChecker {

    CitizensCMD plugin;

    public UpdateChecker(CitizensCMD plugin) {
        this.plugin = plugin;
    }

    /** The newest version when it differs from the running one, else "" (also when unreadable). */
    public String getLatestVersion() {
        try {
            URLConnection connection = new URL(plugin.getConfig().getString("UpdateURL")).openConnection();
            // Five-second limits keep an unreachable URL from holding the calling thread long.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                // Only the first line counts, trimmed. An empty body makes readLine give null, and
                // the catch below turns that into "". A missing UpdateURL fails the same way.
                String latest = reader.readLine().trim();
                if (!latest.equals(plugin.getDescription().getVersion())) {
                    return latest;
                }
            }
        } catch (Exception e) {
            // unreachable or empty: no notice
        }
        return "";
    }
}
