/*
 * Sets up a service installation. run finds a base directory, builds a JVM options string, copies
 * a stream opened for Installer.class into a path under a bin directory, and stores a series of
 * values through three-argument put calls on the object builder29 returns; it then calls two
 * finishing steps on the object that builder29 was given. Most operations are not direct calls:
 * each goes through a private wrapper that links a call site on first use, caches it in
 * Linkage.cells under a fixed index and invokes its target with invokeExact. Linking goes through
 * one bootstrap handle, cached in cell 1, that has nZ's signature. A linking failure is cached per
 * cell and rethrown on every later call, and other throwables pass through unchecked.
 */
package ru.branora.a.a;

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

public class Installer extends f {
    /**
     * Used only for the warning logged when the check on the computed dll path fails; getLogger
     * keys it to Installer.
     */
    private static final Logger log = LoggerFactory.getLogger(Installer.class);

    /**
     * The only branches are the two fallbacks, for baseDir and for dll. Any throwable from a
     * wrapper propagates unchecked, and nothing already done, such as the copied file, is undone.
     */
    public static void run(String... args) {
        // When this yields null, the default below is used; a non-null value is kept as is and
        // every later baseDir path hangs off it.
        String baseDir = es.programador.transport.updater.b.a(args);
        // Cell 0 (Object→String) turns a constant into the installer directory path, which is then
        // wrapped in a File.
        String installerBaseDirPath = text0(d$d.s(""));
        File installerBaseDir;
        // The assignment inside the argument keeps file2's result in installerBaseDir while text1
        // (cell 2) turns it into projectBaseDir, the root for both the default baseDir and the dll
        // path.
        String projectBaseDir = text1(installerBaseDir = file2(new File(installerBaseDirPath)));
        if (baseDir == null) {
            // The fallback joins projectBaseDir with one segment through path3 (cell 4) and
            // converts the result to a String, so baseDir is a String on both paths.
            baseDir = path3(projectBaseDir, new String[]{d$d.s("")})
                    .toString();
        }
        Path pathToLib;
        // pathToLib is baseDir plus one segment (cell 5). The same Path is passed to b.a here and
        // appended to the options below, so both use one value.
        String classpath = es.programador.transport.updater.b.a(pathToLib = path4(baseDir, new String[]{d$d.s("")}));
        StringBuilder options;
        // The nested calls run innermost first. append7 (cell 8) adds a constant to the new
        // builder, append6 (cell 7) adds baseDir joined with two segments by path8 (cell 9), and
        // append5 (cell 6) adds a trailing constant. Each call takes the previous StringBuilder
        // result as its first argument.
        append5(append6(append7(options = new StringBuilder(),
                d$d.s("")),
                path8(baseDir,
                new String[]{d$d.s(""), d$d.s("")})
                .toString()), d$d.s(""));
        // A single constant appended through cell 10. Its return value is dropped, so the next
        // chain starts from options again.
        append9(options,
                d$d.s(""));
        // Prefix, pathToLib and suffix go through cells 13, 12 and 11 in that order. The Path
        // object itself is passed as the Object argument, not its string form.
        append10(append11(append12(options, d$d.s("")),
                pathToLib), d$d.s(""));
        // Same pattern with the baseDir String between a prefix and a suffix, through cells 16, 15
        // and 14.
        append13(append14(append15(options, d$d.s("")),
                baseDir), d$d.s(""));
        // The last piece has no suffix: a prefix through cell 18, then baseDir through cell 17.
        append16(append17(options, d$d.s("")), baseDir);
        // Everything appended above is read out once through cell 19. Since a String is immutable,
        // appends made after this line would not reach jvmOptions.
        String jvmOptions = text18(options);
        // These three values are Strings derived from baseDir: startParams joins two segments
        // (cell 20), and logs and binDir join one each (cells 21 and 22).
        String startParams = path19(baseDir,
                new String[]{d$d.s(""),
                d$d.s("")})
                .toString();
        String logs = path20(baseDir, new String[]{d$d.s("")}).toString();
        String binDir = path21(baseDir, new String[]{d$d.s("")}).toString();
        String dll;
        // dll is built from projectBaseDir, not baseDir, with four segments (cell 25). path23
        // (cell 24) rewraps that string with an empty segments array, and test22 (cell 23) runs on
        // the resulting File.
        if (!test22(path23(dll = path24(projectBaseDir,
                new String[]{d$d.s(""), d$d.s(""),
                d$d.s(""), d$d.s("")})
                .toString(), new String[0]).toFile())) {
            // The warning gets the rejected path as its argument before dll is replaced, so the
            // log shows the path that was tried.
            log.warn(d$d.s(""),
                    dll);
            // On a false check this constant replaces the computed path, and it is the value put33
            // stores later.
            dll = d$d.s("");
        }
        // The stream is opened before the try, so if resource throws there is no stream to close.
        // Once it returns, the finally below always closes it.
        InputStream prunIn = resource(Installer.class, d$d.s(""));
        Path prunOut;
        try {
            // prunOut is binDir plus one segment (cell 27). test25 (cell 26) runs on it before the
            // copy, and its boolean result is ignored, so false does not stop the copy.
            test25(prunOut = path26(binDir, new String[]{d$d.s("")}));
            // copy27 (cell 28) gets the stream and prunOut with an empty CopyOption array, and its
            // long result is discarded.
            copy27(prunIn, prunOut, new CopyOption[0]);
        } finally {
            // closeQuietly swallows any exception from close, so an exception thrown by the copy
            // is the one that propagates.
            IOUtils.closeQuietly(prunIn);
        }
        b_2 daemon;
        c_2 config;
        // Argument evaluation fixes the order: create30 (cell 31) makes daemon, builder29 (cell
        // 30) derives config from it, and only then does put28 (cell 29) store prunOut's string
        // form.
        put28(config = builder29(daemon = create30()),
                d$d.s(""),
                prunOut.toString());
        // From here each put wrapper has its own cell, from put31 on cell 32 up to put52 on cell
        // 53, all with the (Object,Object,Object)void shape. The values are constants or Strings
        // computed above.
        put31(config, d$d.s(""),
                d$d.s(""));
        put32(config, d$d.s(""),
                d$d.s(""));
        // dll is either the projectBaseDir path that passed test22 or the fallback constant.
        put33(config, d$d.s(""), dll);
        // classpath is b.a's result for pathToLib. startParams and jvmOptions follow in the next
        // two puts.
        put34(config, d$d.s(""), classpath);
        put35(config, d$d.s(""), startParams);
        put36(config, d$d.s(""), jvmOptions);
        put37(config, d$d.s(""), d$d.s(""));
        put38(config, d$d.s(""),
                d$d.s(""));
        put39(config, d$d.s(""),
                d$d.s(""));
        put40(config, d$d.s(""),
                d$d.s(""));
        put41(config, d$d.s(""),
                d$d.s(""));
        put42(config, d$d.s(""),
                d$d.s(""));
        put43(config, d$d.s(""), d$d.s(""));
        put44(config, d$d.s(""), d$d.s(""));
        // logs is stored as is here and is also the parent of the two paths stored below.
        put45(config, d$d.s(""), logs);
        put46(config, d$d.s(""),
                d$d.s(""));
        // path48 (cell 49) joins the path at call time, and it is converted to a String before
        // put47 (cell 48) runs.
        put47(config, d$d.s(""),
                path48(logs,
                new String[]{d$d.s("")})
                .toString());
        // Same as above with path50 (cell 51) and put49 (cell 50), giving a second file under
        // logs.
        put49(config, d$d.s(""),
                path50(logs,
                new String[]{d$d.s("")})
                .toString());
        put51(config, d$d.s(""),
                d$d.s(""));
        // binDir is the last value stored; it is the directory prunOut was placed under.
        put52(config, d$d.s(""), binDir);
        // Both finishing calls go to daemon, not config, and run only after every put has
        // returned: finish53 (cell 54) first, then finish54 (cell 55).
        finish53(daemon);
        finish54(daemon);
    }

    /**
     * A throwable from open55 or from the c$d constructor, checked or not, leaves through rethrow
     * unchanged rather than wrapped, which is why the method declares no exceptions.
     */
    static InputStream resource(Class clazz, String resourceName) {
        try {
            // open55 (cell 56) gets the class and the name as its two Object arguments, and the
            // stream it returns is wrapped before being handed back.
            return new c$d(open55(clazz, resourceName));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Resolves a call site: the encoded argument is decoded with a key derived from the site name
    // into the owner class, method name and descriptor of the target.
    private static Object nZ(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        // state is set to 2 at the top of the try, so the loop body runs once. Success returns a
        // ConstantCallSite, and any Exception leaves the loop and ends in the BootstrapMethodError
        // below, which carries no cause.
        int state = 0;
        Exception error = null;
        while (state == 0) {
            MethodHandle bsm;
            try {
                state = 2;
                int mix0 = 0;
                int mix1 = 0;
                int mix2 = 0;
                int mix3 = 0;
                // The 128-bit key comes from the first eight chars of the site name, two per int
                // with the odd-index char in the high half. For example, chars 'a' (0x61) then 'b'
                // (0x62) give key[0] = 0x00620061. A name shorter than eight chars throws
                // ArrayIndexOutOfBoundsException, which ends in BootstrapMethodError.
                int[] key = new int[4];
                char[] proxyKeys = name.toCharArray();
                key[0] = proxyKeys[1] << 16 | proxyKeys[0];
                key[1] = proxyKeys[3] << 16 | proxyKeys[2];
                key[2] = proxyKeys[5] << 16 | proxyKeys[4];
                key[3] = proxyKeys[7] << 16 | proxyKeys[6];
                char[] proxyOutput = encoded.toCharArray();
                int length = proxyOutput.length;
                // Chars are decoded in place. The four mix words start at zero and carry over from
                // block to block, so each 8-char block gets new values only from the rounds run at
                // its start.
                for (int idx = 0; idx < length; idx++) {
                    if (idx % 8 == 0) {
                        // The 48 rounds cycle key[0..3] twelve times and add the round number each
                        // time. All arithmetic wraps in 32-bit int, and >> is arithmetic, so
                        // negative words shift in ones.
                        for (int i = 0; i <= 47; ++i) {
                            mix1 += mix0 + ((mix0 << 6) ^ (mix0 >> 8)) + key[i % 4] + i;
                            mix0 += mix1 + ((mix1 << 6) ^ (mix1 >> 8)) + key[i % 4] + i;
                            mix3 += mix2 + ((mix2 << 6) ^ (mix2 >> 8)) + key[i % 4] + i;
                            mix2 += mix3 + ((mix3 << 6) ^ (mix3 >> 8)) + key[i % 4] + i;
                        }
                    }
                    // Each block of eight uses the four words twice. Positions 0 and 4 take bits
                    // 16–31 of mix0, 1 and 5 the low 16 bits of mix1, 2 and 6 bits 16–31 of mix2,
                    // and 3 and 7 the low bits of mix3; the char cast keeps only the low 16 bits
                    // of the XOR.
                    switch (idx % 8) {
                        case 0: {
                            proxyOutput[idx] = (char) (proxyOutput[idx] ^ (mix0 >> 16));
                            break;
                        }
                        case 1: {
                            proxyOutput[idx] = (char) (proxyOutput[idx] ^ mix1);
                            break;
                        }
                        case 2: {
                            proxyOutput[idx] = (char) (proxyOutput[idx] ^ (mix2 >> 16));
                            break;
                        }
                        case 3: {
                            proxyOutput[idx] = (char) (proxyOutput[idx] ^ mix3);
                            break;
                        }
                        case 4: {
                            proxyOutput[idx] = (char) (proxyOutput[idx] ^ (mix0 >> 16));
                            break;
                        }
                        case 5: {
                            proxyOutput[idx] = (char) (proxyOutput[idx] ^ mix1);
                            break;
                        }
                        case 6: {
                            proxyOutput[idx] = (char) (proxyOutput[idx] ^ (mix2 >> 16));
                            break;
                        }
                        case 7: {
                            proxyOutput[idx] = (char) (proxyOutput[idx] ^ mix3);
                            break;
                        }
                        // idx is never negative here, so idx % 8 is always 0..7 and this branch
                        // never runs.
                        default:
                            break;
                    }
                }
                // Decoded layout: char 0 picks the lookup kind, char 1 is the owner class name
                // length L, and chars 2..L+1 hold the class name. Class.forName resolves it with
                // Installer's loader; a missing class throws ClassNotFoundException and the site
                // fails.
                Class caller = Class.forName(new String(proxyOutput, 2, (int) proxyOutput[1]));
                MethodHandle target;
                // Char L+2 is the method name length M, the name starts at L+3, and the rest is
                // the descriptor. For example, L=5, M=3 and 20 chars put the name at 8..10 and a
                // descriptor of length 9 at 11. The value 184 selects findStatic and any other
                // value findVirtual, whose handle takes the receiver as an extra first parameter.
                switch (proxyOutput[0]) {
                    case 184: {
                        target = lookup.findStatic(caller, new String(proxyOutput, proxyOutput[1] + 3, (int) proxyOutput[proxyOutput[1] + 2]), MethodType.fromMethodDescriptorString(new String(proxyOutput, proxyOutput[1] + proxyOutput[proxyOutput[1] + 2] + 3, proxyOutput.length - (proxyOutput[1] + proxyOutput[proxyOutput[1] + 2] + 3)), Installer.class.getClassLoader()));
                        break;
                    }
                    default: {
                        target = lookup.findVirtual(caller, new String(proxyOutput, proxyOutput[1] + 3, (int) proxyOutput[proxyOutput[1] + 2]), MethodType.fromMethodDescriptorString(new String(proxyOutput, proxyOutput[1] + proxyOutput[proxyOutput[1] + 2] + 3, proxyOutput.length - (proxyOutput[1] + proxyOutput[proxyOutput[1] + 2] + 3)), Installer.class.getClassLoader()));
                        break;
                    }
                }
                // asType adapts the found handle to the wrapper's Object-based type, casting
                // arguments to the target's own parameter types on each call. An impossible
                // conversion throws WrongMethodTypeException and fails the site.
                bsm = target.asType(type);
            }
            catch (Exception e) {
                error = e;
                continue;
            }
            // A ConstantCallSite never changes target, so the handle resolved here is the one
            // every later call through the cached cell uses.
            return new ConstantCallSite(bsm);
        }
        throw new BootstrapMethodError();
    }

    /**
     * Unchecked rethrow: T is inferred as RuntimeException at the call site, so checked exceptions
     * pass without being declared or wrapped. It never returns; callers write throw rethrow(...)
     * only so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all wrappers. It is looked up once, and a
     * failure is cached too, so every wrapper sees the same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of Installer with bootstrapType's signature, the same
                // parameter list as nZ. The lookup created here has Installer's private access.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Installer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure turns a reflective exception into its LinkageError counterpart, e.g.
                // NoSuchMethodException into NoSuchMethodError, so this cell only ever holds a
                // handle or a LinkageError.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a cached error; otherwise it returns the MethodHandle stored above.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, String)Object matches the four arguments callSite passes, in
     * order. The MethodType comes third so callSite can compare it with the target's type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (Object)String, used by text0, text1 and text18. The exact shape matters because those
     * wrappers pass an Object to invokeExact and cast the result to String.
     */
    private static MethodType textType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * (Object)File, used only by file2.
     */
    private static MethodType fileType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(File.class, parameters);
    }

    /**
     * (Object, String[])Path, shared by every path wrapper. The extra segments are passed as a
     * real array, e.g. new String[0] when there are none.
     */
    private static MethodType pathType() {
        Class<?>[] parameters = {Object.class, String[].class};
        return MethodType.methodType(Path.class, parameters);
    }

    /**
     * (Object, Object)StringBuilder, shared by the append wrappers, whose results feed into one
     * another in run.
     */
    private static MethodType appendType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * (Object)boolean for test22 and test25. The primitive return is why those wrappers need the
     * (boolean) cast on invokeExact.
     */
    private static MethodType testType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * (Object, Object, CopyOption[])long, used only by copy27.
     */
    private static MethodType copyType() {
        Class<?>[] parameters = {Object.class, Object.class, CopyOption[].class};
        return MethodType.methodType(long.class, parameters);
    }

    /**
     * (Object, Object, Object)void for all put wrappers. A void target has to be invoked as a bare
     * statement, which is why those wrappers return nothing.
     */
    private static MethodType putType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * (Object)c_2, used by builder29.
     */
    private static MethodType builderType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(c_2.class, parameters);
    }

    /**
     * No parameters and a b_2 result, used by create30.
     */
    private static MethodType createType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(b_2.class, parameters);
    }

    /**
     * (Object)void, used by finish53 and finish54.
     */
    private static MethodType finishType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * (Object, Object)InputStream, used by open55, which only resource calls.
     */
    private static MethodType openType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(InputStream.class, parameters);
    }

    /**
     * Each wrapper below works the same way. It reads its cell, and on first use it links a call
     * site through bootstrapHandle and stores it with keep; a LinkageError is stored instead,
     * including one rethrown from the cached bootstrap cell. Cell 0 belongs to text0, cell 1 is
     * the bootstrap handle, and cells 2..56 go to the other wrappers in order.
     */
    private static String text0(Object first) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, both call the bootstrap, but keep's compareAndSet
                // stores only the first result and both continue with it.
                linked = Linkage.keep(0, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            } catch (LinkageError error) {
                // Caching the error means later calls rethrow the same LinkageError without
                // retrying the bootstrap. Errors that are not LinkageErrors pass through uncached.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match textType exactly: the argument is typed
            // Object and the result is cast to String; otherwise it throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 2. It has the same shape as text0 but its own cell, so it links a separate call site
     * even though the type matches.
     */
    private static String text1(Object first) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3. The File it returns is kept in installerBaseDir and passed straight to text1.
     */
    private static File file2(Object first) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", fileType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (File) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4. run calls it only when baseDir came back null, so otherwise this cell stays empty.
     */
    private static Path path3(Object base, String[] more) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(base, more);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5. run uses its Path twice, for classpath and for the options string.
     */
    private static Path path4(Object base, String[] more) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(base, more);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6. It is the outermost append of the first chain, so it runs after append7 and append6
     * have returned.
     */
    private static StringBuilder append5(Object first, Object second) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7. It gets append7's builder and the already converted String of path8's result.
     */
    private static StringBuilder append6(Object first, Object second) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8, the first append on the new builder.
     */
    private static StringBuilder append7(Object first, Object second) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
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
     * Cell 9. It joins baseDir with two segments and runs after append7 because it is a later
     * argument.
     */
    private static Path path8(Object base, String[] more) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(base, more);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, the only append whose result run drops.
     */
    private static StringBuilder append9(Object first, Object second) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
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
     * Cell 11, the last call of the pathToLib chain.
     */
    private static StringBuilder append10(Object first, Object second) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12, the only append whose second argument is a Path object rather than a String.
     */
    private static StringBuilder append11(Object first, Object second) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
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
     * Cell 13, the first call of the pathToLib chain, applied to options directly.
     */
    private static StringBuilder append12(Object first, Object second) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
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
     * Cell 14, the suffix after baseDir in the third chain.
     */
    private static StringBuilder append13(Object first, Object second) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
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
     * Cell 15, where baseDir is passed as a String.
     */
    private static StringBuilder append14(Object first, Object second) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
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
     * Cell 16, the prefix of the third chain.
     */
    private static StringBuilder append15(Object first, Object second) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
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
     * Cell 17. It appends baseDir as the final piece, after which options is read out.
     */
    private static StringBuilder append16(Object first, Object second) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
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
     * Cell 18, the prefix of the last chain.
     */
    private static StringBuilder append17(Object first, Object second) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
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
     * Cell 19, called once after all appends to produce jvmOptions.
     */
    private static String text18(Object first) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20. It joins two segments under baseDir for startParams.
     */
    private static Path path19(Object base, String[] more) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(base, more);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21. Its String result, logs, is stored and is also the parent of two more paths.
     */
    private static Path path20(Object base, String[] more) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(base, more);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22, the directory prunOut is built under and the last value stored.
     */
    private static Path path21(Object base, String[] more) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(base, more);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23. A false result triggers the warning and the fallback for dll.
     */
    private static boolean test22(Object first) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", testType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24. It is called with an empty segments array only to get a Path from the dll string
     * before toFile.
     */
    private static Path path23(Object base, String[] more) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(base, more);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25, the only path wrapper given four segments; its base is projectBaseDir.
     */
    private static Path path24(Object base, String[] more) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(base, more);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26. run ignores its boolean result.
     */
    private static boolean test25(Object first) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", testType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27. Its result is kept in prunOut for the copy and for put28.
     */
    private static Path path26(Object base, String[] more) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(base, more);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28. The long result goes back to run, which discards it.
     */
    private static long copy27(Object first, Object second, CopyOption[] options) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", copyType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(first, second, options);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29, the first put; it stores prunOut's string form.
     */
    private static void put28(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30. It takes daemon and returns the object that receives every put.
     */
    private static c_2 builder29(Object first) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (c_2) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31, the only wrapper with no arguments, so invokeExact is called with none.
     */
    private static b_2 create30() {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", createType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (b_2) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32, the first put whose key and value are both constants.
     */
    private static void put31(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33. Like cells 38 to 45, it passes only constants.
     */
    private static void put32(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34. It stores dll, whichever branch set it.
     */
    private static void put33(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35. It stores classpath.
     */
    private static void put34(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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
     * Cell 36. It stores startParams.
     */
    private static void put35(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37. It stores jvmOptions.
     */
    private static void put36(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void put37(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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

    private static void put38(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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

    private static void put39(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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

    private static void put40(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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

    private static void put41(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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

    private static void put42(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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

    private static void put43(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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

    private static void put44(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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
     * Cell 46. It stores logs.
     */
    private static void put45(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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

    private static void put46(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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
     * Cell 48. It stores the first path under logs.
     */
    private static void put47(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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
     * Cell 49. It joins logs with one segment.
     */
    private static Path path48(Object base, String[] more) {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(base, more);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 50. It stores the second path under logs.
     */
    private static void put49(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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
     * Cell 51. It joins logs with a different segment than path48.
     */
    private static Path path50(Object base, String[] more) {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(base, more);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void put51(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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
     * Cell 53. It stores binDir, the last put run makes.
     */
    private static void put52(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", putType(), ""), null);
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
     * Cell 54. It runs on daemon only after all puts.
     */
    private static void finish53(Object first) {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", finishType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(54, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 55, the last wrapper run calls.
     */
    private static void finish54(Object first) {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", finishType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(55, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 56, the highest index, which is why cells has 57 slots. Only resource calls it, not
     * run.
     */
    private static InputStream open55(Object first, Object second) {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", openType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(56, null, error);
            }
        }
        try {
            return (InputStream) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds, per call site cell, either the resolved value or the linkage error it failed with.
    private static final class Linkage
    {
        /**
         * A slot goes from null to a Linkage at most once and is never replaced, because keep sets
         * it only while it is null.
         */
        static final AtomicReferenceArray<Linkage> cells;
        /**
         * Each keep call with an error passes a null value. get checks error first, so the error
         * wins if both are set.
         */
        final Object value;
        final LinkageError error;

        static {
            // 57 slots cover cells 0 to 56; open55 uses the highest.
            cells = new AtomicReferenceArray<Linkage>(57);
        }

        Linkage(Object aValue, LinkageError anError) {
            this.value = aValue;
            this.error = anError;
        }

        static Linkage keep(int aCell, Object aValue, LinkageError anError) {
            // compareAndSet lets the first stored Linkage win. Reading the slot back returns that
            // winner, not necessarily the instance just made, so racing threads agree on one call
            // site or one error.
            Linkage.cells.compareAndSet(aCell, null, new Linkage(aValue, anError));
            return Linkage.cells.get(aCell);
        }

        Object get() {
            if (this.error != null) {
                // Throws the same cached LinkageError instance each time, so repeated failures
                // share one stack trace.
                throw this.error;
            }
            return this.value;
        }

        static Object callSite(MethodHandle aBsm, Object...aParam) {
            try {
                // aParam is (lookup, name, type, encoded), and invokeWithArguments spreads it into
                // the bootstrap's four parameters.
                Object made = aBsm.invokeWithArguments(aParam);
                // A result that is not a CallSite, including null, is rejected here.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the wrapper's MethodType, aParam[2]. A mismatch
                // would otherwise fail at invokeExact, so it is caught at link time instead.
                if (!((CallSite)made).getTarget().type().equals(aParam[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors such as a LinkageError from the bootstrap pass unchanged. Everything
                // else, including the two exceptions thrown above, becomes a BootstrapMethodError,
                // which the wrappers cache as a LinkageError.
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle aBsm, Object...aParam) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup, or linking
                // fails with BootstrapMethodError. Here aParam[2] is the Class of the constant,
                // not a MethodType.
                if (aBsm.type().parameterCount() < 2 || aBsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for that class is applied to the bootstrap's result, so a
                // value of the wrong type fails with ClassCastException, which the catch below
                // wraps.
                return MethodHandles.identity((Class<?>)aParam[2]).invoke(aBsm.invokeWithArguments(aParam));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException anE) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the error, and any other type, such as ClassNotFoundException, becomes
            // IncompatibleClassChangeError.
            if (anE.getCause() instanceof LinkageError) {
                return (LinkageError) anE.getCause();
            }
            // The default is set first and then replaced by the specific checks; the three types
            // are unrelated, so at most one matches.
            LinkageError error = new IncompatibleClassChangeError(anE.getMessage());
            if (anE instanceof IllegalAccessException) {
                error = new IllegalAccessError(anE.getMessage());
            }
            if (anE instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(anE.getMessage());
            }
            if (anE instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(anE.getMessage());
            }
            // The cause is the original cause when there is one, else the reflective exception
            // itself, so the underlying reason stays in the chain.
            error.initCause(anE.getCause() == null ? anE : anE.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable aThrow) throws T {
            // Same unchecked rethrow as rethrow. It never returns, and the throw at each call site
            // only ends control flow for the compiler.
            throw (T) aThrow;
        }
    }
}
