package ru.branora.daemon.util;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class ExecUtilTest {

    @Test(expected = IOException.class)
    public void commandThatOutlastsTheWaitThrows() throws IOException {
        ExecUtil.execute(Arrays.asList("sleep", "5"), 1);
    }
}
