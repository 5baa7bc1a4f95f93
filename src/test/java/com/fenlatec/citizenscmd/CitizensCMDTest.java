/*
 * Drives the whole plug-in through StandInServer with scripted action lines and checks the text
 * the server prints. Before each test, setUp starts a local HTTP server that answers with
 * servedVersion, then writes a config.yml in a fresh temporary folder that points UpdateURL at it;
 * tearDown stops that server. Each test calls start, which builds the server (loading and enabling
 * the plug-in) and returns its startup output. It then feeds lines to run, which returns and
 * clears what was printed since the last call. Tests set servedVersion to make the plug-in see a
 * newer release.
 */
package com.fenlatec.citizenscmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/**
 * Runs the plug-in in the stand-in server, as a user does, with its UpdateURL on this machine.
 */
public class CitizensCMDTest {
    /**
     * Read from the same plugin.yml the server loads, so the expected help and update text follows
     * whatever version is built.
     */
    static final String VERSION = new PluginDescriptionFile(CitizensCMDTest.class.getClassLoader().getResourceAsStream("plugin.yml")).getVersion();
    /**
     * Steve joins, becomes op, selects NPC 1 and gives it the console command "say hi %P%";
     * several tests begin from here.
     */
    static final String SELECTED_NPC_1 = "join Steve\nop Steve\nselect Steve 1\nchat Steve /npcmd add console say hi %P%";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Volatile because the HTTP handler thread reads it while the test thread changes it.
     */
    private volatile String servedVersion = VERSION;
    private HttpServer updates;
    private StandInServer server;
    private Path config;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        updates.createContext("/version", exchange -> {
            byte[] body = servedVersion.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        updates.start();
        config = new File(folder.getRoot(), "plugins/CitizensCMD/config.yml").toPath();
        Files.createDirectories(config.getParent());
        // Written before start, so the plug-in finds this UpdateURL when it is enabled; the first
        // test shows CheckUpdates being added to the same file.
        Files.write(config, ("UpdateURL: http://127.0.0.1:" + updates.getAddress().getPort() + "/version\n").getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        updates.stop(0);
    }

    private String start(boolean citizens) throws Exception {
        // The auto-flushing PrintStream feeds output, which run reads and then resets.
        server = new StandInServer(folder.getRoot(), new PrintStream(output, true), citizens);
        return run();
    }

    private String run(String... lines) {
        // An argument may hold several lines, as SELECTED_NPC_1 does, so the arguments are joined
        // and split again into one list; blank lines are skipped.
        for (String line : String.join("\n", lines).split("\n")) {
            if (!line.isEmpty()) {
                server.handle(line);
            }
        }
        String text = output.toString();
        output.reset();
        return text;
    }

    private static int count(String text, String part) {
        // part is a regex, hence the escaped brackets some callers pass. Limit -1 keeps trailing
        // empty pieces, so a match at the very end still counts: count("a,b,", ",") splits into 3
        // pieces and gives 2.
        return text.split(part, -1).length - 1;
    }

    @Test
    public void enablesAndAnswersNpcmdOnlyWithCitizens() throws Exception {
        start(true);
        assertTrue(new String(Files.readAllBytes(config), StandardCharsets.UTF_8).contains("CheckUpdates: true"));
        assertTrue(run("npcmd").contains("[CitizensCMD] You can't use this command from the console!"));

        // A second server over the same folder, started without Citizens; log holds only its own
        // startup output.
        String log = start(false);
        assertTrue(log.contains("[CitizensCMD] Citizens is needed for this plugin to work!\n[CitizensCMD] Citizens.jar is not installed on the server!\n[CitizensCMD] Shutting down..."));
        // The command stays registered, but it is refused because the plug-in took itself out of
        // the enabled set.
        assertEquals("CONSOLE issued server command: /npcmd\n[to CONSOLE] Cannot execute command 'npcmd' in plugin CitizensCMD - plugin is disabled.\n", run("npcmd"));
    }

    @Test
    public void clickRunsConsoleCommandWithPlayerName() throws Exception {
        start(true);
        String out = run(SELECTED_NPC_1, "click Steve 1");
        assertTrue(out.contains("[to Steve] Command added to the NPC with id 1!"));
        assertTrue(out.contains("CONSOLE issued server command: /say hi Steve"));
    }

    @Test
    public void clickGrantsPermissionOnlyWhileCommandRuns() throws Exception {
        start(true);
        // NPC 2's type is the permission citizenscmd.npcmd, so Alex, who is not op, runs /npcmd
        // with that permission granted only for the click.
        run("join Steve", "op Steve", "select Steve 2", "chat Steve /npcmd add citizenscmd.npcmd npcmd", "join Alex");
        String out = run("click Alex 2");
        assertTrue(out.contains("Alex issued server command: /npcmd\n[to Alex] ----- Citizens CMD -----\n[to Alex] Version: " + VERSION));
        // Typed by hand afterwards, the same command is refused, which shows the attachment was
        // removed again.
        assertTrue(run("chat Alex /npcmd").contains("[to Alex] You don't have permission to do that!"));
    }

    @Test
    public void cooldownsArePerPlayerAndZeroLetsEveryClickRun() throws Exception {
        start(true);
        run(SELECTED_NPC_1, "chat Steve /npcmd cooldown 3600", "join Alex");
        // Steve's second click falls inside the hour. Alex has a cooldown of his own, so his click
        // still runs.
        String out = run("click Steve 1", "click Steve 1", "click Alex 1");
        assertEquals(1, count(out, "/say hi Steve"));
        // Either text is accepted because the clock may tick over a second between the two clicks.
        assertTrue(out.matches("(?s).*\\[to Steve\\] You have to wait (60m 0s|59m 59s) before using this NPC again!.*"));
        assertTrue(out.contains("CONSOLE issued server command: /say hi Alex"));

        // After lowering the cooldown to 5, Steve's last run was only moments ago, so he is still
        // blocked and the wait shown is a single digit of seconds.
        out = run("chat Steve /npcmd cooldown 5", "click Steve 1");
        assertTrue(out.matches("(?s).*\\[to Steve\\] You have to wait \\ds before using this NPC again!.*"));
        assertEquals(0, count(out, "/say hi Steve"));

        // With a cooldown of 0, both back-to-back clicks run.
        out = run("chat Steve /npcmd cooldown 0", "click Steve 1", "click Steve 1");
        assertEquals(2, count(out, "/say hi Steve"));
    }

    @Test
    public void removedCommandsNoLongerRun() throws Exception {
        start(true);
        assertTrue(run(SELECTED_NPC_1, "chat Steve /npcmd remove").contains("[to Steve] Commands removed from the NPC with id 1!"));
        assertFalse(run("click Steve 1").contains("say hi"));
    }

    @Test
    public void errorsAreAnsweredAsNpcmdWordsThem() throws Exception {
        start(true);
        run("join Steve", "op Steve", "join Alex");
        assertTrue(run("chat Steve /npcmd add console say hi").contains("[to Steve] You must have an NPC selected to execute that command."));
        // Alex selects NPC 1 as well, so in the lines below his commands are stopped by the
        // permission check, not by a missing selection.
        run("select Steve 1", "select Alex 1");
        assertTrue(run("chat Steve /npcmd add console").contains("Wrong usage! Correct usage:\n[to Steve] /npcmd add <console/player/(custom)> <command>\n"));
        assertTrue(run("chat Steve /npcmd remove x").contains("Wrong usage! Correct usage:\n[to Steve] /npcmd remove\n"));
        assertTrue(run("chat Steve /npcmd cooldown").contains("Wrong usage! Correct usage:\n[to Steve] /npcmd cooldown <timeInSeconds>\n"));
        // 1.5 is refused because the cooldown has to be a whole number.
        assertTrue(run("chat Steve /npcmd cooldown 1.5").contains("[to Steve] The cooldown time has to be a number!"));
        assertTrue(run("chat Steve /npcmd nothing").contains("[to Steve] Invalid command! Type /npcmd for help."));
        String out = run("chat Alex /npcmd add console say hi", "chat Alex /npcmd remove", "chat Alex /npcmd cooldown 5");
        assertEquals(3, count(out, "\\[to Alex\\] You don't have permission to do that!"));
        // None of Steve's or Alex's attempts stored a command on NPC 1, so clicking it runs
        // nothing.
        assertFalse(run("click Alex 1").contains("say hi"));
    }

    @Test
    public void helpShowsVersionToOpsOnly() throws Exception {
        start(true);
        String out = run("join Steve", "op Steve", "chat Steve /npcmd", "join Alex", "chat Alex /npcmd");
        assertTrue(out.contains("[to Steve] Version: " + VERSION));
        assertTrue(out.contains("[to Steve] /npcmd cooldown <timeInSeconds>\n[to Steve] /npcmd reload\n"));
        assertTrue(out.contains("[to Alex] You don't have permission to do that!"));
        assertFalse(out.contains("[to Alex] Version"));
    }

    @Test
    public void reloadPutsConfigEditsInForce() throws Exception {
        // Set before start so the plug-in's first check already sees a newer version.
        servedVersion = "99.0";
        start(true);
        // Steve joins twice; only the second join, made after he became op, gets the notice.
        assertTrue(run("join Steve", "op Steve", "join Steve").contains("New version available"));
        // Changes config.yml on disk only; the change takes effect through /npcmd reload below.
        Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace("CheckUpdates: true", "CheckUpdates: false").getBytes(StandardCharsets.UTF_8));
        String out = run("chat Steve /npcmd reload", "join Steve");
        assertTrue(out.contains("[to Steve] Citizens CMD has been reloaded!"));
        assertFalse(out.contains("New version available"));
        assertTrue(run("join Alex", "chat Alex /npcmd reload").contains("[to Alex] You don't have permission to do that!"));
    }

    @Test
    public void opsHearOfANewerVersionOnJoin() throws Exception {
        servedVersion = "99.0";
        start(true);
        String out = run("join Steve", "op Steve", "join Steve", "join Alex");
        assertTrue(out.contains("[to Steve] ----- Citizens CMD -----\n[to Steve] New version available: v99.0 download at\n[to Steve] downloads.example/resources/npc-plugin/\n"));
        // Alex is not op, so his join sends him nothing at all.
        assertFalse(out.contains("[to Alex]"));
        servedVersion = VERSION;
        // Once the served version matches the running one, a join prints nothing.
        assertEquals("", run("join Steve"));
        updates.stop(0);
        // With the update server stopped, the check fails quietly and a join still prints nothing.
        assertEquals("", run("join Steve"));
    }
}
