/*
 * Checks ExecUtil.execute on two commands: sleep 5 with a wait of 1 must throw IOException, and a
 * shell writing 300000 bytes to stderr must still return its exit code 0 within a wait of 5.
 */
package ru.branora.daemon.util;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class ExecUtilTest {

    @Test(expected = IOException.class)
    public void commandThatOutlastsTheWaitThrows() throws IOException {
        ExecUtil.execute(Arrays.asList("sleep", "5"), 1);
    }

    @Test
    public void commandWritingMoreThanAPipeHoldsEndsInItsExitCode() throws IOException {
        assertEquals(0, ExecUtil.execute(Arrays.asList("sh", "-c", "head -c 300000 /dev/zero >&2"), 5));
    }
}
