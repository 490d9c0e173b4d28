/*
 * Builds a file path from looked-up strings and records it on a session object, routing the
 * working calls through call sites that are linked at runtime instead of direct invocations. Each
 * private helper checks its own slot in Linkage.cells, links on first use by running the bootstrap
 * II through Linkage.site, then calls the resulting target with invokeExact. II decodes a char
 * payload with a key-driven keystream to recover an owner class, method name and descriptor, and
 * resolves a static or virtual method from them. The bootstrap handle in cell 1 must resolve
 * before any other cell can link, and cached failures make a bad link fail the same way on every
 * later call.
 */
package ru.branora.a.a;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReferenceArray;

import ru.branora.a.b_2;
import ru.branora.a.c_2;
import ru.branora.a.h;

/**
 * Holds the entry method a and one private helper per call site; each helper owns a fixed cell
 * index in Linkage.cells (0 and 2 through 9), with cell 1 reserved for the bootstrap handle
 * itself.
 */
public final class c extends h {
    /**
     * Runs strictly in sequence: createConfig is evaluated first because its assignment sits
     * inside the argument to openSession, and each path value feeds the next call. Every helper
     * links only on its first use, so the first run pays the bootstrap cost once per cell.
     */
    public static void a(String... args) {
        b_2 daemon;
        c_2 config = openSession(daemon = createConfig());
        File installerBaseDir = toFile(new File(lookupString(a$b.l(""))));
        String projectBaseDir = normalize(installerBaseDir);
        String baseDir = resolveSibling(projectBaseDir, new String[]{a$b.l("")}).toString();
        Path daemonPath = resolvePath(baseDir, new String[]{a$b.l(""), a$b.l("")});
        store(config, a$b.l(""), daemonPath.toString());
        apply(config, a$b.l(""), a$b.l(""));
        // Receives the same b_2 instance that was passed to openSession at the start.
        a(daemon);
    }

    // Call site bootstrap: decrypts the owner class, member name and descriptor, then links a static or virtual method
    private static Object II(Object lookup, Object keyObject, Object type, Object dataObject) {
        // attempted is set before any work, so an exception at any step ends the loop on the next
        // check and falls through to a BootstrapMethodError that carries no cause.
        boolean attempted = false;
        while (!attempted) {
            MethodHandle handle;
            try {
                attempted = true;
                int state0 = 0;
                int state1 = 0;
                int state2 = 0;
                int state3 = 0;
                int[] seeds = new int[4];
                boolean keyTried = false;
                char[] key;
                // Accepts the key as either char[] or String. The first pass tries the array cast,
                // a ClassCastException sends control back with keyTried set, and the second pass
                // takes the String branch. A char[] is used as is, while a String yields a fresh
                // copy.
                while (true) {
                    if (keyTried) {
                        key = ((String) keyObject).toCharArray();
                        break;
                    }
                    try {
                        keyTried = true;
                        key = (char[]) keyObject;
                    } catch (Exception castFailure) {
                        continue;
                    }
                    break;
                }
                // Packs eight key chars into four 32-bit seeds, with the odd char in the upper
                // half. For example, key[0] = 0x0041 and key[1] = 0x0002 give seeds[0] =
                // 0x00020041. A key shorter than eight chars throws and ends in
                // BootstrapMethodError.
                seeds[0] = key[1] << 16 | key[0];
                seeds[1] = key[3] << 16 | key[2];
                seeds[2] = key[5] << 16 | key[4];
                seeds[3] = key[7] << 16 | key[6];
                boolean dataTried = false;
                char[] data;
                // Uses the same char[]-or-String handling as the key. A char[] is decoded in
                // place, so the caller's array is overwritten.
                while (true) {
                    if (dataTried) {
                        data = ((String) dataObject).toCharArray();
                        break;
                    }
                    try {
                        dataTried = true;
                        data = (char[]) dataObject;
                    } catch (Exception castFailure) {
                        continue;
                    }
                    break;
                }
                int length = data.length;
                for (int index = 0; index < length; index++) {
                    // Reseed the keystream every eight chars
                    if (index % 8 == 0) {
                        // Forty-eight mixing rounds advance all four state words, cycling through
                        // the seeds by round % 4. Each block of eight chars therefore gets state
                        // that depends on every earlier block.
                        for (int round = 0; round <= 47; round++) {
                            state1 += state0 + (state0 << 6 ^ state0 >> 8) + (seeds[round % 4] + round);
                            state0 += state1 + (state1 << 6 ^ state1 >> 8) + (seeds[round % 4] + round);
                            state3 += state2 + (state2 << 6 ^ state2 >> 8) + (seeds[round % 4] + round);
                            state2 += state3 + (state3 << 6 ^ state3 >> 8) + (seeds[round % 4] + round);
                        }
                    }
                    // Even positions take the high 16 bits of state0 or state2, and odd positions
                    // take the low 16 bits of state1 or state3, truncated by the char cast. Within
                    // a block, positions 0 and 4 share state0, as do 1 and 5, 2 and 6, and 3 and
                    // 7.
                    switch (index % 8) {
                        case 0:
                            data[index] = (char) (state0 >> 16 ^ data[index]);
                            break;
                        case 1:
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
                        default:
                            break;
                    }
                }
                // Layout: [opcode, owner length, owner..., name length, name..., descriptor...]
                Class owner = Class.forName(new String(data, 2, data[1]));
                // Offsets follow from the two length chars. With data[1] = 5, the owner is
                // data[2..6], the name length sits at data[7] and the name starts at data[8]. With
                // a name length of 3, the descriptor runs from data[11] to the end, which is
                // data[1] + data[data[1] + 2] + 3.
                MethodHandle target;
                switch (data[0]) {
                    // 0xB8 is the JVM invokestatic opcode, so that tag selects findStatic; any
                    // other tag is resolved as a virtual method on owner.
                    case '\u00b8':
                        target = ((MethodHandles.Lookup) lookup)
                                .findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), c.class.getClassLoader()));
                        break;
                    default:
                        target = ((MethodHandles.Lookup) lookup)
                                .findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), c.class.getClassLoader()));
                        break;
                }
                // asType adapts the found handle to the call-site type the caller requested, which
                // Linkage.site then compares exactly against that same type.
                handle = target.asType((MethodType) type);
            } catch (Exception failure) {
                continue;
            }
            // ConstantCallSite fixes the target, so the resolved method never changes for this
            // site.
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    /**
     * Links cell 0 on first call and invokes it with invokeExact, which needs the static types
     * here, (Object)c_2, to match openSessionType exactly. Changing a cast or argument type on
     * either side would throw WrongMethodTypeException.
     */
    private static c_2 openSession(Object p0) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", openSessionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // A linkage failure is cached like a success, so every later call rethrows the
                // same error from get instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (c_2) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds a MethodHandle for the bootstrap, not a CallSite. Every other helper calls this
     * first, so the handle is resolved once and shared.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(c.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted into a LinkageError so they fit the
                // same cached error slot as the catch below.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Four Object parameters and an Object result match II's signature, which findStatic requires
     * exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType openSessionType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(c_2.class, parameters);
    }

    private static b_2 createConfig() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", createConfigType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (b_2) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType createConfigType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(b_2.class, parameters);
    }

    private static String lookupString(Object p0) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType stringLookupType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static Path resolvePath(Object p0, String[] p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolvePathType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType resolvePathType() {
        Class<?>[] parameters = {Object.class, String[].class};
        return MethodType.methodType(Path.class, parameters);
    }

    /**
     * Shares resolvePathType with resolvePath but owns cell 5, so the two sites bind independently
     * with the same (Object, String[])Path shape.
     */
    private static Path resolveSibling(Object p0, String[] p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolvePathType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Reuses stringLookupType, one Object in and a String out, on its own cell 6.
     */
    private static String normalize(Object p0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static File toFile(Object p0) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toFileType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (File) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType toFileType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(File.class, parameters);
    }

    /**
     * The void site type means invokeExact must stay a bare statement; using its result would
     * change the call's type and fail the exact match.
     */
    private static void store(Object p0, Object p1, Object p2) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType consumerType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void apply(Object p0, Object p1, Object p2) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached per cell together with any linkage failure
    private static final class Linkage {
        /**
         * Ten cells, indices 0 to 9, one per helper; a null entry means that cell is not yet
         * linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer install a value. A thread that loses the race
         * drops its own result and returns the winner's, so all callers see one linkage per cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure takes priority over value, which is null in that case.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Passes arguments to the bootstrap in order (lookup, name, type, extra), so arguments[2]
         * is the requested MethodType that the produced target must equal exactly.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with MethodHandles.Lookup first. Its
         * result then passes through an identity handle for the class in arguments[2], which casts
         * it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception is mapped by type:
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException get their Error
         * counterparts, anything else becomes IncompatibleClassChangeError, and the original or
         * its cause is kept as the cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * The unchecked cast to T is erased, so any Throwable, including a checked one, is thrown
         * as is. The RuntimeException return type lets callers write throw pass(...) so the
         * compiler treats the branch as ending.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
