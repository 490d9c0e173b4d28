/*
 * Runs a startup sequence that gets a b_2 object, derives a c_2 from it, builds a path string,
 * stores two entries in the c_2 and ends by calling a with the b_2. Every one of those calls goes
 * through a typed wrapper that calls fromCell with a fixed slot number. fromCell links a CallSite
 * for that slot once, through bootstrap, then invokes its target. bootstrap unpacks its encoded
 * argument into an owner class, a method name and a descriptor, and resolves a static or virtual
 * handle. Each slot caches its link result, error included, so later calls reuse it.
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
import ru.branora.a.g;

public final class b extends g {

    /**
     * Order matters: b2 runs first because its result is the argument c2 uses to produce the
     * config, and the same b_2 is passed to a at the end.
     */
    public static void a(String... args) {
        b_2 daemon;
        c_2 config = c2(daemon = b2());
        String installerBaseDirPath = string(d$a.R(""));
        // The path is built inside out: a File from the base directory, string2 on that File,
        // path2 with one extra segment, then path with two more. path and path2 share a type but
        // use different slots, so they can bind to different methods.
        String daemonPath = path(
                path2(string2(file(new File(installerBaseDirPath))), new String[]{d$a.R("")}).toString(),
                new String[]{d$a.R(""), d$a.R("")}).toString();

        consume(config, d$a.R(""), daemonPath);
        consume2(config, d$a.R(""), d$a.R(""));

        a(daemon);
    }

    /**
     * Needs a name of at least eight characters, because the key is read from its first eight
     * chars. A shorter name fails with an index exception, which the catch below turns into
     * BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        MethodHandle handle;
        try {
            int state0 = 0;
            int state1 = 0;
            int state2 = 0;
            int state3 = 0;
            int[] key = new int[4];
            char[] nameChars = name.toCharArray();
            // Each pair of name chars packs into one int, with the lower-indexed char in the low
            // 16 bits; for example 'a','b' gives 0x00620061.
            key[0] = nameChars[1] << 16 | nameChars[0];
            key[1] = nameChars[3] << 16 | nameChars[2];
            key[2] = nameChars[5] << 16 | nameChars[4];
            key[3] = nameChars[7] << 16 | nameChars[6];
            char[] data = encoded.toCharArray();
            int length = data.length;
            for (int i = 0; i < length; ++i) {
                // the keystream is advanced once every eight characters
                if (i % 8 == 0) {
                    // Forty-eight rounds mix the four state words in pairs (state0/state1 and
                    // state2/state3) with a key word plus the round number. The states carry over
                    // between blocks, so each block of eight chars gets fresh keystream.
                    for (int round = 0; round <= 47; ++round) {
                        state1 += state0 + (state0 << 6 ^ state0 >> 8) + (key[round % 4] + round);
                        state0 += state1 + (state1 << 6 ^ state1 >> 8) + (key[round % 4] + round);
                        state3 += state2 + (state2 << 6 ^ state2 >> 8) + (key[round % 4] + round);
                        state2 += state3 + (state3 << 6 ^ state3 >> 8) + (key[round % 4] + round);
                    }
                }

                // Even positions XOR with the upper 16 bits of state0 or state2, and odd positions
                // with the low 16 bits of state1 or state3, via the char cast. Positions 4 to 7
                // reuse the words of positions 0 to 3.
                switch (i % 8) {
                    case 0 -> data[i] = ((char) (state0 >> 16 ^ data[i]));
                    case 1 -> data[i] = ((char) (state1 ^ data[i]));
                    case 2 -> data[i] = ((char) (state2 >> 16 ^ data[i]));
                    case 3 -> data[i] = ((char) (state3 ^ data[i]));
                    case 4 -> data[i] = ((char) (state0 >> 16 ^ data[i]));
                    case 5 -> data[i] = ((char) (state1 ^ data[i]));
                    case 6 -> data[i] = ((char) (state2 >> 16 ^ data[i]));
                    case 7 -> data[i] = ((char) (state3 ^ data[i]));
                    default -> {
                    }
                }
            }

            // decoded layout: kind, owner length, owner, name length, name, descriptor
            Class<?> owner = Class.forName(new String(data, 2, data[1]));
            MethodHandle found;
            // 0xB8 is the invokestatic opcode
            if (data[0] == '\u00b8') {
                // With an owner length of 5, the owner fills indices 2 to 6, the name length sits
                // at index 7 and the name starts at 8. The descriptor starts right after the name
                // and runs to the end of the array.
                found = lookup.findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                        MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), b.class.getClassLoader()));
            } else {
                found = lookup.findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                        MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), b.class.getClassLoader()));
            }
            // asType adapts the handle to the requested call-site type, which is the type
            // invokeBootstrap later checks with equals.
            handle = found.asType(type);
        } catch (Exception e) {
            // Any failure, such as a bad index, an unknown class or a missing method, becomes a
            // BootstrapMethodError without a cause.
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    private static c_2 c2(Object target) {
        return (c_2) fromCell(0, type$c_2$Object(), target);
    }

    /**
     * Slot 1 caches the bootstrap method handle. A failed lookup is stored as a LinkageError, so
     * every later call throws that same error again.
     */
    private static MethodHandle handle$0() {
        Object linked;
        if ((linked = Callsite.cells.get(1)) == null) {
            try {
                linked = Callsite.create(1,
                        MethodHandles.lookup().findStatic(b.class, "", type$Object$Lookup$String$MethodType$String()),
                        null);
            } catch (ReflectiveOperationException exception) {
                linked = Callsite.create(1, null, Callsite.asLinkageError(exception));
            } catch (LinkageError error) {
                linked = Callsite.create(1, null, error);
            }
        }

        return (MethodHandle) ((Callsite) linked).get();
    }

    /**
     * Matches bootstrap's own signature, so findStatic can resolve it.
     */
    private static MethodType type$Object$Lookup$String$MethodType$String() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$c_2$Object() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(c_2.class, parameters);
    }

    private static b_2 b2() {
        return (b_2) fromCell(2, type$b_2());
    }

    private static MethodType type$b_2() {
        Class<?>[] parameters = {};
        return MethodType.methodType(b_2.class, parameters);
    }

    private static String string(Object value) {
        return (String) fromCell(3, type$String$Object(), value);
    }

    private static MethodType type$String$Object() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static Path path(Object first, String[] more) {
        return (Path) fromCell(4, type$Path$Object$StringArray(), first, more);
    }

    private static MethodType type$Path$Object$StringArray() {
        Class<?>[] parameters = {Object.class, String[].class};
        return MethodType.methodType(Path.class, parameters);
    }

    private static Path path2(Object first, String[] more) {
        return (Path) fromCell(5, type$Path$Object$StringArray(), first, more);
    }

    private static String string2(Object value) {
        return (String) fromCell(6, type$String$Object(), value);
    }

    private static File file(Object value) {
        return (File) fromCell(7, type$File$Object(), value);
    }

    private static MethodType type$File$Object() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(File.class, parameters);
    }

    private static void consume(Object target, Object key, Object value) {
        fromCell(8, type$Void$Object$Object$Object(), target, key, value);
    }

    private static MethodType type$Void$Object$Object$Object() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void consume2(Object target, Object key, Object value) {
        fromCell(9, type$Void$Object$Object$Object(), target, key, value);
    }

    // links the call site of the given cell on first use and invokes its target
    private static Object fromCell(int index, MethodType type, Object... args) {
        Callsite linked;
        // The wrappers use slots 0 and 2 to 9, and handle$0 uses slot 1. The arguments follow
        // bootstrap's order: lookup, name, type, encoded.
        if ((linked = (Callsite) Callsite.cells.get(index)) == null) {
            try {
                linked = Callsite.create(index,
                        Callsite.invokeBootstrap(handle$0(), MethodHandles.lookup(), "", type, ""),
                        null);
            } catch (LinkageError error) {
                // Only LinkageError is cached here; because invokeBootstrap wraps any other
                // Throwable in BootstrapMethodError, every linking failure lands in this branch.
                linked = Callsite.create(index, null, error);
            }
        }

        try {
            // invokeWithArguments spreads the varargs into the target's parameters. Targets that
            // return void give null, which the void wrappers ignore.
            return ((CallSite) linked.get()).getTarget().invokeWithArguments(args);
        } catch (Throwable thrown) {
            // Passes the target's exception on unchanged, checked ones included.
            throw Callsite.rethrow(thrown);
        }
    }

    private static final class Callsite {
        /**
         * Slot index to Callsite record; the size of 10 covers slots 0 to 9.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(10);
        final Object value;
        final LinkageError error;

        Callsite(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Callsite create(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win. A thread that loses a race returns the
            // winner's record, so all threads agree on one result per slot.
            cells.compareAndSet(index, null, new Callsite(value, error));

            return (Callsite) cells.get(index);
        }

        /**
         * A record holding an error throws it on every read instead of returning a value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object invokeBootstrap(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType supplied by fromCell, so the linked target must match
                // the wrapper's type exactly.
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective lookup failures to their linkage counterparts. Later checks override
         * earlier ones, and IncompatibleClassChangeError is the fallback; the cause is the
         * exception's own cause when it has one, otherwise the exception itself.
         */
        static LinkageError asLinkageError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                error.initCause(exception.getCause() != null ? exception.getCause() : exception);
                return error;
            }
        }

        // rethrows any throwable without wrapping it
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original throwable is thrown as is. The
            // RuntimeException return type only lets callers write throw in front of the call.
            throw (T) thrown;
        }
    }
}
