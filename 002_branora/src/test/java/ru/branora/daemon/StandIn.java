package ru.branora.daemon;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Test helper: the procrun stand-in in stubs/ and what it has recorded in $PROCRUN_STATE, which
 * the build points into target/.
 */
public final class StandIn {

    public static final String PROCRUN = new File("stubs/daemon.exe").getAbsolutePath();

    public static final String PROCRUN_ARG = "--ProcrunPath=" + PROCRUN;

    private static final Path STATE = Paths.get(System.getenv("PROCRUN_STATE"));

    /**
     * Forgets every recorded service and gives the daemon shared through DaemonFactory a fresh
     * configuration, as a new process would have.
     */
    public static void reset() throws IOException {
        FileUtils.deleteDirectory(STATE.toFile());
        DaemonFactory.getInstance().setConfig(new DaemonConfiguration());
    }

    /**
     * The options of a service and its "state", or null when it is not installed.
     */
    public static Map<String, String> recorded(String service) throws IOException {
        Path file = STATE.resolve(service);
        if (!Files.exists(file)) {
            return null;
        }
        Map<String, String> options = new HashMap<>();
        for (String line : Files.readAllLines(file)) {
            String[] keyValue = line.split(" ", 2);
            options.put(keyValue[0], keyValue[1]);
        }
        return options;
    }
}
