/*
 * Builds a base directory, a library path, a classpath and a JVM option string from the
 * command-line arguments, copies a bundled resource into a bin directory, and then fills a
 * configuration object with twenty-one key-value settings before making two final calls on the
 * object that config came from. Almost every library call in the entry method goes through a
 * private siteN helper that links its target lazily: the helper asks a bootstrap handle for a
 * CallSite, caches the result (or the LinkageError) in the shared Linkage cell array, and then
 * invokes the site's target exactly. The bootstrap method decodes a class name, method name and
 * descriptor from a key and a data string and resolves them through the caller's Lookup. Cell
 * indices run from 0 to 56 and each helper owns one fixed index, so the array size and the indices
 * must stay in step.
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

import es.programador.transport.updater.b;

import mss.vrc.u;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.branora.a.b_2;
import ru.branora.a.c_2;
import ru.branora.a.f;

/**
 * Declares only static members, so its whole state is the logger and the static Linkage cell
 * array. Nothing here needs an instance of the class.
 */
public class a extends f {

    /**
     * Used once, for the warning logged when the first dll candidate fails its check.
     */
    private final static Logger LOG = LoggerFactory.getLogger(a.class);

    /**
     * Runs the whole setup in one fixed sequence: directories, classpath, option string, dll
     * choice, resource copy, configuration, and finally the two calls on the daemon. Each step
     * feeds later ones, so steps can't be reordered freely; for example, jvmOptions is read from
     * the builder only after every append chain has run.
     */
    public static void a(
        String... args
    ) {
        // May return null. The null case is handled just below by deriving a default from
        // projectBaseDir, so every later use of baseDir sees a non-null value.
        String baseDir = b.a(args);
        // site0 is typed (Object)String, so the argument goes in as Object and a String comes
        // back.
        String installerBaseDirPath = site0(a$b.l(""));
        // Evaluated inside out: a File is built from installerBaseDirPath, site2 turns it into
        // another File, and site1 turns that File into a String. The result roots both the default
        // baseDir and the dll path, so it does not depend on the arguments.
        String projectBaseDir = site1(site2(new File(installerBaseDirPath)));
        // Only reached when the arguments gave no base directory; the Path built from
        // projectBaseDir and one further element is turned into a String so baseDir keeps its
        // type.
        if (baseDir == null) {
            baseDir = site3(projectBaseDir, new String[]{a$b.l("")})
                .toString();
        }

        // pathToLib is used twice: to compute the classpath and, as an Object, inside one of the
        // option chains below.
        Path pathToLib = site4(baseDir, new String[]{a$b.l("")});
        // This is a different overload of b.a from the one that takes the argument array; here it
        // takes a Path and yields the classpath string passed to the configuration later.
        String classpath = b.a(pathToLib);

        // One builder collects all five option chains. Each helper returns a StringBuilder, which
        // lets the calls nest, and every chain starts again from this same options instance.
        StringBuilder options = new StringBuilder();
        // Java evaluates arguments left to right, so site7 runs first with the first literal, then
        // site8 builds a Path under baseDir from two elements, and only then do site6 and site5
        // run. The text pieces therefore reach the builder in the order first literal, path, last
        // literal.
        site5(site6(site7(options,
            a$b.l("")),
            site8(baseDir,
                new String[]{a$b.l(""), a$b.l("")})
                .toString()), a$b.l(""));
        // A separate statement but the same builder, so its text follows directly after the
        // previous chain's last piece.
        site9(options,
            a$b.l(""));
        // pathToLib is passed as a plain Object. The helper's type takes Object, so any conversion
        // to text happens in the linked target, not here.
        site10(site11(site12(options, a$b.l("")),
            pathToLib), a$b.l(""));
        site13(site14(site15(options, a$b.l("")),
            baseDir), a$b.l(""));
        // Closes the option text with baseDir itself. Any value appended after the next line would
        // not appear in jvmOptions.
        site16(site17(options, a$b.l("")), baseDir);
        // Takes a String snapshot of everything appended so far; this must run after all five
        // chains.
        String jvmOptions = site18(options);

        // startParams, logs and binDir are all resolved under baseDir, so they follow whichever
        // base was chosen above, whether from the arguments or the fallback.
        String startParams = site19(baseDir,
            new String[]{a$b.l(""),
                a$b.l("")})
            .toString();
        String logs = site20(baseDir, new String[]{a$b.l("")}).toString();
        String binDir = site21(baseDir, new String[]{a$b.l("")}).toString();

        // Unlike the other paths, the dll candidate is built under projectBaseDir from four
        // elements, so it ignores any base directory given in the arguments.
        String dll = site24(projectBaseDir,
            new String[]{a$b.l(""), a$b.l(""),
                a$b.l(""), a$b.l("")})
            .toString();
        // The dll string is parsed back into a Path with an empty extra-element array, turned into
        // a File and tested through site22. A false result switches to the fixed value below.
        if (!site22(site23(dll, new String[0]).toFile())) {
            // The warning is logged before dll is reassigned, so the message carries the candidate
            // that was rejected, not the replacement.
            LOG.warn(a$b.l(""),
                dll);
            // This fixed value is what site33 receives later whenever the candidate check failed.
            dll = a$b.l("");
        }

        // The resource is located relative to this class and wrapped by the helper below. It is
        // opened outside the try, so if opening fails there is nothing to close.
        InputStream prunIn = a(a.class, a$b.l(""));
        // The copy target lives in binDir; its string form is also the first value written into
        // the configuration.
        Path prunOut = site26(binDir, new String[]{a$b.l("")});
        // The finally block closes prunIn whether the preparation step or the copy succeeds or
        // throws.
        try {
            // Its boolean result is ignored. It must run before the copy, because it acts on the
            // same target path.
            site25(prunOut);
            // An empty CopyOption array is passed, so no copy options apply. The returned byte
            // count is discarded.
            site27(prunIn, prunOut, new CopyOption[0]);
        } finally {
            // closeQuietly swallows any exception from close, so a failing close can't hide an
            // exception already thrown by the copy.
            IOUtils.closeQuietly(prunIn);
        }

        // The daemon object comes from a no-argument site. The config is obtained from it, so the
        // daemon must exist first, and the same daemon receives the two final calls.
        b_2 daemon = site30();
        c_2 config = site29(daemon);

        // Each setting call takes the config, a key string and a value string. The first value is
        // the copied file's path, so the copy above has already run when this is recorded.
        site28(config,
            a$b.l(""),
            prunOut.toString());
        site31(config, a$b.l(""),
            a$b.l(""));
        site32(config, a$b.l(""),
            a$b.l(""));
        // dll here is either the candidate that passed the check or the fixed fallback chosen
        // above.
        site33(config, a$b.l(""), dll);
        // classpath is the string b.a computed from pathToLib.
        site34(config, a$b.l(""), classpath);
        // startParams is the path string resolved under baseDir from two elements.
        site35(config, a$b.l(""), startParams);
        // jvmOptions is the snapshot of all five option chains.
        site36(config, a$b.l(""), jvmOptions);
        site37(config, a$b.l(""), a$b.l(""));
        site38(config, a$b.l(""),
            a$b.l(""));
        site39(config, a$b.l(""),
            a$b.l(""));
        site40(config, a$b.l(""),
            a$b.l(""));
        site41(config, a$b.l(""),
            a$b.l(""));
        site42(config, a$b.l(""),
            a$b.l(""));
        site43(config, a$b.l(""), a$b.l(""));
        site44(config, a$b.l(""), a$b.l(""));
        // The logs directory itself is stored; the next two settings store paths built beneath it.
        site45(config, a$b.l(""), logs);
        site46(config, a$b.l(""),
            a$b.l(""));
        // The value is a Path under logs built from one element, turned into a String before it is
        // stored.
        site47(config, a$b.l(""),
            site48(logs,
                new String[]{a$b.l("")})
                .toString());
        // Built the same way as the previous value, from a different single element under logs.
        site49(config, a$b.l(""),
            site50(logs,
                new String[]{a$b.l("")})
                .toString());
        site51(config, a$b.l(""),
            a$b.l(""));
        // binDir, the directory that received the copied file, is the last setting written.
        site52(config, a$b.l(""), binDir);

        // Runs only after all twenty-one settings are written, and the two daemon calls always run
        // in this order, with no result checked.
        site53(daemon);
        site54(daemon);
    }

    /**
     * Opens a stream for owner and path through site55 and wraps it in a u. Any Throwable, checked
     * or not, is rethrown unchanged through throwsAny, so callers see the original exception even
     * though none is declared.
     */
    static InputStream a(
                         Class owner,
                         String path
    ) {
        try {
            // The wrapper is built over the raw stream, so closing the returned object is the
            // caller's job, as the entry method does with closeQuietly.
            return new u(
                site55(owner, path)
            );
        } catch (Throwable e) {
            // throwsAny never returns; the throw statement only tells the compiler this path ends.
            throw throwsAny(e);
        }
    }

    // Decodes the packed method reference in data and binds it to the call site type.
    private static Object bootstrap(
        Object caller,
        Object key,
        Object invocationType,
        Object data
    ) {
        // Assigned only inside the try, so the ConstantCallSite at the end is built only when
        // decoding and lookup both succeeded.
        MethodHandle target;
        try {
            // The key may arrive as char[] or String. Only its first eight chars are read, so a
            // shorter key throws ArrayIndexOutOfBoundsException, which becomes a
            // BootstrapMethodError below.
            char[] keyChars = key instanceof char[]
                ? (char[]) key
                : ((String) key).toCharArray();
            // Packs the eight key chars into four ints, the higher-index char in the top 16 bits.
            // For example, keyChars[0]=0x1234 and keyChars[1]=0x0005 give a0[0]=0x00051234.
            int[] a0 = new int[4];
            a0[0] = keyChars[1] << 16 | keyChars[0];
            a0[1] = keyChars[3] << 16 | keyChars[2];
            a0[2] = keyChars[5] << 16 | keyChars[4];
            a0[3] = keyChars[7] << 16 | keyChars[6];

            // When data is a char[], it is decoded in place, so the caller's array is overwritten.
            // A String is copied by toCharArray first.
            char[] dat = data instanceof char[]
                ? (char[]) data
                : ((String) data).toCharArray();
            // The four state words start at zero for every call, so the same key and data always
            // decode the same way.
            int x0 = 0;
            int x1 = 0;
            int x2 = 0;
            int x3 = 0;
            // Walks the data once, XORing each char with 16 bits taken from the state. The state
            // is carried from block to block, never reset.
            for (int i = 0, n = dat.length;
                 i < n; i++) {
                // The state advances at i = 0, 8, 16 and so on. A 20-char data string therefore
                // triggers three advances, and each block of eight chars uses the state from its
                // own advance.
                if (i % 8 == 0) {
                    // advance the keystream state once per block of eight chars
                    for (int round = 0; round <= 47; round++) {
                        // Each round mixes one word into its partner with shifts and adds; int
                        // overflow wraps modulo 2^32 as Java defines. The key word a0[round % 4]
                        // cycles through indices 0 to 3 twelve times over the 48 rounds (0 to 47).
                        x1 += x0 + (x0 << 6 ^ x0 >> 8) + (a0[round % 4] + round);
                        x0 += x1 + (x1 << 6 ^ x1 >> 8) + (a0[round % 4] + round);
                        x3 += x2 + (x2 << 6 ^ x2 >> 8) + (a0[round % 4] + round);
                        x2 += x3 + (x3 << 6 ^ x3 >> 8) + (a0[round % 4] + round);
                    }
                }
                // Positions 0 and 4 use the high half of x0, 1 and 5 the low half of x1 (the char
                // cast keeps the low 16 bits), 2 and 6 the high half of x2, and 3 and 7 the low
                // half of x3.
                switch (i % 8) {
                    case 0:
                        dat[i] = (char)
                            (dat[i] ^ (x0 >> 16));
                        break;
                    case 1:
                        dat[i] = (char)
                            (dat[i] ^ x1);
                        break;
                    case 2:
                        dat[i] = (char)
                            (dat[i] ^ (x2 >> 16));
                        break;
                    case 3:
                        dat[i] = (char)
                            (dat[i] ^ x3);
                        break;
                    case 4:
                        dat[i] = (char)
                            (dat[i] ^ (x0 >> 16));
                        break;
                    case 5:
                        dat[i] = (char)
                            (dat[i] ^ x1);
                        break;
                    case 6:
                        dat[i] = (char)
                            (dat[i] ^ (x2 >> 16));
                        break;
                    case 7:
                        dat[i] = (char)
                            (dat[i] ^ x3);
                        break;
                    // Never reached, because i is never negative and i % 8 is always between 0 and
                    // 7.
                    default:
                        break;
                }
            }
            // After decoding, dat[0] selects the lookup kind and dat[1] holds the class-name
            // length L, so the name occupies dat[2] through dat[L+1]. For example, L = 5 means
            // chars 2 to 6.
            Class cls = Class.forName(
                new String(dat, 2, dat[1])
            );
            MethodHandle demangled;
            // Continuing that example, dat[7] holds the method-name length M. With M = 3 the name
            // is dat[8..10], and the descriptor runs from index 5+3+3 = 11 to the end of the
            // array.
            switch (dat[0]) {
                // A decoded kind of 184 selects a static lookup. Every other value falls to the
                // virtual lookup, whose handle takes the receiver as an extra first parameter.
                case 184:
                    demangled = ((MethodHandles.Lookup)
                        caller).findStatic(
                        cls,
                        new String(dat, dat[1] +
                            3, dat[dat[1] + 2]),
                        MethodType.fromMethodDescriptorString(
                            new String(dat, dat[1] +
                                dat[dat[1] + 2] + 3,
                                dat.length - (dat[1] +
                                    dat[dat[1] + 2] + 3)),
                            a.class.getClassLoader()));
                    break;

                default:
                    demangled = ((MethodHandles.Lookup)
                        caller).findVirtual(
                        cls,
                        new String(dat, dat[1] +
                            3, dat[dat[1] + 2]),
                        MethodType.fromMethodDescriptorString(
                            new String(dat, dat[1] +
                                dat[dat[1] + 2] + 3,
                                dat.length - (dat[1] +
                                    dat[dat[1] + 2] + 3)),
                            a.class.getClassLoader()));
                    break;
            }
            // asType adapts the found method's exact type to the call site's requested type, for
            // example casting an Object argument to the declared parameter class. An impossible
            // adaptation throws WrongMethodTypeException and lands in the catch.
            target = demangled.asType((MethodType) invocationType);
        } catch (Exception e) {
            // Every Exception, from a bad key to an unknown class or descriptor, becomes a
            // BootstrapMethodError with no cause attached. Errors thrown during linking pass
            // through unchanged.
            throw new
                BootstrapMethodError();
        }
        // A ConstantCallSite never changes its target, so each site is resolved at most once per
        // cached Linkage cell.
        return new ConstantCallSite(target);
    }

    /**
     * Rethrows any Throwable without declaring it: the unchecked cast to T is erased, so checked
     * exceptions leave unwrapped. The RuntimeException return type lets callers write throw
     * throwsAny(e).
     */
    private static <T extends Throwable> RuntimeException throwsAny(
        Throwable ex
    ) throws T {
        throw (T) ex;
    }



    /**
     * Cell 0. On first use it links a site of type (Object)String through the handle from handle0
     * and caches either the CallSite or the LinkageError, then invokes the target with
     * invokeExact.
     */
    private static String site0(Object site0) {
        // A null cell means this site was never linked. Concurrent first calls may both link, but
        // keep stores only the first result and both threads then use it.
        Linkage __linkage_site0 = Linkage.cells.get(0);
        if (__linkage_site0 == null) {
            try {
                // The four site arguments are the Lookup, a name, the requested type and a data
                // string. Linkage.site checks that the returned target type equals type1 exactly.
                __linkage_site0 = Linkage.keep(0,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type1(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                // Caching the LinkageError makes every later call rethrow the same error from
                // get() instead of linking again. Non-linkage Errors are not caught here and leave
                // no cached value.
                __linkage_site0 = Linkage.keep(0,
                    null, e);
            }
        }
        String any;
        try {
            // invokeExact needs the call's static type to match the target exactly: one Object
            // argument and a String result cast. Changing the parameter's declared type or the
            // cast causes a WrongMethodTypeException.
            any = (String)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(site0);
        } catch (Throwable any$) {
            // Any Throwable from the target is rethrown as is through Linkage.pass, so the caller
            // sees the same exception the linked method threw.
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 1. Looks up a static method of this class with type0, (Object x4)Object, the shape
     * Linkage.site passes its four arguments to. Every siteN helper asks this method for its
     * bootstrap handle.
     */
    private static MethodHandle handle0() {
        Linkage __linkage_handle0 = Linkage.cells.get(1);
        if (__linkage_handle0 == null) {
            try {
                __linkage_handle0 = Linkage.keep(1,
                    MethodHandles.lookup().findStatic(
                        a.class,
                        "",
                        type0()
                    ), null);
            } catch (ReflectiveOperationException e) {
                // ReflectiveOperationException is checked and not a LinkageError, so it is
                // converted by Linkage.failure before caching. A missing method, for example,
                // becomes NoSuchMethodError.
                __linkage_handle0 = Linkage.keep(1,
                    null, Linkage.failure(e));
            } catch (LinkageError e) {
                __linkage_handle0 = Linkage.keep(1,
                    null, e);
            }
        }
        // get() throws the cached error when lookup failed. Inside a siteN helper that
        // LinkageError is caught and cached in the helper's own cell too.
        return (MethodHandle)
            __linkage_handle0.get();
    }

    /**
     * The bootstrap handle's type: four Object parameters and an Object result. findStatic needs
     * exactly this shape.
     */
    private static MethodType type0() {
        Class[] ptypes = {
            Object.class,
            Object.class,
            Object.class,
            Object.class
        };
        return MethodType.methodType(
            Object.class,
            ptypes
        );
    }

    /**
     * (Object)String, shared by site0, site1 and site18.
     */
    private static MethodType type1() {
        Class[] ptypes = {
            Object.class
        };
        return MethodType.methodType(
            String.class,
            ptypes
        );
    }

    /**
     * Cell 2, type (Object)String like site0. Turns the File produced by site2 into the
     * projectBaseDir string.
     */
    private static String site1(Object site0) {
        Linkage __linkage_site0 = Linkage.cells.get(2);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(2,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type1(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(2,
                    null, e);
            }
        }
        String any;
        try {
            any = (String)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(site0);
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 3, type (Object)File. Takes the File built from the installer path and returns another
     * File for site1.
     */
    private static File site2(Object site0) {
        Linkage __linkage_site0 = Linkage.cells.get(3);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(3,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type2(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(3,
                    null, e);
            }
        }
        File any;
        try {
            any = (File)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(site0);
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * (Object)File, used only by site2.
     */
    private static MethodType type2() {
        Class[] ptypes = {
            Object.class
        };
        return MethodType.methodType(
            File.class,
            ptypes
        );
    }

    /**
     * Cell 4, type (Object, String[])Path. Builds the default baseDir from projectBaseDir and one
     * element; it runs only when the arguments gave no base directory.
     */
    private static Path site3(
        Object site0,
        String[] site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(4);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(4,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type3(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(4,
                    null, e);
            }
        }
        Path any;
        try {
            any = (Path)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * (Object, String[])Path, the shape of every path-building helper: site3, 4, 8, 19, 20, 21,
     * 23, 24, 26, 48 and 50.
     */
    private static MethodType type3() {
        Class[] ptypes = {
            Object.class,
            String[].class
        };
        return MethodType.methodType(
            Path.class,
            ptypes
        );
    }

    /**
     * Cell 5, type3. Produces pathToLib from baseDir and one element; the Path is then used for
     * the classpath and in an option chain.
     */
    private static Path site4(
        Object site0,
        String[] site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(5);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(5,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type3(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(5,
                    null, e);
            }
        }
        Path any;
        try {
            any = (Path)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 6, type4 (Object, Object)StringBuilder. Outermost call of the first option chain; it
     * receives the builder that site6 returned plus the chain's closing literal.
     */
    private static StringBuilder site5(
        Object site0,
        Object site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(6);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(6,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type4(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(6,
                    null, e);
            }
        }
        StringBuilder any;
        try {
            any = (StringBuilder)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * (Object, Object)StringBuilder, shared by every append-style helper from site5 to site17.
     */
    private static MethodType type4() {
        Class[] ptypes = {
            Object.class,
            Object.class
        };
        return MethodType.methodType(
            StringBuilder.class,
            ptypes
        );
    }

    /**
     * Cell 7, type4. Middle call of the first chain: it adds the string form of the Path from
     * site8 to the builder returned by site7.
     */
    private static StringBuilder site6(
        Object site0,
        Object site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(7);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(7,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type4(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(7,
                    null, e);
            }
        }
        StringBuilder any;
        try {
            any = (StringBuilder)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 8, type4. Innermost call of the first chain, so its literal is the first text of
     * jvmOptions.
     */
    private static StringBuilder site7(
        Object site0,
        Object site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(8);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(8,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type4(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(8,
                    null, e);
            }
        }
        StringBuilder any;
        try {
            any = (StringBuilder)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 9, type3. Builds the Path under baseDir from two elements whose string sits in the
     * middle of the first option chain.
     */
    private static Path site8(
        Object site0,
        String[] site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(9);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(9,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type3(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(9,
                    null, e);
            }
        }
        Path any;
        try {
            any = (Path)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 10, type4. Called once on its own with options and a literal; its returned builder is
     * unused, so it matters only for what it adds.
     */
    private static StringBuilder site9(
        Object site0,
        Object site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(10);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(10,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type4(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(10,
                    null, e);
            }
        }
        StringBuilder any;
        try {
            any = (StringBuilder)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 11, type4. Outer call of the second chain, adding a closing literal after the pathToLib
     * text.
     */
    private static StringBuilder site10(
        Object site0,
        Object site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(11);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(11,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type4(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(11,
                    null, e);
            }
        }
        StringBuilder any;
        try {
            any = (StringBuilder)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 12, type4. Receives pathToLib as an Object. Nothing converts it to a String beforehand,
     * unlike the Path in the first chain.
     */
    private static StringBuilder site11(
        Object site0,
        Object site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(12);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(12,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type4(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(12,
                    null, e);
            }
        }
        StringBuilder any;
        try {
            any = (StringBuilder)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 13, type4. Starts the second chain with a literal on the shared builder.
     */
    private static StringBuilder site12(
        Object site0,
        Object site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(13);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(13,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type4(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(13,
                    null, e);
            }
        }
        StringBuilder any;
        try {
            any = (StringBuilder)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 14, type4. Closes the third chain with a literal after the baseDir text.
     */
    private static StringBuilder site13(
        Object site0,
        Object site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(14);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(14,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type4(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(14,
                    null, e);
            }
        }
        StringBuilder any;
        try {
            any = (StringBuilder)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 15, type4. Adds baseDir, which is a String here, to the builder from site15.
     */
    private static StringBuilder site14(
        Object site0,
        Object site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(15);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(15,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type4(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(15,
                    null, e);
            }
        }
        StringBuilder any;
        try {
            any = (StringBuilder)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 16, type4. Starts the third chain with a literal.
     */
    private static StringBuilder site15(
        Object site0,
        Object site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(16);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(16,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type4(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(16,
                    null, e);
            }
        }
        StringBuilder any;
        try {
            any = (StringBuilder)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 17, type4. Last append into options; it adds baseDir, and its returned builder is
     * ignored.
     */
    private static StringBuilder site16(
        Object site0,
        Object site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(17);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(17,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type4(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(17,
                    null, e);
            }
        }
        StringBuilder any;
        try {
            any = (StringBuilder)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 18, type4. Adds the literal that comes right before the final baseDir text.
     */
    private static StringBuilder site17(
        Object site0,
        Object site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(18);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(18,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type4(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(18,
                    null, e);
            }
        }
        StringBuilder any;
        try {
            any = (StringBuilder)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 19, type1. Reads the finished builder as a String; this value becomes jvmOptions.
     */
    private static String site18(Object site0) {
        Linkage __linkage_site0 = Linkage.cells.get(19);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(19,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type1(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(19,
                    null, e);
            }
        }
        String any;
        try {
            any = (String)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(site0);
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 20, type3. Resolves startParams from baseDir and two elements.
     */
    private static Path site19(
        Object site0,
        String[] site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(20);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(20,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type3(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(20,
                    null, e);
            }
        }
        Path any;
        try {
            any = (Path)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 21, type3. Resolves the logs directory from baseDir and one element. The two log-file
     * paths are built beneath it later.
     */
    private static Path site20(
        Object site0,
        String[] site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(21);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(21,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type3(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(21,
                    null, e);
            }
        }
        Path any;
        try {
            any = (Path)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 22, type3. Resolves binDir from baseDir and one element; the resource copy goes into
     * that directory.
     */
    private static Path site21(
        Object site0,
        String[] site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(22);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(22,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type3(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(22,
                    null, e);
            }
        }
        Path any;
        try {
            any = (Path)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 23, type5 (Object)boolean. Tests the File from the dll candidate; false triggers the
     * warning and the fallback value.
     */
    private static boolean site22(Object site0) {
        Linkage __linkage_site0 = Linkage.cells.get(23);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(23,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type5(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(23,
                    null, e);
            }
        }
        boolean any;
        try {
            // The primitive boolean cast keeps the exact call type at (Object)boolean. Casting to
            // Boolean would not match type5.
            any = (boolean)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(site0);
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * (Object)boolean, shared by site22 and site25.
     */
    private static MethodType type5() {
        Class[] ptypes = {
            Object.class
        };
        return MethodType.methodType(
            boolean.class,
            ptypes
        );
    }

    /**
     * Cell 24, type3. Called with an empty String[] to turn the dll string back into a Path before
     * toFile.
     */
    private static Path site23(
        Object site0,
        String[] site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(24);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(24,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type3(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(24,
                    null, e);
            }
        }
        Path any;
        try {
            any = (Path)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 25, type3. Builds the dll candidate under projectBaseDir from four elements.
     */
    private static Path site24(
        Object site0,
        String[] site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(25);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(25,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type3(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(25,
                    null, e);
            }
        }
        Path any;
        try {
            any = (Path)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 26, type5. Called with the copy target before the copy; the caller discards its
     * boolean.
     */
    private static boolean site25(Object site0) {
        Linkage __linkage_site0 = Linkage.cells.get(26);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(26,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type5(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(26,
                    null, e);
            }
        }
        boolean any;
        try {
            any = (boolean)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(site0);
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 27, type3. Resolves the copy target under binDir from one element.
     */
    private static Path site26(
        Object site0,
        String[] site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(27);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(27,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type3(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(27,
                    null, e);
            }
        }
        Path any;
        try {
            any = (Path)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 28, type6 (Object, Object, CopyOption[])long. Copies the resource stream to the target
     * path with the given options and returns a count the caller ignores.
     */
    private static long site27(
        Object site0,
        Object site1,
        CopyOption[] site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(28);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(28,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type6(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(28,
                    null, e);
            }
        }
        long any;
        try {
            // The result is cast to primitive long, matching type6's return so invokeExact accepts
            // the call.
            any = (long)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1,
                        site2
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * (Object, Object, CopyOption[])long, used only by site27.
     */
    private static MethodType type6() {
        Class[] ptypes = {
            Object.class,
            Object.class,
            CopyOption[].class
        };
        return MethodType.methodType(
            long.class,
            ptypes
        );
    }

    /**
     * Cell 29, type7 (Object, Object, Object)void. First setting call, recording the copied file's
     * path. Being void, the helper invokes without storing a result.
     */
    private static void site28(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(29);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(29,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(29,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * (Object, Object, Object)void, the shape of all twenty-one configuration helpers: site28,
     * site31 to site47, site49, site51 and site52.
     */
    private static MethodType type7() {
        Class[] ptypes = {
            Object.class,
            Object.class,
            Object.class
        };
        return MethodType.methodType(
            void.class,
            ptypes
        );
    }

    /**
     * Cell 30, type8 (Object)c_2. Turns the daemon into the config that every setting helper
     * writes to.
     */
    private static c_2 site29(Object site0) {
        Linkage __linkage_site0 = Linkage.cells.get(30);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(30,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type8(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(30,
                    null, e);
            }
        }
        c_2 any;
        try {
            any = (c_2)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(site0);
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * (Object)c_2, used only by site29.
     */
    private static MethodType type8() {
        Class[] ptypes = {
            Object.class
        };
        return MethodType.methodType(
            c_2.class,
            ptypes
        );
    }

    /**
     * Cell 31, type9, which has no parameters. Produces the daemon, so invokeExact is called with
     * no arguments.
     */
    private static b_2 site30() {
        Linkage __linkage_site0 = Linkage.cells.get(31);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(31,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type9(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(31,
                    null, e);
            }
        }
        b_2 any;
        try {
            any = (b_2)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact();
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * The empty parameter array gives the no-argument shape ()b_2.
     */
    private static MethodType type9() {
        Class[] ptypes = {
        };
        return MethodType.methodType(
            b_2.class,
            ptypes
        );
    }

    /**
     * Cell 32, type7. A setting whose key and value are both literals.
     */
    private static void site31(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(32);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(32,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(32,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 33, type7. Another literal key with a literal value.
     */
    private static void site32(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(33);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(33,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(33,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 34, type7. Records the dll value, either the checked candidate or the fallback.
     */
    private static void site33(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(34);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(34,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(34,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 35, type7. Records the classpath string.
     */
    private static void site34(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(35);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(35,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(35,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 36, type7. Records startParams.
     */
    private static void site35(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(36);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(36,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(36,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 37, type7. Records jvmOptions, the builder snapshot.
     */
    private static void site36(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(37);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(37,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(37,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 38, type7. A literal key with a literal value.
     */
    private static void site37(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(38);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(38,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(38,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 39, type7. A literal key with a literal value.
     */
    private static void site38(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(39);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(39,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(39,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 40, type7. A literal key with a literal value.
     */
    private static void site39(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(40);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(40,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(40,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 41, type7. A literal key with a literal value.
     */
    private static void site40(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(41);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(41,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(41,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 42, type7. A literal key with a literal value.
     */
    private static void site41(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(42);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(42,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(42,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 43, type7. A literal key with a literal value.
     */
    private static void site42(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(43);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(43,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(43,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 44, type7. A literal key with a literal value.
     */
    private static void site43(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(44);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(44,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(44,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 45, type7. Records the logs directory string.
     */
    private static void site44(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(45);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(45,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(45,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 46, type7. A literal key with a literal value.
     */
    private static void site45(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(46);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(46,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(46,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 47, type7. Records the first path built under logs, produced by site48.
     */
    private static void site46(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(47);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(47,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(47,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 48, type7. A literal key with a literal value.
     */
    private static void site47(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(48);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(48,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(48,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 49, type3. Builds the first file path under logs from one element.
     */
    private static Path site48(
        Object site0,
        String[] site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(49);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(49,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type3(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(49,
                    null, e);
            }
        }
        Path any;
        try {
            any = (Path)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 50, type7. Records the second path built under logs, produced by site50.
     */
    private static void site49(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(50);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(50,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(50,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 51, type3. Builds the second file path under logs from one element.
     */
    private static Path site50(
        Object site0,
        String[] site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(51);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(51,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type3(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(51,
                    null, e);
            }
        }
        Path any;
        try {
            any = (Path)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * Cell 52, type7. A literal key with a literal value.
     */
    private static void site51(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(52);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(52,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(52,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 53, type7. Records binDir; it is the last setting before the daemon calls.
     */
    private static void site52(
        Object site0,
        Object site1,
        Object site2
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(53);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(53,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type7(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(53,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(
                    site0,
                    site1,
                    site2
                );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 54, type10 (Object)void. First of the two final calls on the daemon.
     */
    private static void site53(Object site0) {
        Linkage __linkage_site0 = Linkage.cells.get(54);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(54,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type10(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(54,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(site0);
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * (Object)void, shared by the two daemon calls site53 and site54.
     */
    private static MethodType type10() {
        Class[] ptypes = {
            Object.class
        };
        return MethodType.methodType(
            void.class,
            ptypes
        );
    }

    /**
     * Cell 55, type10. Second and last daemon call; it runs only if site53 returned normally.
     */
    private static void site54(Object site0) {
        Linkage __linkage_site0 = Linkage.cells.get(55);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(55,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type10(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(55,
                    null, e);
            }
        }
        try {
            ((CallSite)
                __linkage_site0.get())
                .getTarget()
                .invokeExact(site0);
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
    }

    /**
     * Cell 56, the highest index and the last slot of the 57-cell array. Type11 (Object,
     * Object)InputStream; opens the resource for an owner class and a path.
     */
    private static InputStream site55(
        Object site0,
        Object site1
    ) {
        Linkage __linkage_site0 = Linkage.cells.get(56);
        if (__linkage_site0 == null) {
            try {
                __linkage_site0 = Linkage.keep(56,
                    Linkage.site(
                        handle0(),
                        MethodHandles.lookup(),
                        "",
                        (MethodType) type11(),
                        ""
                    ), null);
            } catch (LinkageError e) {
                __linkage_site0 = Linkage.keep(56,
                    null, e);
            }
        }
        InputStream any;
        try {
            any = (InputStream)
                ((CallSite)
                    __linkage_site0.get())
                    .getTarget()
                    .invokeExact(
                        site0,
                        site1
                    );
        } catch (Throwable any$) {
            throw Linkage.pass(any$);
        }
        return any;
    }

    /**
     * (Object, Object)InputStream, used only by site55.
     */
    private static MethodType type11() {
        Class[] ptypes = {
            Object.class,
            Object.class
        };
        return MethodType.methodType(
            InputStream.class,
            ptypes
        );
    }

    /**
     * Holds one linking result: either a value (a CallSite or MethodHandle) or the LinkageError
     * that linking raised. The static cells array shares these results across all helpers and
     * threads.
     */
    private static final class Linkage {
        /**
         * 57 slots, indexed 0 to 56; each siteN helper and handle0 use a fixed index. Adding a
         * helper means growing this size, or get and compareAndSet throw
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(57);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value =value;
            this.error =error;
        }

        /**
         * compareAndSet only installs when the slot is still null, so the first result wins.
         * Reading the slot back gives every racing caller that same Linkage, even one whose own
         * attempt lost.
         */
        static Linkage keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site,null,
                new Linkage(value,error)
            );
            return cells.get(site);
        }

        /**
         * A cached error is rethrown on every call, so a site that failed to link fails the same
         * way each time.
         */
        Object get() {
            if (error != null)
                throw error;

            return value;
        }

        /**
         * Calls the bootstrap with args (Lookup, name, type, data), then checks that the result is
         * a CallSite whose target type equals args[2]. A mismatch raises WrongMethodTypeException,
         * which becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            Object made;
            try {
                made =bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            return made;
        }

        /**
         * Needs a bootstrap handle whose first parameter is a Lookup and that takes at least two
         * parameters. It invokes the handle and passes the result through identity of the class at
         * args[2], which converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            Object made;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) !=MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                made =MethodHandles.identity(((Class)args[2])).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            return made;
        }

        /**
         * Maps a reflective failure to a LinkageError. A cause that is already a LinkageError is
         * returned as is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and
         * anything else IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError linkage =new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage =new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage =new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage =new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original exception's own cause when it has one,
            // otherwise the exception itself, so the root problem stays reachable.
            linkage.initCause((error.getCause()==null)?
            error :
            error.getCause());
            return linkage;
        }

        /**
         * Same rethrow trick as throwsAny: the erased cast lets any Throwable leave without a
         * throws clause, and the return type lets callers write throw pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T)error;
        }
    }
}
