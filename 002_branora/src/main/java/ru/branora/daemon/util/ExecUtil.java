package ru.branora.daemon.util;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecUtil {

    private static final Logger log = LoggerFactory.getLogger(ExecUtil.class);
    public static final int DEFAULT_WAIT_FOR = 15;

    /**
     * Waits up to the given number of seconds. A timeout kills the process and throws IOException,
     * an interrupted wait returns -1 with the thread's interrupt flag set again, and otherwise the
     * process exit code is returned.
     */
    public static int execute(final List<String> commands, final int second) throws IOException {
        // The output goes to files, so a command that writes more than a pipe holds is not blocked
        final File out = File.createTempFile("exec", ".out");
        final File err = File.createTempFile("exec", ".err");
        final ProcessBuilder pb = new ProcessBuilder(commands).redirectOutput(out).redirectError(err);
        int exitValue = -1;
        try {
            final Process p = pb.start();
            if (!p.waitFor(second, TimeUnit.SECONDS)) {
                log.error("Выполнение команды: [{}] было прервано после [{}] секунд ожидания", StringUtils.join(commands, " "), second);
                p.destroyForcibly();
                throw new IOException("\"Wait For\" time is expired");
            }
            exitValue = p.exitValue();
            log.debug("Команда: [{}] выполнилась с результатом: [{}]", StringUtils.join(commands, " "), exitValue);
            // Output is decoded as Cp866, the DOS Cyrillic code page. The error stream is logged
            // only when the exit code is nonzero.
            log.info("StdInput: [{}]", FileUtils.readFileToString(out, "Cp866"));
            if (exitValue != 0) {
                log.error("ERROR: [{}]", FileUtils.readFileToString(err, "Cp866"));
            }
        } catch (InterruptedException ex) {
            log.error("Прервали ожидание ответа от процесса", ex);
            Thread.currentThread().interrupt();
        } finally {
            FileUtils.deleteQuietly(out);
            FileUtils.deleteQuietly(err);
        }
        return exitValue;
    }

    public static int execute(final List<String> commands) throws IOException {
        return execute(commands, DEFAULT_WAIT_FOR);
    }
}
