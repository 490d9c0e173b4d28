/*
 * Builds an installation for a service runner and hands it to a service configuration object. The
 * public entry point a(String...) resolves a base directory from the arguments or from the
 * installer location, derives classpath, JVM options, start parameters, log and bin directories,
 * copies a bundled resource into the bin directory, and passes every value to a c_2 obtained from
 * a b_2. Nearly every call in a() goes through a private helper that links a CallSite on first use
 * through the bootstrap KF. KF rebuilds the target class, method name and descriptor from an
 * encoded string keyed by the site name. The nested Linkage class keeps one linked result or
 * linkage error per helper in a shared 64-slot array, so each helper links at most once per class
 * load.
 */
package ru.branora.a.b;

import java.io.File;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.CopyOption;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.branora.a.b_2;
import ru.branora.a.c$d;
import ru.branora.a.c_2;
import ru.branora.a.f;

/**
 * Выполнение установки.
 *
 */
public class a extends f {
    /**
     * Used once, to warn when the checked dll path does not exist.
     */
    private final static Logger LOG = LoggerFactory.getLogger(a.class);

    /**
     * Runs top to bottom with no loop: the directories are resolved first, then the two option
     * strings, then the resource copy, then the configuration and the two final daemon calls. A
     * failure in any helper propagates unchanged out of this method, so a half-filled config is
     * never reached by the final calls.
     */
    public static void a(final String... args) {
        // The result may be null; that case is handled two statements below by deriving a
        // directory from the installer location.
        String baseDir = es.programador.transport.updater.b.a(args);
        // Resolved before baseDir is checked, because it is also the fallback when baseDir names a
        // directory that does not exist.
        final String installerBaseDirPath = callStringA(a$a.D(""));
        File installerBaseDir;
        // installerBaseDir is assigned inside the argument list; the File it holds is what
        // callStringB turns into projectBaseDir.
        final String projectBaseDir = callStringB(installerBaseDir = callFile(new File(installerBaseDirPath)));
        // Only a null baseDir is replaced here; a non-null but missing directory is handled by the
        // existence check that follows.
        if (baseDir == null) {
            baseDir = callPathA(projectBaseDir, new String[]{a$a.D("")}).toString();
        }
        // Несуществующий каталог заменяется каталогом installerBaseDirPath
        if (!callBoolA(callPathB(baseDir, new String[]{}).toFile())) {
            // After this point baseDir is either the supplied directory, the derived one, or
            // installerBaseDirPath, and every later path is built under it.
            baseDir = installerBaseDirPath;
        }
        final Path pathToLib;
        // pathToLib is assigned inside the argument so that the same Path feeds both the classpath
        // helper and, later, the JVM options builder.
        final String classpath = es.programador.transport.updater.b.a(pathToLib = callPathC(baseDir, new String[]{a$a.D("")}));
        final StringBuilder options;
        // The innermost call runs first: callBuilderC gets the new builder, its returned builder
        // becomes the first argument of callBuilderB, and that result goes to callBuilderA, so the
        // pieces are passed in the order C, B, A.
        callBuilderA(callBuilderB(callBuilderC(options = new StringBuilder(),
                a$a.D("")),
                callPathD(baseDir,
                new String[]{a$a.D(""), a$a.D("")})
                .toString()), a$a.D(""));
        // The same options builder is reused by every statement up to callStringC; a setting added
        // after that call would not reach jvmOptions.
        callBuilderD(options,
                a$a.D(""));
        // callBuilderF receives pathToLib as a Path object, not a String; its second parameter is
        // typed Object, so either fits the linked call.
        callBuilderE(callBuilderF(callBuilderG(options, a$a.D("")),
                pathToLib), a$a.D(""));
        callBuilderH(callBuilderI(callBuilderJ(options, a$a.D("")),
                baseDir), a$a.D(""));
        // Last piece of the JVM options; the next statement turns the builder into jvmOptions.
        callBuilderK(callBuilderL(options, a$a.D("")), baseDir);
        // Snapshot of the builder taken once; jvmOptions is handed to config later and is not
        // rebuilt.
        final String jvmOptions = callStringC(options);
        final StringBuilder startParams;
        // A second, separate builder for the start parameters, chained the same way: N runs before
        // M.
        callBuilderM(callBuilderN(startParams = new StringBuilder(),
                callPathE(baseDir,
                new String[]{a$a.D(""),
                a$a.D("")})
                .toString()), a$a.D(""));
        callBuilderO(startParams, a$a.D(""));
        // appParams is fixed here and passed to config further down.
        final String appParams = callStringD(startParams);
        // logs is a plain string reused three times below: directly, and as the parent of two
        // further paths.
        final String logs = callPathF(baseDir, new String[]{a$a.D("")}).toString();
        // binDir is both the destination directory of the copied resource and one of the config
        // values.
        final String binDir = callPathG(baseDir, new String[]{a$a.D("")}).toString();
        String dll;
        // This path is built under projectBaseDir rather than baseDir, from four segments;
        // callPathH then wraps the string with an empty segment array so callBoolB can test the
        // resulting File.
        if (!callBoolB(callPathH(dll = callPathI(projectBaseDir,
                new String[]{a$a.D(""), a$a.D(""),
                a$a.D(""), a$a.D("")})
                .toString(), new String[]{}).toFile())) {
            // The placeholder receives dll before it is replaced, so the log shows the path that
            // failed the check.
            LOG.warn(a$a.D(""), dll);
            // From here on dll holds the replacement value, and that value is what config
            // receives.
            dll = a$a.D("");
        }
        // Opened before the try block, so if openResource throws there is no stream to close.
        final InputStream prunIn = openResource(a.class, a$a.D(""));
        final Path prunOut;
        try {
            // prunOut is assigned inside the argument; the boolean returned by callBoolC is
            // discarded, and copying proceeds regardless.
            callBoolC(prunOut = callPathJ(binDir, new String[]{a$a.D("")}));
            // The empty CopyOption array is passed through unchanged as the third argument of the
            // linked call.
            callLong(prunIn, prunOut, new CopyOption[0]);
        } finally {
            // Runs whether or not the copy throws; closeQuietly swallows any error raised while
            // closing.
            IOUtils.closeQuietly(prunIn);
        }
        final b_2 daemon;
        final c_2 config;
        // config comes from daemon, so the settings below act on the object that the two final
        // daemon calls use. The first setting carries the copied resource's location as a string.
        callVoidA(config = callC2(daemon = callB2()),
                a$a.D(""),
                prunOut.toString());
        // Every setting below uses the same shape: config, a string from a$a.D, and a value.
        // Values computed above appear in this order: dll, classpath, appParams, jvmOptions, then
        // logs and binDir further down.
        callVoidB(config, a$a.D(""),
                a$a.D(""));
        callVoidC(config, a$a.D(""),
                a$a.D(""));
        callVoidD(config, a$a.D(""), dll);
        callVoidE(config, a$a.D(""), classpath);
        callVoidF(config, a$a.D(""), appParams);
        callVoidG(config, a$a.D(""), jvmOptions);
        callVoidH(config, a$a.D(""), a$a.D(""));
        callVoidI(config, a$a.D(""),
                a$a.D(""));
        callVoidJ(config, a$a.D(""),
                a$a.D(""));
        callVoidK(config, a$a.D(""),
                a$a.D(""));
        callVoidL(config, a$a.D(""),
                a$a.D(""));
        callVoidM(config, a$a.D(""),
                a$a.D(""));
        callVoidN(config, a$a.D(""), a$a.D(""));
        callVoidO(config, a$a.D(""), a$a.D(""));
        // logs is set directly here, then used as the parent of the two paths built for the next
        // two settings.
        callVoidP(config, a$a.D(""), logs);
        callVoidQ(config, a$a.D(""),
                a$a.D(""));
        // callPathK and callPathL each add one segment to logs and are converted to strings before
        // being passed on.
        callVoidR(config, a$a.D(""),
                callPathK(logs,
                new String[]{a$a.D("")})
                .toString());
        callVoidS(config, a$a.D(""),
                callPathL(logs,
                new String[]{a$a.D("")})
                .toString());
        callVoidT(config, a$a.D(""),
                a$a.D(""));
        // binDir is the same directory the resource was copied into.
        callVoidU(config, a$a.D(""), binDir);
        // The only setting whose key and value both come from c_2 constants instead of strings
        // built here.
        callVoidV(config, c_2.a_3, c_2.b);
        // The two daemon calls come last, after every value has been passed to config, and they
        // run in this order.
        callVoidOneA(daemon);
        callVoidOneB(daemon);
    }

    /**
     * Links the stream call through callStream, then wraps the returned stream in c$d. Any
     * throwable, checked or not, is rethrown unchanged through rethrow, so callers see the
     * original exception type.
     */
    static InputStream openResource(final Class callerClass, final String path) {
        try {
            return new c$d(callStream(callerClass, path));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Расшифровывает описание вызова и связывает его с найденным методом.
     */
    private static Object KF(final MethodHandles.Lookup lookup, final String name, final MethodType type, final String encoded) {
        // done is set to 2 at the top of the try, so the loop body runs once: success returns a
        // call site, and any exception reaches continue, the loop test sees 2 and exits.
        int done = 0;
        Exception failure = null;
        while (done == 0) {
            MethodHandle handle;
            try {
                done = 2;
                int state0 = 0;
                int state1 = 0;
                int state2 = 0;
                int state3 = 0;
                // The key takes the first eight characters of name as four 32-bit words, each
                // built from two chars with the higher-index char in the upper half. For chars
                // 0x0041 and 0x0042 at positions 0 and 1, key[0] is 0x00420041. A name shorter
                // than eight characters throws here and ends in BootstrapMethodError.
                int[] key = new int[4];
                char[] nameChars = name.toCharArray();
                key[0] = nameChars[1] << 16 | nameChars[0];
                key[1] = nameChars[3] << 16 | nameChars[2];
                key[2] = nameChars[5] << 16 | nameChars[4];
                key[3] = nameChars[7] << 16 | nameChars[6];
                // The encoded string is copied into a char array and decoded in place; all offsets
                // used afterwards refer to this decoded array.
                char[] data = encoded.toCharArray();
                int length = data.length;
                for (int index = 0; index < length; index++) {
                    // A fresh keystream block is produced before every eighth character, and the
                    // four state words carry over between blocks, so the state for index 8 depends
                    // on the 48 rounds already done for index 0.
                    if (index % 8 == 0) {
                        // Each of the 48 rounds updates the four words in pairs (state1 then
                        // state0, state3 then state2), mixing in key[round % 4] plus the round
                        // number, so every key word is used twelve times per block.
                        for (int round = 0; round <= 47; round++) {
                            state1 += state0 + (state0 << 6 ^ state0 >> 8) + (key[round % 4] + round);
                            state0 += state1 + (state1 << 6 ^ state1 >> 8) + (key[round % 4] + round);
                            state3 += state2 + (state2 << 6 ^ state2 >> 8) + (key[round % 4] + round);
                            state2 += state3 + (state3 << 6 ^ state3 >> 8) + (key[round % 4] + round);
                        }
                    }
                    // Within a block of eight, positions 0 and 4 use the upper half of state0, 1
                    // and 5 the lower half of state1, 2 and 6 the upper half of state2, 3 and 7
                    // the lower half of state3.
                    switch (index % 8) {
                        case 0:
                            // The arithmetic shift moves bits 16 to 31 down, and the char cast
                            // keeps only those 16 bits before the XOR.
                            data[index] = (char) (state0 >> 16 ^ data[index]);
                            break;
                        case 1:
                            // No shift: the char cast alone keeps bits 0 to 15 of the state word.
                            data[index] = (char) (state1 ^ data[index]);
                            break;
                        case 2:
                            data[index] = (char) (state2 >> 16 ^ data[index]);
                            break;
                        case 3:
                            data[index] = (char) (state3 ^ data[index]);
                            break;
                        case 4:
                            data[index] = (char) (state0 >> 16 ^ data[index]);
                            break;
                        case 5:
                            data[index] = (char) (state1 ^ data[index]);
                            break;
                        case 6:
                            data[index] = (char) (state2 >> 16 ^ data[index]);
                            break;
                        case 7:
                            data[index] = (char) (state3 ^ data[index]);
                            break;
                        // index is never negative, so index % 8 always falls in 0 to 7 and this
                        // branch is never taken.
                        default:
                            break;
                    }
                }
                // [0] вид вызова, [1] длина имени класса, имя класса, длина имени метода, имя метода, дескриптор
                Class owner = Class.forName(new String(data, 2, data[1]));
                MethodHandle found;
                // Worked offsets: with data[1] = 5, the class name is chars 2 to 6, data[7] holds
                // the method name length, say 3, the name is chars 8 to 10, and the descriptor
                // runs from index 5 + 3 + 3 = 11 to the end.
                switch (data[0]) {
                    // 0xB8 — invokestatic
                    case '\u00b8':
                        // A kind equal to the invokestatic opcode selects a static lookup; the
                        // descriptor is parsed with a's class loader, so every type it names must
                        // be visible to that loader.
                        found = lookup.findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), a.class.getClassLoader()));
                        break;
                    default:
                        // Any other kind is treated as a virtual call, so the found handle takes
                        // the receiver as its first parameter.
                        found = lookup.findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), a.class.getClassLoader()));
                        break;
                }
                // asType adapts the found handle to the call site's declared type, for example
                // Object parameters to the real parameter types; an incompatible adaptation throws
                // and is handled like any other failure.
                handle = found.asType(type);
            } catch (Exception e) {
                // The exception is kept in failure, but the error thrown after the loop is created
                // with no cause.
                failure = e;
                continue;
            }
            // A ConstantCallSite keeps this target for its whole life, so a linked helper never
            // switches methods later.
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    /**
     * The type parameter is erased, so the cast does nothing at run time and a checked exception
     * leaves without being declared. The RuntimeException return type only lets callers write
     * throw rethrow(...); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Cell 0. Every call helper below follows this pattern: read its own cell, link on a miss,
     * then invoke through the cached site. a() passes it installerBaseDir's source value and uses
     * the String result as installerBaseDirPath.
     */
    private static String callStringA(final Object value) {
        // A null cell means no thread has linked this site yet; a stored entry holds either a call
        // site or a linkage error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site invokes the bootstrap handle with a fresh lookup, a name, the
                // expected type and an encoded string, and checks the result before keep stores
                // it.
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // A LinkageError, including BootstrapMethodError, is cached, so every later call
                // rethrows the same error without trying to link again; other Errors from linking
                // are not caught and leave the cell empty.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static types at this call to match the linked type exactly:
            // an Object argument and a String result here. Changing the parameter type or the cast
            // would make the call throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            // Passes any throwable through unchanged, including a cached LinkageError thrown by
            // get inside the try.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle itself, found once by a static lookup on a with
     * bootstrapType. Every helper's first link calls this method, so a failure here is cached in
     * cell 1 and then also in the caller's own cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(a.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so the catch in
                // each helper, which handles only LinkageError, can cache them.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Outside a try: a cached error in cell 1 is thrown straight to the helper that asked,
        // where its LinkageError catch stores it in that helper's cell.
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String, MethodType, String returning Object, the same parameter list as KF, and the
     * order in which Linkage.site passes its arguments.
     */
    private static MethodType bootstrapType() {
        final java.lang.Class[] a = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, java.lang.String.class};
        return MethodType.methodType(java.lang.Object.class, a);
    }

    /**
     * Built anew on each call; MethodType compares by value, so the equality check in Linkage.site
     * still succeeds. Shared by the four String helpers.
     */
    private static MethodType stringFromObjectType() {
        final java.lang.Class[] o = {java.lang.Object.class};
        return MethodType.methodType(java.lang.String.class, o);
    }

    /**
     * Cell 2. a() passes the File held in installerBaseDir and keeps the String result as
     * projectBaseDir.
     */
    private static String callStringB(final Object value) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3. Receives a new File made from installerBaseDirPath; the File it returns is stored in
     * installerBaseDir and fed to callStringB.
     */
    private static File callFile(final Object value) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fileFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (File) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Used only by callFile; the File return type must match the cast in that helper.
     */
    private static MethodType fileFromObjectType() {
        final java.lang.Class[] o = {java.lang.Object.class};
        return MethodType.methodType(java.io.File.class, o);
    }

    /**
     * Cell 4. Reached only when the arguments gave no base directory; it combines projectBaseDir
     * with one segment, and a() keeps the string form.
     */
    private static Path callPathA(final Object first, final String[] second) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathFromObjectAndArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by all twelve Path helpers: the first argument is typed Object, so a() can pass
     * either a String directory or other values, and the segments arrive as a String array,
     * possibly empty.
     */
    private static MethodType pathFromObjectAndArrayType() {
        final java.lang.Class[] a = {java.lang.Object.class, java.lang.String[].class};
        return MethodType.methodType(java.nio.file.Path.class, a);
    }

    /**
     * Cell 5. Takes the File of baseDir; a false result makes a() fall back to
     * installerBaseDirPath.
     */
    private static boolean callBoolA(final Object value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Boolean.TYPE is the primitive boolean, which is why the boolean helpers cast to boolean and
     * not to Boolean.
     */
    private static MethodType booleanFromObjectType() {
        final java.lang.Class[] o = {java.lang.Object.class};
        return MethodType.methodType(java.lang.Boolean.TYPE, o);
    }

    /**
     * Cell 6. Called with an empty segment array, so the Path is built from baseDir alone before
     * being turned into a File.
     */
    private static Path callPathB(final Object first, final String[] second) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathFromObjectAndArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7. Produces pathToLib from baseDir and one segment; the same Path is used for the
     * classpath and for the JVM options.
     */
    private static Path callPathC(final Object first, final String[] second) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathFromObjectAndArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8. Last call of the first options chain; its result is discarded because the builder
     * itself is held in options.
     */
    private static StringBuilder callBuilderA(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by all fifteen builder helpers: two Object arguments and a StringBuilder result,
     * which lets the calls in a() nest one inside another.
     */
    private static MethodType builderType() {
        final java.lang.Class[] O = {java.lang.Object.class, java.lang.Object.class};
        return MethodType.methodType(java.lang.StringBuilder.class, O);
    }

    /**
     * Cell 9. Middle call of the first chain; its second argument is the string form of a
     * two-segment path under baseDir.
     */
    private static StringBuilder callBuilderB(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10. First call of the first chain, so it is the one that receives the freshly created
     * options builder.
     */
    private static StringBuilder callBuilderC(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11. Joins baseDir with two segments; the resulting path is stringified before
     * callBuilderB receives it.
     */
    private static Path callPathD(final Object first, final String[] second) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathFromObjectAndArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12. A single call on options with one value; it is the second statement that feeds the
     * JVM options.
     */
    private static StringBuilder callBuilderD(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13. Outer call of the third options chain, run after callBuilderF.
     */
    private static StringBuilder callBuilderE(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14. Receives pathToLib as a Path, relying on the Object parameter type rather than a
     * string conversion in a().
     */
    private static StringBuilder callBuilderF(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15. First call of the third chain, applied to options.
     */
    private static StringBuilder callBuilderG(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16. Outer call of the fourth chain, run after callBuilderI.
     */
    private static StringBuilder callBuilderH(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17. Receives baseDir as a plain String in the fourth chain.
     */
    private static StringBuilder callBuilderI(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18. First call of the fourth chain, applied to options.
     */
    private static StringBuilder callBuilderJ(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19. Outer call of the last options chain; its second argument is baseDir, the final
     * value added before the snapshot.
     */
    private static StringBuilder callBuilderK(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20. Inner call of the last options chain, run before callBuilderK.
     */
    private static StringBuilder callBuilderL(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21. Turns the filled options builder into the jvmOptions string.
     */
    private static String callStringC(final Object value) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22. Outer call of the start-parameter chain, run after callBuilderN.
     */
    private static StringBuilder callBuilderM(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23. First call of the start-parameter chain; it receives the fresh startParams builder
     * and a stringified two-segment path.
     */
    private static StringBuilder callBuilderN(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24. Joins baseDir with two segments for the start parameters.
     */
    private static Path callPathE(final Object first, final String[] second) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathFromObjectAndArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25. Adds the last value to startParams before callStringD reads it.
     */
    private static StringBuilder callBuilderO(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26. Turns startParams into appParams.
     */
    private static String callStringD(final Object value) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27. Builds the logs path from baseDir and one segment.
     */
    private static Path callPathF(final Object first, final String[] second) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathFromObjectAndArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28. Builds the binDir path from baseDir and one segment.
     */
    private static Path callPathG(final Object first, final String[] second) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathFromObjectAndArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29. Tests the File of the dll path; false sends a() into the warning and replacement
     * branch.
     */
    private static boolean callBoolB(final Object value) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30. Receives the already built dll string and an empty array, so the path is that
     * string alone.
     */
    private static Path callPathH(final Object first, final String[] second) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathFromObjectAndArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31. Joins projectBaseDir with four segments to form the dll path.
     */
    private static Path callPathI(final Object first, final String[] second) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathFromObjectAndArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32. Receives prunOut; a() ignores the boolean it returns.
     */
    private static boolean callBoolC(final Object value) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33. Builds prunOut from binDir and one segment.
     */
    private static Path callPathJ(final Object first, final String[] second) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathFromObjectAndArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34. Takes the resource stream, prunOut and a CopyOption array; the long result is not
     * used by a().
     */
    private static long callLong(final Object first, final Object second, final CopyOption[] options) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(first, second, options);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Primitive long return, matching the long cast in callLong; the third parameter must stay a
     * CopyOption array for invokeExact to match.
     */
    private static MethodType longType() {
        final java.lang.Class[] a = {java.lang.Object.class, java.lang.Object.class, java.nio.file.CopyOption[].class};
        return MethodType.methodType(java.lang.Long.TYPE, a);
    }

    /**
     * Cell 35. First setting on config; a void linked call is invoked as a statement, which gives
     * it the void return type the site expects.
     */
    private static void callVoidA(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by all twenty-two three-argument void helpers, each called with config, a string and
     * a value.
     */
    private static MethodType voidThreeType() {
        final java.lang.Class[] a = {java.lang.Object.class, java.lang.Object.class, java.lang.Object.class};
        return MethodType.methodType(java.lang.Void.TYPE, a);
    }

    /**
     * Cell 36. Obtains config from daemon; the cast to c_2 must match c2Type exactly.
     */
    private static c_2 callC2(final Object value) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", c2Type(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (c_2) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The c_2 return type is what lets a() keep config as a typed local.
     */
    private static MethodType c2Type() {
        final java.lang.Class[] o = {java.lang.Object.class};
        return MethodType.methodType(c_2.class, o);
    }

    /**
     * Cell 37. Takes no arguments, so invokeExact is called with none; its b_2 result is daemon.
     */
    private static b_2 callB2() {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", b2Type(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (b_2) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * An empty parameter array gives a type with no parameters, matching the empty invokeExact in
     * callB2.
     */
    private static MethodType b2Type() {
        final java.lang.Class[] array = {};
        return MethodType.methodType(b_2.class, array);
    }

    /**
     * Cell 38. Second setting on config, with both its key and value coming from a$a.D.
     */
    private static void callVoidB(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39. Third setting, again with two a$a.D values.
     */
    private static void callVoidC(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40. Receives dll, either the checked path or its replacement.
     */
    private static void callVoidD(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 41. Receives the classpath string built from pathToLib.
     */
    private static void callVoidE(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 42. Receives appParams.
     */
    private static void callVoidF(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 43. Receives jvmOptions.
     */
    private static void callVoidG(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 44. A setting whose key and value both come from a$a.D.
     */
    private static void callVoidH(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 45. Same shape, with both strings from a$a.D.
     */
    private static void callVoidI(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 46. Same shape, with both strings from a$a.D.
     */
    private static void callVoidJ(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 47. Same shape, with both strings from a$a.D.
     */
    private static void callVoidK(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 48. Same shape, with both strings from a$a.D.
     */
    private static void callVoidL(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 49. Same shape, with both strings from a$a.D.
     */
    private static void callVoidM(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 50. Same shape, with both strings from a$a.D.
     */
    private static void callVoidN(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 51. Last of the settings whose values come only from a$a.D before the log settings.
     */
    private static void callVoidO(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 52. Receives logs itself.
     */
    private static void callVoidP(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(52, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 53. A setting with two a$a.D values placed between the logs directory and the two log
     * paths.
     */
    private static void callVoidQ(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(53, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 54. Receives the path callPathK builds under logs.
     */
    private static void callVoidR(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(54, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 55. Joins logs with one segment.
     */
    private static Path callPathK(final Object first, final String[] second) {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathFromObjectAndArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(55, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 56. Receives the path callPathL builds under logs.
     */
    private static void callVoidS(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(56, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 57. Joins logs with one segment.
     */
    private static Path callPathL(final Object first, final String[] second) {
        Linkage linked = Linkage.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage.keep(57,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathFromObjectAndArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(57, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 58. A setting with two a$a.D values.
     */
    private static void callVoidT(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(58);
        if (linked == null) {
            try {
                linked = Linkage.keep(58,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(58, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 59. Receives binDir, the directory that holds the copied resource.
     */
    private static void callVoidU(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(59);
        if (linked == null) {
            try {
                linked = Linkage.keep(59,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(59, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 60. Last setting; it passes the two c_2 constants.
     */
    private static void callVoidV(final Object first, final Object second, final Object third) {
        Linkage linked = Linkage.cells.get(60);
        if (linked == null) {
            try {
                linked = Linkage.keep(60,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(60, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 61. First of the two final calls on daemon, made after every setting.
     */
    private static void callVoidOneA(final Object value) {
        Linkage linked = Linkage.cells.get(61);
        if (linked == null) {
            try {
                linked = Linkage.keep(61,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidOneType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(61, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * One Object parameter, void result; shared by the two daemon helpers.
     */
    private static MethodType voidOneType() {
        final java.lang.Class[] o = {java.lang.Object.class};
        return MethodType.methodType(java.lang.Void.TYPE, o);
    }

    /**
     * Cell 62. Second and last call on daemon.
     */
    private static void callVoidOneB(final Object value) {
        Linkage linked = Linkage.cells.get(62);
        if (linked == null) {
            try {
                linked = Linkage.keep(62,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidOneType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(62, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 63, the last cell of the 64-slot array. Used only by openResource, with the caller
     * class and resource path as its two arguments.
     */
    private static InputStream callStream(final Object first, final Object second) {
        Linkage linked = Linkage.cells.get(63);
        if (linked == null) {
            try {
                linked = Linkage.keep(63,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", streamType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(63, null, error);
            }
        }
        try {
            return (InputStream) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Two Object parameters and an InputStream result, matching the cast in callStream.
     */
    private static MethodType streamType() {
        final java.lang.Class[] a = {java.lang.Object.class, java.lang.Object.class};
        return MethodType.methodType(java.io.InputStream.class, a);
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; exactly one of the two is
     * set in each instance stored by the helpers.
     */
    private static final class Linkage {
        /**
         * Slot i belongs to one helper only: 0 is callStringA, 1 the bootstrap handle, 2 to 63 the
         * other helpers, so adding a helper needs a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(64);
        final Object value;
        final LinkageError error;

        /**
         * Entries are never changed after creation, so a thread that reads a cell sees a complete
         * value or error.
         */
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever entry arrives first; a thread that loses the race gets the
         * winner back, so every thread uses one site and discards its own.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a site that failed to link keeps
         * failing without retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with the lookup, name, expected type and encoded string, then checks
         * that the result is a CallSite whose target type equals parameters[2], the expected type.
         */
        static Object site(final MethodHandle handle, final Object... parameters) {
            try {
                // invokeWithArguments spreads the array into the handle's four parameters,
                // adapting types as an ordinary invoke would.
                Object o = handle.invokeWithArguments(parameters);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Index 2 is the MethodType each helper passed; a mismatch here stops a wrongly
                // typed target before invokeExact would reject it.
                if (!((CallSite) o).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error b) {
                throw b;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(final MethodHandle handle, final Object... parameters) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(handle.invokeWithArguments(parameters));
            } catch (Error b) {
                throw b;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError of matching kind, defaulting to
         * IncompatibleClassChangeError. A NoSuchMethodException, for example, becomes
         * NoSuchMethodError with the same message.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            // A LinkageError already present as the cause is returned as is, keeping the original
            // error.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the exception's own cause if it has one, otherwise the
            // exception itself, so the reflective detail is kept.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as a.rethrow: the throwable leaves unchanged, and the
         * RuntimeException return type exists only so helpers can write throw Linkage.pass(...).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable e) throws T {
            throw (T) e;
        }
    }
}
