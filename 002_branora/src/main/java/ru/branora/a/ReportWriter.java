/*
 * Writes several report text files for a daemon object and then logs a summary line built from it.
 * writeAll calls writeFile once for each kind and file name pair. For each file, writeFile derives
 * a directory from the daemon, prepares it, checks and creates the file, builds the text with
 * buildContent and writes it through a UTF-8 writer that is closed in a finally block. Every
 * library call goes through a small helper that links a constant call site with bootstrap and
 * invokes it. bootstrap recovers the target class, method name and descriptor from its encoded
 * argument, using a key taken from the call's name.
 */
package ru.branora.a;

import java.io.BufferedWriter;
import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReportWriter {
    /**
     * The logger is created for class g, not for this class, so its messages appear under that
     * logger's name.
     */
    private static final Logger LOG = LoggerFactory.getLogger(g.class);

    /**
     * The four writeFile calls run in a fixed order and nothing here catches their failures, so an
     * exception in one call skips the later files and the log line.
     */
    public static void writeAll(b_2 daemon) {
        writeFile(daemon, g$a.V(""), g$a.V(""));
        writeFile(daemon, g$a.V(""), g$a.V(""));
        writeFile(daemon, g$a.V(""), g$a.V(""));
        writeFile(daemon, g$a.V(""), g$a.V(""));
        // Both log arguments are derived from the same daemon, one through asConfig and one
        // through toBase, and each is joined with a second text before logging.
        LOG.info(g$a.V(""), joinText(asConfig(daemon), g$a.V("")), joinText2(toBase(daemon), g$a.V("")));
    }

    /**
     * The order of steps matters: the target file is created before the content is built and
     * before the writer opens, so a failure in buildContent leaves an empty file behind.
     */
    private static void writeFile(b_2 daemon, String kind, String fileName) {
        String directory;
        // The directory string is captured in the assignment so the same value serves both the
        // directory step and the File built below; the empty arrays fill the varargs parameters of
        // the linked targets.
        createDirectories(pathOf(directory = joinText3(toBase2(daemon), g$a.V("")), new String[0]), new FileAttribute[0]);
        File file;
        // The File is assigned inline and then converted three separate times, once for the check,
        // once for creation and once for opening, each through its own helper and call site.
        checkFile(toPath(file = new File(directory, fileName)));
        createFile(toPath2(file), new FileAttribute[0]);
        // Building the content before opening the writer means no writer is open while the text is
        // being assembled.
        String content = buildContent(daemon, kind);
        BufferedWriter writer = openWriter(toPath3(file), StandardCharsets.UTF_8, new OpenOption[0]);
        // Records the throwable from the write, if any, so the finally block can tell a failed
        // write from a clean one.
        Throwable primary = null;
        try {
            writeText(writer, content);
        } catch (Throwable thrown) {
            primary = thrown;
            // The recorded throwable is rethrown unchanged; the finally block still runs and
            // closes the writer before it propagates.
            throw thrown;
        } finally {
            // Close the writer; a failure while closing after an error is attached to that error
            if (writer != null) {
                if (primary != null) {
                    try {
                        closeWriter(writer);
                    } catch (Throwable suppressed) {
                        // Attaching the close failure keeps the write error as the one that
                        // propagates, so the close failure does not hide it.
                        addSuppressed(primary, suppressed);
                    }
                } else {
                    // After a clean write no earlier error exists to carry a close failure, so any
                    // exception from closing propagates directly.
                    closeWriter3(writer);
                }
            }
        }
    }

    /**
     * Reads a config object from the daemon and appends a first piece built from it, then a fixed
     * text, then kind followed by a value looked up in the config. Only when kind matches a given
     * text does it also add one entry per config key. The builder's text is returned.
     */
    private static String buildContent(b_2 daemon, String kind) {
        c_2 config = asConfig2(daemon);
        StringBuilder builder = new StringBuilder();
        append(builder, joinText4(config, d$a.w("")));
        append2(builder, d$a.w(""));
        // The result of appending kind becomes the target for appending the looked-up value, so
        // the two pieces are chained in that order.
        append3(append4(builder, kind), lookupValue(config, d$a.w("")));
        if (matches(kind, d$a.w(""))) {
            // Keys come from the set returned for config.c and follow that set's iteration order;
            // the raw Iterator and the cast mean that an element which is not a String fails with
            // ClassCastException.
            for (Iterator iterator = namesOf(config.c).iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                // A key is included only when all three filter checks return false, so a single
                // match excludes it; for example, a key for which only matchesFilter2 returns true
                // is still skipped.
                if (!matchesFilter(key, d$a.w("")) && !matchesFilter2(key, d$a.w("")) && !matchesFilter3(key, d$a.w(""))) {
                    // Each included key adds four chained pieces in order: a text, the key itself,
                    // another text, then the value looked up in the config for that key.
                    append5(append6(append7(append8(builder, d$a.w("")), key), d$a.w("")), lookupValue2(config, key));
                }
            }

        }
        return toText(builder);
    }

    // Decodes the target class, method name and descriptor from the encoded argument and links a constant call site to it
    @SuppressWarnings("all")
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        // The loop body either returns a call site or records an exception and continues, so the
        // loop condition is then false and the body runs at most once before the error below.
        Exception failure = null;

        do {
            MethodHandle handle;

            try {

                // The key packs the first eight chars of name into four ints, two chars each, with
                // the odd-indexed char in the high half; for example, chars 0x41 at index 0 and
                // 0x42 at index 1 give key[0] = 0x00420041. A name shorter than eight chars throws
                // inside the try.
                int[] key = new int[4];
                char[] nameChars = name.toCharArray();
                key[0] = ((nameChars[1] << 16) | nameChars[0]);
                key[1] = ((nameChars[3] << 16) | nameChars[2]);
                key[2] = ((nameChars[5] << 16) | nameChars[4]);
                key[3] = ((nameChars[7] << 16) | nameChars[6]);

                // The four states start at zero and are never reset, so the values used for each
                // block depend on all the mixing done for earlier blocks.
                int state0 = 0, state1 = 0, state2 = 0, state3 = 0;

                char[] data = encoded.toCharArray();
                final int length = data.length;

                // Decoding rewrites the char array in place in blocks of eight, so the indexes
                // read below refer to decoded chars.
                for (int i = 0; i < length; ++i) {
                    if (i % 8 == 0) {
                        // At the start of each block, 48 rounds update the states in pairs, state0
                        // with state1 and state2 with state3, adding key[round % 4] plus the round
                        // number; the int arithmetic wraps on overflow.
                        for (int round = 0; round <= 47; ++round) {
                            state1 += state0 + ((state0 << 6) ^ (state0 >> 8)) + (key[round % 4] + round);
                            state0 += state1 + ((state1 << 6) ^ (state1 >> 8)) + (key[round % 4] + round);
                            state3 += state2 + ((state2 << 6) ^ (state2 >> 8)) + (key[round % 4] + round);
                            state2 += state3 + ((state3 << 6) ^ (state3 >> 8)) + (key[round % 4] + round);
                        }
                    }
                    // Positions 0 and 4 use the high 16 bits of state0, positions 1 and 5 the low
                    // 16 bits of state1, positions 2 and 6 the high 16 bits of state2, and
                    // positions 3 and 7 the low 16 bits of state3; the char cast keeps only 16
                    // bits.
                    switch (i % 8) {
                        case 0:
                            data[i] = (char) (data[i] ^ (state0 >> 16));
                            break;
                        case 1:
                            data[i] = (char) (data[i] ^ (state1));
                            break;
                        case 2:
                            data[i] = (char) (data[i] ^ (state2 >> 16));
                            break;
                        case 3:
                            data[i] = (char) (data[i] ^ (state3));
                            break;
                        case 4:
                            data[i] = (char) (data[i] ^ (state0 >> 16));
                            break;
                        case 5:
                            data[i] = (char) (data[i] ^ (state1));
                            break;
                        case 6:
                            data[i] = (char) (data[i] ^ (state2 >> 16));
                            break;
                        case 7:
                            data[i] = (char) (data[i] ^ (state3));
                    }
                }
                // In the decoded layout, data[1] is the length of the class name, which starts at
                // index 2. Then comes a length char for the method name, then the name itself, and
                // the descriptor fills the rest. For example, with data[1] = 5, the class name is
                // data[2..6], data[7] holds the name length m, and the descriptor starts at 8 + m.
                Class<?> owner = Class.forName(new String(data, 2, data[1]));
                MethodHandle found;
                // A first char of 184 selects findStatic. Any other value selects findVirtual,
                // whose handle takes the receiver as its first parameter.
                switch (data[0]) {
                    case 184:
                        // The descriptor is resolved with this class's loader, so every type named
                        // in it must be visible to that loader.
                        found = lookup.findStatic(owner, new String(data, data[1] + 3, (int) data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), ReportWriter.class.getClassLoader()));
                        break;
                    default:
                        found = lookup.findVirtual(owner, new String(data, data[1] + 3, (int) data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), ReportWriter.class.getClassLoader()));
                }
                // asType adapts the handle to the helper's type, which has Object parameters, so a
                // wrong argument type surfaces as a ClassCastException when the call site is
                // invoked.
                handle = found.asType(type);
            } catch (Exception e) {
                failure = e;
                continue;
            }
            // A ConstantCallSite fixes this target for the site's whole life.
            return new ConstantCallSite(handle);
        } while (failure == null);

        throw new BootstrapMethodError();
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is wrapped; the RuntimeException
        // return type lets callers write throw rethrow(...) so the compiler treats the branch as
        // ending there.
        throw (T) thrown;
    }

    // Each helper below links its call through the bootstrap method and invokes the resolved target
    private static String joinText(Object arg0, Object arg1) { MethodType type = MethodType.methodType(String.class, Object.class, Object.class); try { return (String)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static c_2 asConfig(Object arg0) { MethodType type = MethodType.methodType(c_2.class, Object.class); try { return (c_2)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static String joinText2(Object arg0, Object arg1) { MethodType type = MethodType.methodType(String.class, Object.class, Object.class); try { return (String)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static c_2 toBase(Object arg0) { MethodType type = MethodType.methodType(c_2.class, Object.class); try { return (c_2)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0); } catch (Throwable thrown) { throw rethrow(thrown); } }

    /**
     * The array parameter is declared with its exact type, so it reaches the linked target as one
     * array argument rather than being wrapped as varargs.
     */
    private static Path createDirectories(Object arg0, FileAttribute[] arg1) { MethodType type = MethodType.methodType(Path.class, Object.class, FileAttribute[].class); try { return (Path)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static Path pathOf(Object arg0, String[] arg1) { MethodType type = MethodType.methodType(Path.class, Object.class, String[].class); try { return (Path)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static String joinText3(Object arg0, Object arg1) { MethodType type = MethodType.methodType(String.class, Object.class, Object.class); try { return (String)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static c_2 toBase2(Object arg0) { MethodType type = MethodType.methodType(c_2.class, Object.class); try { return (c_2)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static boolean checkFile(Object arg0) { MethodType type = MethodType.methodType(boolean.class, Object.class); try { return (boolean)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static Path toPath(Object arg0) { MethodType type = MethodType.methodType(Path.class, Object.class); try { return (Path)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static Path createFile(Object arg0, FileAttribute[] arg1) { MethodType type = MethodType.methodType(Path.class, Object.class, FileAttribute[].class); try { return (Path)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static Path toPath2(Object arg0) { MethodType type = MethodType.methodType(Path.class, Object.class); try { return (Path)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0); } catch (Throwable thrown) { throw rethrow(thrown); } }

    /**
     * The charset and the empty OpenOption array are passed through unchanged, so the choice of
     * open mode rests with the linked target.
     */
    private static BufferedWriter openWriter(Object arg0, Object arg1, OpenOption[] arg2) { MethodType type = MethodType.methodType(BufferedWriter.class, Object.class, Object.class, OpenOption[].class); try { return (BufferedWriter)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1, arg2); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static Path toPath3(Object arg0) { MethodType type = MethodType.methodType(Path.class, Object.class); try { return (Path)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0); } catch (Throwable thrown) { throw rethrow(thrown); } }

    /**
     * Void.TYPE gives the site a void return, so the invocation result is not used and nothing is
     * returned.
     */
    private static void writeText(Object arg0, Object arg1) { MethodType type = MethodType.methodType(Void.TYPE, Object.class, Object.class); try { ((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static void closeWriter(Object arg0) { MethodType type = MethodType.methodType(Void.TYPE, Object.class); try { ((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0); } catch (Throwable thrown) { throw rethrow(thrown); } }

    /**
     * Argument order matters here: the first argument is the throwable that keeps propagating and
     * the second is the one attached to it.
     */
    private static void addSuppressed(Object arg0, Object arg1) { MethodType type = MethodType.methodType(Void.TYPE, Object.class, Object.class); try { ((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static void closeWriter3(Object arg0) { MethodType type = MethodType.methodType(Void.TYPE, Object.class); try { ((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static c_2 asConfig2(Object arg0) { MethodType type = MethodType.methodType(c_2.class, Object.class); try { return (c_2)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static StringBuilder append(Object arg0, Object arg1) { MethodType type = MethodType.methodType(StringBuilder.class, Object.class, Object.class); try { return (StringBuilder)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static String joinText4(Object arg0, Object arg1) { MethodType type = MethodType.methodType(String.class, Object.class, Object.class); try { return (String)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static StringBuilder append2(Object arg0, Object arg1) { MethodType type = MethodType.methodType(StringBuilder.class, Object.class, Object.class); try { return (StringBuilder)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static StringBuilder append3(Object arg0, Object arg1) { MethodType type = MethodType.methodType(StringBuilder.class, Object.class, Object.class); try { return (StringBuilder)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static StringBuilder append4(Object arg0, Object arg1) { MethodType type = MethodType.methodType(StringBuilder.class, Object.class, Object.class); try { return (StringBuilder)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static String lookupValue(Object arg0, Object arg1) { MethodType type = MethodType.methodType(String.class, Object.class, Object.class); try { return (String)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static boolean matches(Object arg0, Object arg1) { MethodType type = MethodType.methodType(boolean.class, Object.class, Object.class); try { return (boolean)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    /**
     * The raw Set return type is why buildContent has to cast each element it iterates.
     */
    private static Set namesOf(Object arg0) { MethodType type = MethodType.methodType(Set.class, Object.class); try { return (Set)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static boolean matchesFilter(Object arg0, Object arg1) { MethodType type = MethodType.methodType(boolean.class, Object.class, Object.class); try { return (boolean)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static boolean matchesFilter2(Object arg0, Object arg1) { MethodType type = MethodType.methodType(boolean.class, Object.class, Object.class); try { return (boolean)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static boolean matchesFilter3(Object arg0, Object arg1) { MethodType type = MethodType.methodType(boolean.class, Object.class, Object.class); try { return (boolean)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static StringBuilder append5(Object arg0, Object arg1) { MethodType type = MethodType.methodType(StringBuilder.class, Object.class, Object.class); try { return (StringBuilder)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static StringBuilder append6(Object arg0, Object arg1) { MethodType type = MethodType.methodType(StringBuilder.class, Object.class, Object.class); try { return (StringBuilder)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static StringBuilder append7(Object arg0, Object arg1) { MethodType type = MethodType.methodType(StringBuilder.class, Object.class, Object.class); try { return (StringBuilder)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static StringBuilder append8(Object arg0, Object arg1) { MethodType type = MethodType.methodType(StringBuilder.class, Object.class, Object.class); try { return (StringBuilder)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    private static String lookupValue2(Object arg0, Object arg1) { MethodType type = MethodType.methodType(String.class, Object.class, Object.class); try { return (String)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0, arg1); } catch (Throwable thrown) { throw rethrow(thrown); } }

    /**
     * Produces the final text that buildContent returns and writeFile writes.
     */
    private static String toText(Object arg0) { MethodType type = MethodType.methodType(String.class, Object.class); try { return (String)((CallSite) bootstrap(MethodHandles.lookup(), "", type, "")).dynamicInvoker().invoke(arg0); } catch (Throwable thrown) { throw rethrow(thrown); } }
}
