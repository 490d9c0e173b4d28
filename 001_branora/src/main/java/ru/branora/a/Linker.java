/*
 * Runs a logging and processing sequence through call sites that are linked on first use and
 * cached in slots. Each wrapper such as joinLeft or consume first checks its slot in
 * Linkage.cells. On a miss it fetches the bootstrap method handle (slot 1), asks it to decode a
 * payload into an owner class, method name and descriptor, and stores the resulting
 * ConstantCallSite or the LinkageError. It then invokes the site's target. Because failures are
 * cached too, a slot that failed to link rethrows the same error on every later call.
 */
package ru.branora.a;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Linker {
    private static final Logger LOG = LoggerFactory.getLogger(Linker.class);

    /**
     * Logs a line built through slots 2 and 0, runs the slot 3 call on the argument, then logs a
     * line built through slots 5 and 4, in that order.
     */
    public static void process(b_2 daemon) {
        LOG.info(d$i.p(""), joinLeft(toSource(daemon), d$i.p("")));
        consume(daemon);
        LOG.info(d$i.p(""), joinRight(toTarget(daemon), d$i.p("")));
    }

    // Decodes the payload with a key taken from the name and binds the resulting method to a call site.
    private static Object bootstrap(Object lookup, Object keyName, Object type, Object payload) {
        char[] data = null;
        int[] key;
        int stateA = 0, stateB = 0, stateC = 0, stateD = 0;
        MethodHandle handle = null;
        // The loop body runs only once: stop is set to true before any work, and any exception
        // leaves through the catch as a BootstrapMethodError.
        for (boolean stop = false; !stop; ) {
            try {
                stop = true;
                key = new int[4];
                char[] name;
                try {
                    name = ((char[]) keyName);
                } catch (Exception e) {
                    name = ((String) keyName).toCharArray();
                }
                // Each key word packs two name chars, with the odd-index char in the high 16 bits
                // and the even-index char in the low 16 bits; the name must have at least eight
                // chars.
                key[0] = name[1] << 16 | name[0];
                key[1] = name[3] << 16 | name[2];
                key[2] = name[5] << 16 | name[4];
                key[3] = name[7] << 16 | name[6];
                char[] input;
                try {
                    input = ((char[]) payload);
                } catch (Exception e) {
                    input = ((String) payload).toCharArray();
                }
                for (int i = 0, len = input.length; i < len; i++) {
                    // The four state words are remixed with 48 rounds before every block of eight
                    // chars (i = 0, 8, 16 ...). They are never reset, so each block's keystream
                    // depends on all earlier rounds.
                    if (i % 8 == 0) {
                        for (int j = 0; j <= 47; j++) {
                            stateB += stateA + ((stateA << 6) ^ (stateA >> 8)) + (key[j % 4] + j);
                            stateA += stateB + ((stateB << 6) ^ (stateB >> 8)) + (key[j % 4] + j);
                            stateD += stateC + ((stateC << 6) ^ (stateC >> 8)) + (key[j % 4] + j);
                            stateC += stateD + ((stateD << 6) ^ (stateD >> 8)) + (key[j % 4] + j);
                        }
                    }
                    // Since >> binds tighter than ^, even positions XOR with the shifted state
                    // (the high half of stateA or stateC after the cast to char). Odd positions
                    // XOR with the low 16 bits of stateB or stateD.
                    switch (i % 8) {
                        case 0:
                            // Decoding happens in place. For a char[] payload the caller's array
                            // is overwritten; for a String payload it works on the fresh array
                            // from toCharArray.
                            data = input;
                            data[i] = (char) (data[i] ^ stateA >> 16);
                            break;
                        case 1:
                            data[i] = (char) (data[i] ^ stateB);
                            break;
                        case 2:
                            data[i] = (char) (data[i] ^ stateC >> 16);
                            break;
                        case 3:
                            data[i] = (char) (data[i] ^ stateD);
                            break;
                        case 4:
                            data[i] = (char) (data[i] ^ stateA >> 16);
                            break;
                        case 5:
                            data[i] = (char) (data[i] ^ stateB);
                            break;
                        case 6:
                            data[i] = (char) (data[i] ^ stateC >> 16);
                            break;
                        case 7:
                            data[i] = (char) (data[i] ^ stateD);
                            break;
                    }
                }
                // Decoded layout is opcode at 0, owner length n at 1, owner name at 2..n+1,
                // method-name length m at n+2, then the name, then the descriptor to the end. For
                // example, n = 5 and m = 3 put the name at 8..10 and the descriptor from index 11.
                Class<?> owner = Class.forName(new String(data, 2, data[1]));
                // Opcode 0xB8 links a static method; every other value is looked up as a virtual
                // method on the owner.
                switch (data[0]) {
                    case 0xB8: //INVOKESTATIC
                        handle = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), Linker.class.getClassLoader()));
                        break;
                    default:
                        handle = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), Linker.class.getClassLoader()));
                        break;
                }
                // Adapts the found handle to the exact call-site type so that invokeExact in the
                // wrappers matches it.
                handle = handle.asType(((MethodType) type));
            } catch (Exception e) {
                throw new BootstrapMethodError();
            }
        }
        return new ConstantCallSite(handle);
    }

    private static String joinLeft(Object value, Object text) {
        // Slot 0: a two-argument String-returning site. A failed link is stored as well, so it is
        // not retried.
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringPairType(), ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static argument and return types to match the site type
            // (Object, Object)String exactly, hence the String cast on the result.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value, text);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 1 caches the handle to a static Linker method of type (Object, Object, Object,
     * Object)Object. All other slots pass it to Linkage.site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(Linker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached and rethrown like JVM linkage errors.
                cell = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                cell = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringPairType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2: a one-argument site returning c_2.
     */
    private static c_2 toSource(Object value) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", c2Type(), ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(2, null, e);
            }
        }
        try {
            return (c_2) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType c2Type() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(c_2.class, parameters);
    }

    /**
     * Slot 3: a one-argument site returning void, so its result is not used.
     */
    private static void consume(Object value) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(3, null, e);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 4: same shape as slot 0 but linked and cached independently.
     */
    private static String joinRight(Object value, Object text) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringPairType(), ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value, text);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 5: same shape as slot 2 but with its own slot.
     */
    private static c_2 toTarget(Object value) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", c2Type(), ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(5, null, e);
            }
        }
        try {
            return (c_2) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Lazily linked call sites, kept once per slot together with any linkage failure.
    private static final class Linkage {
        /**
         * Six slots, one per wrapper or handle above. A slot stays null until its first link
         * attempt.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(6);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static Linkage keep(int index, Object value, LinkageError error) {
            // Only the first Linkage stored in a slot survives. A racing thread's result is
            // discarded and it receives the winner, so every caller sees one site.
            cells.compareAndSet(index, null, new Linkage(value, error)); return cells.get(index);
        }
        /**
         * A cached error is rethrown as the same instance on every call.
         */
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... arguments) {
            // Arguments are lookup, name, type and payload, so arguments[2] is the requested type.
            // The check rejects a site whose target type differs. Errors pass through unchanged;
            // other throwables are wrapped.
            try { Object made = bootstrap.invokeWithArguments(arguments); if (!(made instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException(); return made; }
            catch (Error error) { throw error; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); }
            catch (Error error) { throw error; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused as is. Otherwise the later if statements choose the
            // most specific error, falling back to IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause()); return error;
        }
        /**
         * Rethrows any Throwable, checked ones included, without wrapping: the unchecked cast to T
         * is erased. The declared return type lets callers write throw Linkage.pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
