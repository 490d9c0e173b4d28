/*
 * Resolves a base directory, builds two option strings and several paths from it, and copies a
 * class-path resource into a bin directory. It then stores these values, together with many values
 * returned by a$b.x, into the c_2 object obtained from a new b_2, and finally calls two methods on
 * that b_2. Most steps in a(String...) run through private static helpers, each of which links a
 * CallSite through the bootstrap TT on first use and keeps it in its own slot of Link.cells. TT
 * rebuilds the target's owner class, name and descriptor from its info argument using a keyed
 * mixing pass. Link caches either the linked site or the LinkageError so that later calls reuse
 * the same outcome.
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

import mss.vrc.u;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.branora.a.b_2;
import ru.branora.a.c_2;
import ru.branora.a.f;

/**
 * Has only static members and no instance state, so every caller of the helpers shares the one
 * table in Link.cells.
 */
public class a extends f {

    /**
     * Used once, to warn when the file checked near the end of path resolution is missing and a
     * replacement value is used instead.
     */
    private static final Logger LOG = LoggerFactory.getLogger(a.class);

    /**
     * Runs in a fixed order: base directory, class path and option strings, log and bin paths, the
     * file check, the resource copy, then the c_2 settings, and last the two calls on the b_2. The
     * copied file's path is stored only after the copy has returned, and both b_2 calls come after
     * every put helper has run.
     */
    public static void a(String ... args) {
        // May return null; that case is handled just below by deriving the directory from
        // projectBaseDir.
        String baseDir = es.programador.transport.updater.b.a(args);
        String installerBaseDirPath = stringOf(a$b.x(""));
        File installerBaseDir;
        // The File is kept in installerBaseDir while its pathString result becomes projectBaseDir,
        // which is the root for the default base directory and for the file checked later.
        String projectBaseDir = pathString(installerBaseDir = toFile(new File(installerBaseDirPath)));
        // A null from the argument parser means no directory was given, so one segment is appended
        // to projectBaseDir and the resulting Path is turned back into a String.
        if (baseDir == null) {
            baseDir = path4(projectBaseDir, new String[]{a$b.x("")}).toString();
        }
        // The empty segment array adds nothing, so the check applies to baseDir itself. If the
        // check fails, even a directory that came from args is replaced by installerBaseDirPath.
        if (!exists(toPath(baseDir, new String[0]).toFile())) {
            baseDir = installerBaseDirPath;
        }
        Path pathToLib;
        // pathToLib is kept in a local because it is appended to the option string a few lines
        // below as well as being passed to the overload of b.a that takes a Path.
        String classpath = es.programador.transport.updater.b.a(pathToLib = path7(baseDir, new String[]{a$b.x("")}));
        StringBuilder options;
        // The chained helpers evaluate from the inside out. append10 runs first on the new
        // builder, its StringBuilder result becomes the first argument of append9 together with
        // the two-segment path, and that result goes to append8. Each later line on options
        // follows the same pattern.
        append8(append9(append10(options = new StringBuilder(), a$b.x("")),
                path11(baseDir, new String[]{a$b.x(""), a$b.x("")}).toString()), a$b.x(""));
        append12(options, a$b.x(""));
        append13(append14(append15(options, a$b.x("")), pathToLib), a$b.x(""));
        append16(append17(append18(options, a$b.x("")), baseDir), a$b.x(""));
        append19(append20(options, a$b.x("")), baseDir);
        // Turns the accumulated builder into jvmOptions only after the last option helper has run,
        // so later changes to options would not reach it.
        String jvmOptions = text21(options);
        StringBuilder startParams;
        // Builds a second, separate builder for the start parameters, using the same nesting as
        // options: append23 runs before append22.
        append22(append23(startParams = new StringBuilder(),
                path24(baseDir, new String[]{a$b.x(""), a$b.x("")}).toString()), a$b.x(""));
        append25(startParams, a$b.x(""));
        String appParams = text26(startParams);
        // logs and binDir are each baseDir plus one segment. logs is also the parent for two
        // further paths stored in the settings below.
        String logs = path27(baseDir, new String[]{a$b.x("")}).toString();
        String binDir = path28(baseDir, new String[]{a$b.x("")}).toString();
        // dll is assigned inside the condition so that the warning can log the exact path that
        // failed the check before the path is overwritten.
        String dll;
        // The four-segment path is built under projectBaseDir rather than baseDir, so it does not
        // follow the argument or the fallback chosen above.
        if (!exists29(path30(dll = path31(projectBaseDir,
                new String[]{a$b.x(""), a$b.x(""), a$b.x(""), a$b.x("")}).toString(), new String[0])
                .toFile())) {
            LOG.warn(a$b.x(""), dll);
            // When the check fails, a value from a$b.x replaces the computed path. The settings
            // call that uses dll therefore always receives some value.
            dll = a$b.x("");
        }
        // openStream runs outside the try, so if it throws there is no stream to close. Once it
        // has returned, the finally block closes the stream whether prepare or the copy fails.
        InputStream prunIn = openStream(a.class, a$b.x(""));
        Path prunOut;
        try {
            // prepare runs on the target path before the copy, and its boolean result is not
            // checked. prunOut is assigned here so that its string form can be stored after the
            // copy.
            prepare(prunOut = path33(binDir, new String[]{a$b.x("")}));
            // An empty CopyOption array passes no options, and the long result of the helper is
            // ignored.
            copyStream(prunIn, prunOut, new CopyOption[0]);
        } finally {
            // closeQuietly swallows close errors, so an exception from the copy is not replaced by
            // one from closing.
            IOUtils.closeQuietly(prunIn);
        }
        b_2 daemon;
        c_2 config;
        // Creates the b_2 first, then takes its c_2 through configOf. The first settings call
        // stores the copied file's path, which exists on disk only because the copy above has
        // already completed.
        put35(config = configOf(daemon = create37()), a$b.x(""), prunOut.toString());
        // Each settings line uses its own put helper, and therefore its own cache cell, even
        // though all the helpers share one signature. Reordering the lines does not change which
        // target each one calls.
        put38(config, a$b.x(""), a$b.x(""));
        put39(config, a$b.x(""), a$b.x(""));
        put40(config, a$b.x(""), dll);
        put41(config, a$b.x(""), classpath);
        put42(config, a$b.x(""), appParams);
        put43(config, a$b.x(""), jvmOptions);
        put44(config, a$b.x(""), a$b.x(""));
        put45(config, a$b.x(""), a$b.x(""));
        put46(config, a$b.x(""), a$b.x(""));
        put47(config, a$b.x(""), a$b.x(""));
        put48(config, a$b.x(""), a$b.x(""));
        put49(config, a$b.x(""), a$b.x(""));
        put50(config, a$b.x(""), a$b.x(""));
        put51(config, a$b.x(""), a$b.x(""));
        // logs is stored directly here, and two paths under it are built and stored a few lines
        // below.
        put52(config, a$b.x(""), logs);
        put53(config, a$b.x(""), a$b.x(""));
        put54(config, a$b.x(""), path55(logs, new String[]{a$b.x("")}).toString());
        put56(config, a$b.x(""), path57(logs, new String[]{a$b.x("")}).toString());
        put58(config, a$b.x(""), a$b.x(""));
        put59(config, a$b.x(""), binDir);
        // Unlike the other settings calls, this one passes the static fields c_2.a and c_2.b
        // instead of values from a$b.x.
        put60(config, c_2.a, c_2.b);
        // start and then finish run on the same b_2 only after every setting has been stored.
        // Their results are not read.
        start(daemon);
        finish(daemon);
    }

    /**
     * Wraps the stream returned by openResource in a u. Any throwable, checked or not, is rethrown
     * unchanged through rethrow instead of being wrapped.
     */
    static InputStream openStream(Class c, String s) {
        try {
            return new u(openResource(c, s));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Bootstrap for the call sites below: the name seeds the key that decodes info
     * into owner class, method name and descriptor.
     */
    private static Object TT(Object lookup, Object name, Object type, Object info) {
        char[] chars = null;
        int first = 0;
        int second = 0;
        Object pending = null;
        // state is set to 2 at the start of the single attempt. An exception that reaches continue
        // therefore ends the loop instead of retrying, and control falls through to the
        // BootstrapMethodError below.
        int state = 0;
        Exception failure = null;
        while (state == 0) {
            MethodHandle handle;
            try {
                state = 2;
                int mixA = 0;
                int mixB = 0;
                int mixC = 0;
                int mixD = 0;
                // Four ints are packed from the first eight chars of name. This key seeds every
                // round of the mixing pass.
                int[] key = new int[4];
                int nameState = 0;
                Exception nameFailure = null;
                char[] nameChars;
                // The first pass tries name as a char[]. If the cast throws, nameState has already
                // been set to 2, so continue takes the String branch. Either form of name yields a
                // char array.
                while (true) {
                    if (nameState != 0) {
                        nameChars = ((String) name).toCharArray();
                        break;
                    }
                    try {
                        nameState = 2;
                        nameChars = (char[]) name;
                    } catch (Exception e) {
                        nameFailure = e;
                        continue;
                    }
                    break;
                }
                // Each int holds two chars, with the odd one in the high half. For chars 0x0041
                // and 0x0042 at positions 0 and 1, key[0] is 0x00420041. A name shorter than eight
                // chars throws an index exception here, which is caught below and ends in
                // BootstrapMethodError.
                key[0] = nameChars[1] << 16 | nameChars[0];
                key[1] = nameChars[3] << 16 | nameChars[2];
                key[2] = nameChars[5] << 16 | nameChars[4];
                key[3] = nameChars[7] << 16 | nameChars[6];
                int infoState = 0;
                Exception infoFailure = null;
                char[] data;
                // Uses the same cast-then-String fallback as for name. infoState += 2 gives the
                // same nonzero marker that selects the String branch on the retry.
                while (true) {
                    if (infoState != 0) {
                        // toCharArray returns a fresh array, so a String info is left untouched. A
                        // char[] info, however, is the caller's own array and is rewritten in
                        // place by the loop below.
                        data = ((String) info).toCharArray();
                        break;
                    }
                    try {
                        infoState += 2;
                        data = (char[]) info;
                    } catch (Exception e) {
                        infoFailure = e;
                        continue;
                    }
                    break;
                }
                // All four mix words start at zero and carry over between blocks. Each char's mask
                // therefore depends on its block number, not only on its position.
                int length = data.length;
                for (int index = 0; index < length; index++) {
                    // At the start of every block of eight chars, 48 rounds (0 through 47) stir
                    // the four words using key[round % 4] + round. Chars 0–7 see the state after
                    // 48 rounds and chars 8–15 see it after 96.
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            mixB += mixA + (mixA << 6 ^ mixA >> 8) + (key[round % 4] + round);
                            mixA += mixB + (mixB << 6 ^ mixB >> 8) + (key[round % 4] + round);
                            mixD += mixC + (mixC << 6 ^ mixC >> 8) + (key[round % 4] + round);
                            mixC += mixD + (mixD << 6 ^ mixD >> 8) + (key[round % 4] + round);
                        }
                    }
                    // Lanes repeat every four chars. Positions 0 and 4 use the high half of mixA,
                    // positions 1 and 5 use mixB truncated by the char cast to its low 16 bits,
                    // and positions 2, 6 and 3, 7 use mixC and mixD in the same two ways.
                    switch (index % 8) {
                        case 0: {
                            data[index] = (char) (mixA >> 16 ^ data[index]);
                            break;
                        }
                        case 1: {
                            data[index] = (char) (mixB ^ data[index]);
                            break;
                        }
                        case 2: {
                            data[index] = (char) (mixC >> 16 ^ data[index]);
                            break;
                        }
                        case 3: {
                            data[index] = (char) (mixD ^ data[index]);
                            break;
                        }
                        case 4: {
                            data[index] = (char) (mixA >> 16 ^ data[index]);
                            break;
                        }
                        case 5: {
                            data[index] = (char) (mixB ^ data[index]);
                            break;
                        }
                        case 6: {
                            data[index] = (char) (mixC >> 16 ^ data[index]);
                            break;
                        }
                        case 7: {
                            data[index] = (char) (mixD ^ data[index]);
                            break;
                        }
                        default:
                            break;
                    }
                }
                // Layout of the recovered chars: data[0] selects the lookup kind and data[1] is
                // the owner length n, with the owner name at indexes 2 to n+1. For n = 5, the
                // owner spans 2–6, the name length sits at 7, and a name of length 3 spans 8–10,
                // so the descriptor starts at 11 and runs to the end.
                Class owner = Class.forName(new String(data, 2, data[1]));
                MethodHandle methodHandle;
                // A leading char equal to 184 selects findStatic. Every other value selects
                // findVirtual, whose handle takes the receiver as its first parameter. Both
                // lookups parse the descriptor with a's class loader.
                switch (data[0]) {
                    case 184: {
                        methodHandle = ((MethodHandles.Lookup) lookup).findStatic(owner,
                                new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                        data.length - (data[1] + data[data[1] + 2] + 3)), a.class.getClassLoader()));
                        break;
                    }
                    default: {
                        methodHandle = ((MethodHandles.Lookup) lookup).findVirtual(owner,
                                new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                        data.length - (data[1] + data[data[1] + 2] + 3)), a.class.getClassLoader()));
                        break;
                    }
                }
                // asType adapts the exact handle to the call site's declared type, such as Object
                // parameters. If the types cannot be converted, the WrongMethodTypeException is
                // caught like any other exception.
                handle = methodHandle.asType((MethodType) type);
            } catch (Exception e) {
                failure = e;
                continue;
            }
            // A ConstantCallSite fixes the target permanently, which fits the one-time caching in
            // Link.
            return new ConstantCallSite(handle);
        }
        Exception cause = failure;
        // Reached only after a caught exception, because a successful attempt has already
        // returned.
        throw new BootstrapMethodError();
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is thrown as it is, checked
     * exceptions included. The RuntimeException return type lets callers write throw rethrow(...)
     * so the compiler accepts the method's exit.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Template for every helper below: it reads its own cell, links on first use through linkSite
     * with the bootstrap handle, a lookup of this class, a name, the MethodType and info, then
     * calls the target with invokeExact. Cell 0 holds a (String)(Object) site. If two threads
     * race, store keeps one Link and both use it.
     */
    private static String stringOf(Object p0) {
        Link linked = Link.cells.get(0);
        if (linked == null) try {
            linked = Link.store(0, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
        }
        catch (LinkageError error) {
            // A LinkageError, which includes the BootstrapMethodError from TT or linkSite, is
            // stored in the cell. Every later call rethrows it from get() instead of linking
            // again.
            linked = Link.store(0, null, error);
        }
        try {
            // invokeExact demands that the cast and argument types match the site type exactly.
            // linkSite has already checked the target type against stringType, so this call cannot
            // hit a type mismatch.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to this class's static bootstrap, looked up with bootstrapType.
     * Every other helper calls this first when it links, so a failure here is cached once and then
     * surfaces in every helper.
     */
    private static MethodHandle bootstrapHandle() {
        Link linked = Link.cells.get(1);
        if (linked == null) try {
            linked = Link.store(1, MethodHandles.lookup().findStatic(a.class, "", bootstrapType()), null);
        }
        catch (ReflectiveOperationException error) {
            // Reflective lookup exceptions are turned into a LinkageError by toError so that they
            // fit the cell's single error type.
            linked = Link.store(1, null, Link.toError(error));
        }
        catch (LinkageError error) {
            linked = Link.store(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Four Object parameters and an Object return, matching TT's signature, so findStatic can
     * locate it.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    /**
     * Shared by cells 0, 2, 21 and 26. It must agree with the (String) cast and the single
     * argument in those helpers.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, Object.class);
    }

    /**
     * Cell 2, with the same (String)(Object) shape as stringOf. It turns the File from toFile into
     * projectBaseDir.
     */
    private static String pathString(Object p0) {
        Link linked = Link.cells.get(2);
        if (linked == null) try {
            linked = Link.store(2, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(2, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 3 returns a File for one Object argument. Its result is both kept and passed to
     * pathString.
     */
    private static File toFile(Object p0) {
        Link linked = Link.cells.get(3);
        if (linked == null) try {
            linked = Link.store(3, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", fileType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(3, null, error);
        }
        try {
            return (File) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Site type for cell 3, a File returned for one Object argument.
     */
    private static MethodType fileType() {
        return MethodType.methodType(File.class, Object.class);
    }

    /**
     * Cell 4 returns a Path from a base Object and a String[] of segments. It is used only when no
     * base directory came from args.
     */
    private static Path path4(Object p0, String[] p1) {
        Link linked = Link.cells.get(4);
        if (linked == null) try {
            linked = Link.store(4, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(4, null, error);
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Shared by the twelve Path helpers in cells 4, 6, 7, 11, 24, 27, 28, 30, 31, 33, 55 and 57.
     */
    private static MethodType pathType() {
        return MethodType.methodType(Path.class, Object.class, String[].class);
    }

    /**
     * Cell 5, with a primitive boolean return. The (boolean) cast on invokeExact must stay
     * primitive to match booleanType.
     */
    private static boolean exists(Object p0) {
        Link linked = Link.cells.get(5);
        if (linked == null) try {
            linked = Link.store(5, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(5, null, error);
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Shared by cells 5, 29 and 32.
     */
    private static MethodType booleanType() {
        return MethodType.methodType(boolean.class, Object.class);
    }

    /**
     * Cell 6. a calls it with an empty segment array, so the Path it returns is built from baseDir
     * alone.
     */
    private static Path toPath(Object p0, String[] p1) {
        Link linked = Link.cells.get(6);
        if (linked == null) try {
            linked = Link.store(6, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(6, null, error);
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 7 builds pathToLib, which feeds both the class path and the option string.
     */
    private static Path path7(Object p0, String[] p1) {
        Link linked = Link.cells.get(7);
        if (linked == null) try {
            linked = Link.store(7, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(7, null, error);
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 8, the outermost call of the first option chain. The StringBuilder it returns is not
     * used further.
     */
    private static StringBuilder append8(Object p0, Object p1) {
        Link linked = Link.cells.get(8);
        if (linked == null) try {
            linked = Link.store(8, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(8, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Shared by the fifteen builder helpers in cells 8–10, 12–20, 22, 23 and 25.
     */
    private static MethodType builderType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    /**
     * Cell 9 receives append10's result and the two-segment path string.
     */
    private static StringBuilder append9(Object p0, Object p1) {
        Link linked = Link.cells.get(9);
        if (linked == null) try {
            linked = Link.store(9, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(9, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 10, the innermost call of the first chain, which receives the newly created builder.
     */
    private static StringBuilder append10(Object p0, Object p1) {
        Link linked = Link.cells.get(10);
        if (linked == null) try {
            linked = Link.store(10, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(10, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 11 builds the two-segment path inside the first option chain.
     */
    private static Path path11(Object p0, String[] p1) {
        Link linked = Link.cells.get(11);
        if (linked == null) try {
            linked = Link.store(11, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(11, null, error);
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 12 takes the standalone options call whose result is ignored.
     */
    private static StringBuilder append12(Object p0, Object p1) {
        Link linked = Link.cells.get(12);
        if (linked == null) try {
            linked = Link.store(12, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(12, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cells 13 to 15 form the chain that adds pathToLib between two values.
     */
    private static StringBuilder append13(Object p0, Object p1) {
        Link linked = Link.cells.get(13);
        if (linked == null) try {
            linked = Link.store(13, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(13, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static StringBuilder append14(Object p0, Object p1) {
        Link linked = Link.cells.get(14);
        if (linked == null) try {
            linked = Link.store(14, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(14, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static StringBuilder append15(Object p0, Object p1) {
        Link linked = Link.cells.get(15);
        if (linked == null) try {
            linked = Link.store(15, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(15, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cells 16 to 18 form the chain that adds baseDir between two values.
     */
    private static StringBuilder append16(Object p0, Object p1) {
        Link linked = Link.cells.get(16);
        if (linked == null) try {
            linked = Link.store(16, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(16, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static StringBuilder append17(Object p0, Object p1) {
        Link linked = Link.cells.get(17);
        if (linked == null) try {
            linked = Link.store(17, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(17, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static StringBuilder append18(Object p0, Object p1) {
        Link linked = Link.cells.get(18);
        if (linked == null) try {
            linked = Link.store(18, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(18, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cells 19 and 20 form the last options chain, ending with baseDir.
     */
    private static StringBuilder append19(Object p0, Object p1) {
        Link linked = Link.cells.get(19);
        if (linked == null) try {
            linked = Link.store(19, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(19, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static StringBuilder append20(Object p0, Object p1) {
        Link linked = Link.cells.get(20);
        if (linked == null) try {
            linked = Link.store(20, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(20, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 21 turns options into jvmOptions.
     */
    private static String text21(Object p0) {
        Link linked = Link.cells.get(21);
        if (linked == null) try {
            linked = Link.store(21, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(21, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cells 22, 23 and 25 fill startParams, and cell 24 builds its two-segment path.
     */
    private static StringBuilder append22(Object p0, Object p1) {
        Link linked = Link.cells.get(22);
        if (linked == null) try {
            linked = Link.store(22, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(22, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static StringBuilder append23(Object p0, Object p1) {
        Link linked = Link.cells.get(23);
        if (linked == null) try {
            linked = Link.store(23, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(23, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static Path path24(Object p0, String[] p1) {
        Link linked = Link.cells.get(24);
        if (linked == null) try {
            linked = Link.store(24, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(24, null, error);
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static StringBuilder append25(Object p0, Object p1) {
        Link linked = Link.cells.get(25);
        if (linked == null) try {
            linked = Link.store(25, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(25, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 26 turns startParams into appParams.
     */
    private static String text26(Object p0) {
        Link linked = Link.cells.get(26);
        if (linked == null) try {
            linked = Link.store(26, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(26, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cells 27 and 28 build logs and binDir from baseDir.
     */
    private static Path path27(Object p0, String[] p1) {
        Link linked = Link.cells.get(27);
        if (linked == null) try {
            linked = Link.store(27, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(27, null, error);
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static Path path28(Object p0, String[] p1) {
        Link linked = Link.cells.get(28);
        if (linked == null) try {
            linked = Link.store(28, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(28, null, error);
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 29 is the boolean check whose false result triggers the warning and the replacement dll
     * value.
     */
    private static boolean exists29(Object p0) {
        Link linked = Link.cells.get(29);
        if (linked == null) try {
            linked = Link.store(29, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(29, null, error);
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 30 is applied to the dll string with no segments, so it checks the dll path itself.
     */
    private static Path path30(Object p0, String[] p1) {
        Link linked = Link.cells.get(30);
        if (linked == null) try {
            linked = Link.store(30, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(30, null, error);
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 31 builds the four-segment path under projectBaseDir.
     */
    private static Path path31(Object p0, String[] p1) {
        Link linked = Link.cells.get(31);
        if (linked == null) try {
            linked = Link.store(31, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(31, null, error);
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 32 runs on the copy target before copying, and its boolean result is discarded by a.
     */
    private static boolean prepare(Object p0) {
        Link linked = Link.cells.get(32);
        if (linked == null) try {
            linked = Link.store(32, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(32, null, error);
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 33 builds the copy target inside binDir.
     */
    private static Path path33(Object p0, String[] p1) {
        Link linked = Link.cells.get(33);
        if (linked == null) try {
            linked = Link.store(33, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(33, null, error);
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 34 takes a source, a target and the option array, and returns a long that a ignores.
     */
    private static long copyStream(Object p0, Object p1, CopyOption[] p2) {
        Link linked = Link.cells.get(34);
        if (linked == null) try {
            linked = Link.store(34, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", copyType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(34, null, error);
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Long.TYPE is primitive long, which matches the (long) cast in copyStream.
     */
    private static MethodType copyType() {
        return MethodType.methodType(Long.TYPE, Object.class, Object.class, CopyOption[].class);
    }

    /**
     * Cell 35 is the first of the void settings helpers. Because the site returns void,
     * invokeExact is used as a plain statement with no cast.
     */
    private static void put35(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(35);
        if (linked == null) try {
            linked = Link.store(35, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(35, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Shared by the void helpers in cells 35, 38–54, 56 and 58–60.
     */
    private static MethodType consumerType() {
        return MethodType.methodType(Void.TYPE, Object.class, Object.class, Object.class);
    }

    /**
     * Cell 36 obtains the c_2 from the b_2 that create37 returned.
     */
    private static c_2 configOf(Object p0) {
        Link linked = Link.cells.get(36);
        if (linked == null) try {
            linked = Link.store(36, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(36, null, error);
        }
        try {
            return (c_2) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static MethodType configType() {
        return MethodType.methodType(c_2.class, Object.class);
    }

    /**
     * Cell 37 takes no arguments, so invokeExact() is called with an empty argument list to match
     * factoryType.
     */
    private static b_2 create37() {
        Link linked = Link.cells.get(37);
        if (linked == null) try {
            linked = Link.store(37, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", factoryType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(37, null, error);
        }
        try {
            return (b_2) ((CallSite) linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Site type for cell 37: no parameters and a b_2 return.
     */
    private static MethodType factoryType() {
        return MethodType.methodType(b_2.class);
    }

    /**
     * Cells 38 to 54 each back one settings line in a and differ only in their cell index.
     */
    private static void put38(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(38);
        if (linked == null) try {
            linked = Link.store(38, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(38, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put39(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(39);
        if (linked == null) try {
            linked = Link.store(39, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(39, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put40(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(40);
        if (linked == null) try {
            linked = Link.store(40, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(40, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put41(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(41);
        if (linked == null) try {
            linked = Link.store(41, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(41, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put42(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(42);
        if (linked == null) try {
            linked = Link.store(42, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(42, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put43(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(43);
        if (linked == null) try {
            linked = Link.store(43, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(43, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put44(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(44);
        if (linked == null) try {
            linked = Link.store(44, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(44, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put45(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(45);
        if (linked == null) try {
            linked = Link.store(45, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(45, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put46(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(46);
        if (linked == null) try {
            linked = Link.store(46, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(46, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put47(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(47);
        if (linked == null) try {
            linked = Link.store(47, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(47, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put48(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(48);
        if (linked == null) try {
            linked = Link.store(48, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(48, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put49(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(49);
        if (linked == null) try {
            linked = Link.store(49, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(49, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put50(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(50);
        if (linked == null) try {
            linked = Link.store(50, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(50, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put51(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(51);
        if (linked == null) try {
            linked = Link.store(51, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(51, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put52(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(52);
        if (linked == null) try {
            linked = Link.store(52, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(52, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put53(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(53);
        if (linked == null) try {
            linked = Link.store(53, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(53, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put54(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(54);
        if (linked == null) try {
            linked = Link.store(54, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(54, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 55 builds the first path under logs.
     */
    private static Path path55(Object p0, String[] p1) {
        Link linked = Link.cells.get(55);
        if (linked == null) try {
            linked = Link.store(55, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(55, null, error);
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 56 stores the second path under logs.
     */
    private static void put56(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(56);
        if (linked == null) try {
            linked = Link.store(56, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(56, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 57 builds that second path.
     */
    private static Path path57(Object p0, String[] p1) {
        Link linked = Link.cells.get(57);
        if (linked == null) try {
            linked = Link.store(57, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(57, null, error);
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cells 58, 59 and 60 are the last settings helpers. Cell 59 stores binDir and cell 60 stores
     * the pair of c_2 constants.
     */
    private static void put58(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(58);
        if (linked == null) try {
            linked = Link.store(58, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(58, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put59(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(59);
        if (linked == null) try {
            linked = Link.store(59, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(59, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    private static void put60(Object p0, Object p1, Object p2) {
        Link linked = Link.cells.get(60);
        if (linked == null) try {
            linked = Link.store(60, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(60, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 61 is called on the b_2 after all settings are stored and before finish.
     */
    private static void start(Object p0) {
        Link linked = Link.cells.get(61);
        if (linked == null) try {
            linked = Link.store(61, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(61, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Shared by cells 61 and 62: void return with one Object argument.
     */
    private static MethodType voidObjectType() {
        return MethodType.methodType(Void.TYPE, Object.class);
    }

    /**
     * Cell 62 is the final call in a.
     */
    private static void finish(Object p0) {
        Link linked = Link.cells.get(62);
        if (linked == null) try {
            linked = Link.store(62, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(62, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Cell 63 is the last slot in Link.cells. It returns the stream that openStream wraps.
     */
    private static InputStream openResource(Object p0, Object p1) {
        Link linked = Link.cells.get(63);
        if (linked == null) try {
            linked = Link.store(63, Link.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", streamType(), ""), null);
        }
        catch (LinkageError error) {
            linked = Link.store(63, null, error);
        }
        try {
            return (InputStream) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw Link.passThrough(thrown);
        }
    }

    /**
     * Site type for cell 63, an InputStream returned for two Object arguments.
     */
    private static MethodType streamType() {
        return MethodType.methodType(InputStream.class, Object.class, Object.class);
    }

    /**
     * Call-site cache helper to provide thread safety and avoid unnecessary relinkage.
     */
    private static final class Link {
        /**
         * The 64 slots match the helper indexes 0 through 63, one per helper. A null slot means
         * that helper has not yet been linked or failed.
         */
        static final AtomicReferenceArray<Link> cells = new AtomicReferenceArray(64);
        /**
         * Holds either the linked object or, in error, the failure. store is always called with
         * one of the two set to null.
         */
        final Object value;
        final LinkageError error;

        Link(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only the first Link for a cell. The re-read then returns
         * whichever Link won, so racing threads all continue with the same site or the same error.
         */
        static Link store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Link(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same cached error on every call, so a cell that failed to link fails again
         * each time without retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are the lookup, name, type and info, and invokeWithArguments spreads them
         * over the bootstrap's four parameters. Index 2 is the MethodType that the site's target
         * must equal.
         */
        static Object linkSite(MethodHandle bootstrap, Object... arguments) {
            Object made;
            try {
                // The ClassCastException and WrongMethodTypeException thrown in this block are not
                // Errors, so the second catch wraps them in BootstrapMethodError.
                if (!((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite))
                    throw new ClassCastException();
                if (!(((CallSite) made).getTarget().type().equals(arguments[2])))
                    throw new WrongMethodTypeException();
            }
            catch (Error error) {
                // Errors, including a BootstrapMethodError raised by TT, pass through unchanged.
                // Only the LinkageError subtypes among them are then cached by the helpers.
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return made;
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. Its result is
         * then passed through identity on the class at arguments[2], and invoke casts or converts
         * it to that class.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            Object made;
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                made = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class) arguments[2]).invoke(made);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A cause that is already a LinkageError is
         * returned as is. Otherwise the default is IncompatibleClassChangeError, and the more
         * specific error is chosen for illegal access, a missing method or a missing field.
         */
        static LinkageError toError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            // Records the original cause when there is one, and otherwise the reflective exception
            // itself, so the lookup failure stays visible in the chain.
            error.initCause((thrown.getCause() != null) ? thrown.getCause() : thrown);
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow. The helpers use it so that a target's exceptions
         * reach a's callers without wrapping.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
