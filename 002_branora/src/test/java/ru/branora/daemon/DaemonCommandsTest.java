/*
 * Drives the command classes through their main methods, as a command line would, against the
 * procrun at StandIn.PROCRUN. It then checks the options and state that StandIn.recorded reads
 * back for the service Demo. Every test starts from StandIn.reset, which clears the recorded
 * services and gives the daemon shared through DaemonFactory a fresh DaemonConfiguration. Run,
 * stop, update and uninstall act on a service that install has recorded, so those tests install
 * first. The bat file tests write into the temporary folder named by --BatDir and read the files
 * back as UTF-8.
 */
package ru.branora.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaemonCommandsTest {

    /**
     * Passed unchanged to every command; the recording is read back under Demo, the part after
     * '='.
     */
    private static final String NAME = "--ServiceName=Demo";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        // Needed before each test because the DaemonFactory instance lives as long as the JVM, so
        // a configuration or recorded service left by one test would otherwise reach the next.
        StandIn.reset();
    }

    private void install() {
        InstallDaemon.main(new String[] {StandIn.PROCRUN_ARG, NAME, "--BatDir=" + temp.getRoot(),
                "--Jvm=auto", "--JvmOptions=-Da=1;-Db=2"});
    }

    @Test
    public void installRecordsEveryOptionButTheCommandKeys() throws IOException {
        install();

        // Only the state and the options meant for procrun are recorded: --ProcrunPath,
        // --ServiceName and --BatDir are absent, and a fresh install starts stopped.
        Map<String, String> expected = new HashMap<>();
        expected.put("state", "stopped");
        expected.put("--Jvm", "auto");
        expected.put("--JvmOptions", "-Da=1;-Db=2");
        assertEquals(expected, StandIn.recorded("Demo"));
    }

    @Test
    public void runStartsTheService() throws IOException {
        install();
        RunDaemon.main(new String[] {StandIn.PROCRUN_ARG, NAME});

        assertEquals("running", StandIn.recorded("Demo").get("state"));
    }

    @Test
    public void stopStopsTheRunningService() throws IOException {
        install();
        RunDaemon.main(new String[] {StandIn.PROCRUN_ARG, NAME});
        StopDaemon.main(new String[] {StandIn.PROCRUN_ARG, NAME});

        assertEquals("stopped", StandIn.recorded("Demo").get("state"));
    }

    @Test
    public void updateReplacesTheOptionsItIsGiven() throws IOException {
        install();
        // A fresh configuration between install and update, as a separate process would have; the
        // assertions show that update replaces --Jvm and keeps the recorded --JvmOptions it was
        // not given.
        DaemonFactory.getInstance().setConfig(new DaemonConfiguration());
        UpdateDaemon.main(new String[] {StandIn.PROCRUN_ARG, NAME, "--Jvm=C:\\jre\\bin\\client\\jvm.dll"});

        Map<String, String> recorded = StandIn.recorded("Demo");
        assertEquals("C:\\jre\\bin\\client\\jvm.dll", recorded.get("--Jvm"));
        assertEquals("-Da=1;-Db=2", recorded.get("--JvmOptions"));
    }

    @Test
    public void uninstallRemovesTheService() throws IOException {
        install();
        UninstallDaemon.main(new String[] {StandIn.PROCRUN_ARG, NAME});

        assertNull(StandIn.recorded("Demo"));
    }

    @Test
    public void batFilesHoldOneProcrunCallEach() throws IOException {
        BatFilesCreator.main(new String[] {StandIn.PROCRUN_ARG, NAME, "--BatDir=" + temp.getRoot(), "--Jvm=auto"});

        // Install writes //IS// with each option as key and value separated by a space, leaving
        // --BatDir out. The other three files hold only the //ES//, //SS// or //DS// call with the
        // service name.
        assertEquals(StandIn.PROCRUN + " //IS//Demo --Jvm auto", read(BatFilesCreator.INSTALL_BAT));
        assertEquals(StandIn.PROCRUN + " //ES//Demo", read(BatFilesCreator.RUN_BAT));
        assertEquals(StandIn.PROCRUN + " //SS//Demo", read(BatFilesCreator.STOP_BAT));
        assertEquals(StandIn.PROCRUN + " //DS//Demo", read(BatFilesCreator.UNINSTALL_BAT));
    }

    @Test
    public void batFilesQuoteThePathAndValuesWithSpaces() throws IOException {
        String procrun = "/opt/Transport Terminal/bin/daemon.exe";
        BatFilesCreator.main(new String[] {"--ProcrunPath=" + procrun, NAME, "--BatDir=" + temp.getRoot(),
                "--LogPath=C:\\Program Files\\logs", "--Description=\"Transport Terminal\""});

        String install = read(BatFilesCreator.INSTALL_BAT);
        assertTrue(install, install.startsWith("\"" + procrun + "\" //IS//Demo "));
        assertTrue(install, install.contains(" --LogPath \"C:\\Program Files\\logs\""));
        // The description arrives already quoted and is written as it is, so no doubled quote
        // appears.
        assertTrue(install, install.contains(" --Description \"Transport Terminal\"") && !install.contains("\"\""));
        assertEquals("\"" + procrun + "\" //ES//Demo", read(BatFilesCreator.RUN_BAT));
    }

    private String read(String fileName) throws IOException {
        Path file = new File(temp.getRoot(), fileName).toPath();
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    @Test
    public void commandOnAServiceNotInstalledEndsInTheProcrunExitCode() throws IOException {
        String[] args = {StandIn.PROCRUN_ARG, NAME};
        try {
            // Demo was never installed, so procrun ends with exit code 1, which run passes on
            // inside the DaemonException.
            RunDaemon.run(DaemonFactory.getInstance(args));
            fail("DaemonException expected");
        } catch (DaemonException ex) {
            assertEquals(1, ex.getExitValue());
        }
        // main logs the failure and returns
        RunDaemon.main(args);
        assertNull(StandIn.recorded("Demo"));
    }
}
