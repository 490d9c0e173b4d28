/*
 * Tests the install, run, stop and uninstall entry points of the monitoring, transport and updater
 * services, plus the transport update. Each entry point takes procrun's path and optional extra
 * arguments and finds its files from app.home. setUp builds a temporary root holding installer,
 * monitoring, transporter and updater folders, each with bin and lib, and points app.home at
 * installer. The install tests check the recorded start class, the classpath built from the lib
 * jars, the dependency, and that daemon.exe and four bat files land in bin. Other tests cover
 * baseDir, the updater's fallback and overriding arguments.
 */
package ru.branora.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.branora.daemon.monitoring.InstallMonitoringDaemon;
import ru.branora.daemon.monitoring.RunMonitoringDaemon;
import ru.branora.daemon.monitoring.StopMonitoringDaemon;
import ru.branora.daemon.monitoring.UninstallMonitoringDaemon;
import ru.branora.daemon.transport.InstallTransportDaemon;
import ru.branora.daemon.transport.RunTransportDaemon;
import ru.branora.daemon.transport.StopTransportDaemon;
import ru.branora.daemon.transport.UninstallTransportDaemon;
import ru.branora.daemon.transport.UpdateTransportDaemon;
import ru.branora.daemon.updater.InstallUpdaterDaemon;
import ru.branora.daemon.updater.RunUpdaterDaemon;
import ru.branora.daemon.updater.StopUpdaterDaemon;
import ru.branora.daemon.updater.UninstallUpdaterDaemon;

/**
 * The installer program's calls, with app.home at an installer folder beside monitoring/,
 * transporter/ and updater/, each holding bin/ and lib/.
 */
public class ServiceCallsTest {

    /**
     * The names under which StandIn finds each service's recording; no --ServiceName is passed, so
     * the entry points supply these names themselves.
     */
    private static final String MONITORING = "Transport-Monitoring";
    private static final String TRANSPORT = "Transport";
    private static final String UPDATER = "Transport-Updater";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Path root;

    @Before
    public void setUp() throws IOException {
        StandIn.reset();
        // The canonical form resolves any symlink in the temporary path, and every path the tests
        // compare, through lib and assertBin, is built from this root.
        root = temp.getRoot().getCanonicalFile().toPath();
        // The installer folder becomes app.home, and the other three are the service folders the
        // entry points look for beside it; each needs bin for the copied files and lib for jars.
        for (String dir : new String[] {"installer", "monitoring", "transporter", "updater"}) {
            Files.createDirectories(root.resolve(dir).resolve("bin"));
            Files.createDirectories(root.resolve(dir).resolve("lib"));
        }
        // Set again before each test; the property stays set in the JVM, so whatever runs later in
        // the same JVM sees the last value unless it sets its own.
        System.setProperty("app.home", root.resolve("installer").toString());
    }

    /** Adds an empty file to dir/lib and returns its full path. */
    private String lib(String dir, String name) throws IOException {
        // Files.createFile fails if the file already exists, so each name can be used once per
        // test; the returned path is absolute under the canonical root, the form the recorded
        // classpath holds.
        return Files.createFile(root.resolve(dir).resolve("lib").resolve(name)).toString();
    }

    /** Checks that an install left daemon.exe and the four .bat files in dir/bin. */
    private void assertBin(String dir) {
        Path bin = root.resolve(dir).resolve("bin");
        // Install copies daemon.exe into bin and writes the four bat files there, so all five must
        // exist afterwards.
        for (String file : new String[] {"daemon.exe", BatFilesCreator.INSTALL_BAT, BatFilesCreator.RUN_BAT,
                BatFilesCreator.STOP_BAT, BatFilesCreator.UNINSTALL_BAT}) {
            assertTrue(file, Files.exists(bin.resolve(file)));
        }
    }

    @Test
    public void monitoringInstall() throws Exception {
        String a = lib("monitoring", "a.jar");
        String b = lib("monitoring", "b.jar");
        // Not a jar, so the classpath is a and b only, joined with ';' in name order.
        lib("monitoring", "readme.txt");
        InstallMonitoringDaemon.install(StandIn.PROCRUN_ARG);

        Map<String, String> recorded = StandIn.recorded(MONITORING);
        assertEquals("stopped", recorded.get("state"));
        assertEquals("es.programador.transport.monitoring.Main", recorded.get("--StartClass"));
        assertEquals(a + ";" + b, recorded.get("--Classpath"));
        // The monitoring and updater installs depend on SCardSvr, while the transport install
        // records no --DependsOn at all.
        assertEquals("SCardSvr", recorded.get("--DependsOn"));
        assertBin("monitoring");
    }

    @Test
    public void monitoringRun() throws Exception {
        // Run and stop only need the service installed; lib may stay empty, which leaves an empty
        // classpath.
        InstallMonitoringDaemon.install(StandIn.PROCRUN_ARG);
        RunMonitoringDaemon.run(StandIn.PROCRUN_ARG);

        assertEquals("running", StandIn.recorded(MONITORING).get("state"));
    }

    @Test
    public void monitoringStop() throws Exception {
        InstallMonitoringDaemon.install(StandIn.PROCRUN_ARG);
        RunMonitoringDaemon.run(StandIn.PROCRUN_ARG);
        StopMonitoringDaemon.stop(StandIn.PROCRUN_ARG);

        assertEquals("stopped", StandIn.recorded(MONITORING).get("state"));
    }

    @Test
    public void monitoringUninstall() throws Exception {
        InstallMonitoringDaemon.install(StandIn.PROCRUN_ARG);
        UninstallMonitoringDaemon.uninstall(StandIn.PROCRUN_ARG);

        assertNull(StandIn.recorded(MONITORING));
    }

    @Test
    public void transportInstall() throws Exception {
        String jar = lib("transporter", "transport.jar");
        InstallTransportDaemon.install(StandIn.PROCRUN_ARG);

        Map<String, String> recorded = StandIn.recorded(TRANSPORT);
        assertEquals("stopped", recorded.get("state"));
        assertEquals("es.programador.transport.Transport", recorded.get("--StartClass"));
        // The transport install also records java.lang.System as its stop class, a key the other
        // two services are not checked for.
        assertEquals("java.lang.System", recorded.get("--StopClass"));
        assertEquals(jar, recorded.get("--Classpath"));
        assertNull(recorded.get("--DependsOn"));
        assertBin("transporter");
    }

    @Test
    public void transportRun() throws Exception {
        InstallTransportDaemon.install(StandIn.PROCRUN_ARG);
        RunTransportDaemon.run(StandIn.PROCRUN_ARG);

        assertEquals("running", StandIn.recorded(TRANSPORT).get("state"));
    }

    @Test
    public void transportStop() throws Exception {
        InstallTransportDaemon.install(StandIn.PROCRUN_ARG);
        RunTransportDaemon.run(StandIn.PROCRUN_ARG);
        StopTransportDaemon.stop(StandIn.PROCRUN_ARG);

        assertEquals("stopped", StandIn.recorded(TRANSPORT).get("state"));
    }

    @Test
    public void transportUninstall() throws Exception {
        InstallTransportDaemon.install(StandIn.PROCRUN_ARG);
        UninstallTransportDaemon.uninstall(StandIn.PROCRUN_ARG);

        assertNull(StandIn.recorded(TRANSPORT));
    }

    @Test
    public void transportUpdateRecordsTheJarsNowInLib() throws Exception {
        String first = lib("transporter", "transport-1.jar");
        InstallTransportDaemon.install(StandIn.PROCRUN_ARG);
        // Added after install, so only the update can bring it in: the update rebuilds the
        // classpath from the jars now in lib, giving the first jar then the second in name order.
        String second = lib("transporter", "transport-2.jar");
        UpdateTransportDaemon.update(StandIn.PROCRUN_ARG);

        assertEquals(first + ";" + second, StandIn.recorded(TRANSPORT).get("--Classpath"));
    }

    @Test
    public void updaterInstall() throws Exception {
        String jar = lib("updater", "updater.jar");
        InstallUpdaterDaemon.install(StandIn.PROCRUN_ARG);

        Map<String, String> recorded = StandIn.recorded(UPDATER);
        assertEquals("stopped", recorded.get("state"));
        assertEquals("es.programador.transport.updater.Main", recorded.get("--StartClass"));
        assertEquals(jar, recorded.get("--Classpath"));
        assertEquals("SCardSvr", recorded.get("--DependsOn"));
        assertBin("updater");
    }

    @Test
    public void updaterRun() throws Exception {
        InstallUpdaterDaemon.install(StandIn.PROCRUN_ARG);
        RunUpdaterDaemon.run(StandIn.PROCRUN_ARG);

        assertEquals("running", StandIn.recorded(UPDATER).get("state"));
    }

    @Test
    public void updaterStop() throws Exception {
        InstallUpdaterDaemon.install(StandIn.PROCRUN_ARG);
        RunUpdaterDaemon.run(StandIn.PROCRUN_ARG);
        StopUpdaterDaemon.stop(StandIn.PROCRUN_ARG);

        assertEquals("stopped", StandIn.recorded(UPDATER).get("state"));
    }

    @Test
    public void updaterUninstall() throws Exception {
        InstallUpdaterDaemon.install(StandIn.PROCRUN_ARG);
        UninstallUpdaterDaemon.uninstall(StandIn.PROCRUN_ARG);

        assertNull(StandIn.recorded(UPDATER));
    }

    @Test
    public void baseDirMovesTheInstallOnlyWhenItExists() throws Exception {
        // An existing baseDir takes the place of monitoring/: its lib supplies the classpath and
        // its bin receives daemon.exe and the bat files, while monitoring/bin gets nothing.
        Files.createDirectories(root.resolve("elsewhere").resolve("bin"));
        Files.createDirectories(root.resolve("elsewhere").resolve("lib"));
        String jar = lib("elsewhere", "moved.jar");
        InstallMonitoringDaemon.install(StandIn.PROCRUN_ARG, "baseDir=" + root.resolve("elsewhere"));

        assertEquals(jar, StandIn.recorded(MONITORING).get("--Classpath"));
        assertBin("elsewhere");
        assertFalse(Files.exists(root.resolve("monitoring").resolve("bin").resolve("daemon.exe")));

        // Clears the first recording and the shared configuration, so the second install starts as
        // a new process would.
        StandIn.reset();
        InstallMonitoringDaemon.install(StandIn.PROCRUN_ARG, "baseDir=" + root.resolve("missing"));

        // A baseDir that does not exist is ignored and the monitoring folder is used instead; its
        // lib has no jars, and joining none gives the empty string.
        assertEquals("", StandIn.recorded(MONITORING).get("--Classpath"));
        assertBin("monitoring");
    }

    @Test
    public void updaterFallsBackToAppHomeWithoutAnUpdaterFolder() throws Exception {
        // With updater/ deleted, the updater install uses app.home itself, taking jars from
        // installer/lib and writing into installer/bin.
        FileUtils.deleteDirectory(root.resolve("updater").toFile());
        String jar = lib("installer", "updater.jar");
        InstallUpdaterDaemon.install(StandIn.PROCRUN_ARG);

        assertEquals(jar, StandIn.recorded(UPDATER).get("--Classpath"));
        assertBin("installer");
    }

    @Test
    public void parameterOverridesADefault() throws Exception {
        // Arguments given to install replace the default for the same key: the transport's
        // --Startup and --JvmOptions here, and the updater's --JvmOptions next.
        InstallTransportDaemon.install(StandIn.PROCRUN_ARG, "--Startup=manual", "--JvmOptions=-Dapp.name=other");

        Map<String, String> recorded = StandIn.recorded(TRANSPORT);
        assertEquals("manual", recorded.get("--Startup"));
        assertEquals("-Dapp.name=other", recorded.get("--JvmOptions"));

        // Reset so the updater install is checked on its own.
        StandIn.reset();
        InstallUpdaterDaemon.install(StandIn.PROCRUN_ARG, "--JvmOptions=-Dapp.name=other");

        assertEquals("-Dapp.name=other", StandIn.recorded(UPDATER).get("--JvmOptions"));
    }
}
