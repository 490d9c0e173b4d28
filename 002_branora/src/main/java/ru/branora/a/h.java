/*
 * Runs a daemon object between two log lines, and reaches every call through method handles that
 * are linked lazily at run time. Each private helper owns one slot of Linkage.cells. On first use
 * a helper asks bootstrap, through the handle from bootstrapHandle, for a CallSite whose target
 * type must equal the helper's own MethodType, stores that site or the LinkageError in its slot,
 * and then invokes the site's target. bootstrap decodes the target's class, name and descriptor
 * from its last string argument. Slots are set only once, so a failed link is rethrown on every
 * later call rather than retried.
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

public class h {

    private static final Logger LOG = LoggerFactory.getLogger(h.class);

    /**
     * The first log line is written before the daemon runs and the second after it returns; if
     * invokeVoid throws, the second line is skipped and the exception propagates unchanged through
     * Linkage.pass.
     */
    public static void a(b_2 daemon) {
        LOG.info(g$a.V(""), callStringPair(toC2(daemon), g$a.V("")));
        invokeVoid(daemon);
        LOG.info(g$a.V(""), stringPair2(toC2Again(daemon), g$a.V("")));
    }

    // Decodes the owner class, member name and descriptor packed into string2 with a key
    // taken from string, then links the call site to the static or virtual target.
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType, String string2) {
        Exception exception3 = null;
        int n = 0;
        // The loop body runs at most once: n is set to 2 before any work, so after the catch
        // continues the condition fails and the method falls through to BootstrapMethodError.
        while (n == 0) {
            MethodHandle methodHandle;
            try {
                n = 2;
                int n5 = 0;
                int n6 = 0;
                int n7 = 0;
                int n8 = 0;
                int[] nArray = new int[4];
                char[] cArray2 = string.toCharArray();
                // The key is built from the first eight chars of string, paired into four ints
                // with the odd char in the high half, e.g. nArray[0] = char1 << 16 | char0; a
                // string shorter than eight chars throws here and ends in BootstrapMethodError.
                nArray[0] = cArray2[1] << 16 | cArray2[0];
                nArray[1] = cArray2[3] << 16 | cArray2[2];
                nArray[2] = cArray2[5] << 16 | cArray2[4];
                nArray[3] = cArray2[7] << 16 | cArray2[6];
                char[] cArray = string2.toCharArray();
                int n4 = cArray.length;
                for (int n2 = 0; n2 < n4; ++n2) {
                    // At the start of every eight-char block the state words n5 to n8 are stirred
                    // for 48 rounds, mixing in key word n3 % 4 plus the round number; state
                    // carries over between blocks, so each block gets a different keystream and
                    // chars must be decoded in order from index 0.
                    if (n2 % 8 == 0) {
                        for (int n3 = 0; n3 <= 47; ++n3) {
                            n6 = n6 + n5 + (n5 << 6 ^ n5 >> 8) + (nArray[n3 % 4] + n3);
                            n5 = n5 + n6 + (n6 << 6 ^ n6 >> 8) + (nArray[n3 % 4] + n3);
                            n8 = n8 + n7 + (n7 << 6 ^ n7 >> 8) + (nArray[n3 % 4] + n3);
                            n7 = n7 + n8 + (n8 << 6 ^ n8 >> 8) + (nArray[n3 % 4] + n3);
                        }
                    }
                    // Even positions take the high half of n5 or n7 and odd positions the low half
                    // of n6 or n8, with the (char) cast keeping 16 bits; positions 4 to 7 reuse
                    // the words of 0 to 3.
                    switch (n2 % 8) {
                        case 0: {
                            cArray[n2] = (char)(n5 >> 16 ^ cArray[n2]);
                            break;
                        }
                        case 1: {
                            cArray[n2] = (char)(n6 ^ cArray[n2]);
                            break;
                        }
                        case 2: {
                            cArray[n2] = (char)(n7 >> 16 ^ cArray[n2]);
                            break;
                        }
                        case 3: {
                            cArray[n2] = (char)(n8 ^ cArray[n2]);
                            break;
                        }
                        case 4: {
                            cArray[n2] = (char)(n5 >> 16 ^ cArray[n2]);
                            break;
                        }
                        case 5: {
                            cArray[n2] = (char)(n6 ^ cArray[n2]);
                            break;
                        }
                        case 6: {
                            cArray[n2] = (char)(n7 >> 16 ^ cArray[n2]);
                            break;
                        }
                        case 7: {
                            cArray[n2] = (char)(n8 ^ cArray[n2]);
                            break;
                        }
                    }
                }
                // Decoded layout: a kind tag at index 0, class-name length L at index 1 and the
                // class name from index 2; index L + 2 holds the member-name length M, the name
                // starts at L + 3 and the descriptor fills the rest from L + M + 3. With L = 5 and
                // M = 3 the name is chars 8 to 10 and the descriptor starts at 11.
                Class<?> clazz = Class.forName(new String(cArray, 2, cArray[1]));
                MethodHandle resolved;
                // Only the one case constant selects findStatic; any other tag resolves an
                // instance method with findVirtual, whose handle takes the receiver as an extra
                // first parameter.
                switch (cArray[0]) {
                    case '\u00b8': {
                        // The descriptor is parsed with this class's loader, so its types must be
                        // visible to that loader; a type it cannot find throws and ends in
                        // BootstrapMethodError.
                        resolved = lookup.findStatic(clazz, new String(cArray, cArray[1] + 3, cArray[cArray[1] + 2]), MethodType.fromMethodDescriptorString(new String(cArray, cArray[1] + cArray[cArray[1] + 2] + 3, cArray.length - (cArray[1] + cArray[cArray[1] + 2] + 3)), h.class.getClassLoader()));
                        break;
                    }
                    default: {
                        resolved = lookup.findVirtual(clazz, new String(cArray, cArray[1] + 3, cArray[cArray[1] + 2]), MethodType.fromMethodDescriptorString(new String(cArray, cArray[1] + cArray[cArray[1] + 2] + 3, cArray.length - (cArray[1] + cArray[cArray[1] + 2] + 3)), h.class.getClassLoader()));
                        break;
                    }
                }
                // asType adapts the resolved handle to the call site's declared type, e.g. casting
                // Object arguments to the target's real parameter types; a shape that cannot be
                // adapted throws and lands in the catch.
                methodHandle = resolved.asType(methodType);
            }
            catch (Exception exception2) {
                exception3 = exception2;
                continue;
            }
            // A ConstantCallSite keeps this target permanently, which is what lets each helper
            // cache the site in its slot.
            return new ConstantCallSite(methodHandle);
        }
        throw new BootstrapMethodError();
    }

    private static String callStringPair(Object object, Object object2) {
        // Slot 0 belongs to this helper alone; stringPair2 has the same MethodType but uses slot
        // 4, so the two link separate sites that may reach different targets.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            Object callSite;
            try {
                callSite = Linkage.site(h.bootstrapHandle(), MethodHandles.lookup(), "", h.stringPairType(), "");
                // keep publishes only the first value stored in the slot, so when two threads link
                // at once both go on to use whichever site won.
                linkage = Linkage.keep(0, callSite, null);
            }
            catch (LinkageError linkageError) {
                // A link failure is cached as well, so every later call rethrows this same
                // LinkageError from linkage.get().
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the call's static types to match the target type exactly, hence
            // Object arguments and a direct cast to String; Linkage.site already checked that the
            // target has stringPairType.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(object, object2);
        }
        catch (Throwable throwable) {
            // pass rethrows the original throwable unchanged, checked exceptions included, so
            // callers see the target's own exception and not a wrapper.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Finds a static method of h whose type is bootstrapType, the same shape as bootstrap, and
     * caches the handle in slot 1, which every helper shares.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(h.class, "", h.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective failure is first turned into the matching LinkageError by failure,
                // so slot 1 stores errors in the same form as the other slots.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        // The order Lookup, String, MethodType, String must match both bootstrap's parameters and
        // the arguments each helper passes to Linkage.site.
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringPairType() {
        Class<?>[] classArray = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(String.class, classArray);
    }

    private static c_2 toC2(Object object) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            Object callSite;
            try {
                callSite = Linkage.site(h.bootstrapHandle(), MethodHandles.lookup(), "", h.objectToC2Type(), "");
                linkage = Linkage.keep(2, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (c_2)((CallSite)linkage.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType objectToC2Type() {
        Class<?>[] classArray = new Class<?>[]{Object.class};
        return MethodType.methodType(c_2.class, classArray);
    }

    private static void invokeVoid(Object object) {
        // Slot 3; the target's result type is void, so nothing comes back to a.
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            Object callSite;
            try {
                callSite = Linkage.site(h.bootstrapHandle(), MethodHandles.lookup(), "", h.objectToVoidType(), "");
                linkage = Linkage.keep(3, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType objectToVoidType() {
        Class<?>[] classArray = new Class<?>[]{Object.class};
        return MethodType.methodType(Void.TYPE, classArray);
    }

    private static String stringPair2(Object object, Object object2) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            Object callSite;
            try {
                callSite = Linkage.site(h.bootstrapHandle(), MethodHandles.lookup(), "", h.stringPairType(), "");
                linkage = Linkage.keep(4, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(object, object2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Slot 5 is separate from slot 2 even though both use objectToC2Type, so this helper links a
     * site of its own.
     */
    private static c_2 toC2Again(Object object) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            Object callSite;
            try {
                callSite = Linkage.site(h.bootstrapHandle(), MethodHandles.lookup(), "", h.objectToC2Type(), "");
                linkage = Linkage.keep(5, callSite, null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (c_2)((CallSite)linkage.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Holds one slot's link result: either the linked value or the LinkageError raised while
     * linking.
     */
    private static final class Linkage {
        /**
         * Six slots, indexed 0 to 5 by the helpers above; a null slot means that helper has not
         * linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet succeeds only on an empty slot, so a losing thread's result is dropped
            // and the re-read returns the winner's.
            Linkage.cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return Linkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with lookup, name, type and the extra string, and accepts
         * the result only if it is a CallSite.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            Object object;
            try {
                object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the requested MethodType; the check keeps a site of any other
                // shape out of the cache, where the helper's invokeExact would fail on every call.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error) {
                // Errors such as LinkageError pass through as they are so the helper's catch can
                // cache them; anything else, including the two checks above, is wrapped in
                // BootstrapMethodError, itself a LinkageError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return object;
        }

        /**
         * Runs a bootstrap handle that should return a plain value rather than a CallSite, after
         * requiring at least two parameters with a Lookup first.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on identity of the class at objectArray[2] converts the returned value to
                // that type, so a value of the wrong type fails here and is wrapped.
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError that ordinary linking would raise: its
         * cause if that already is one, otherwise IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError by exception type, and IncompatibleClassChangeError for anything else.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error keeps the underlying cause, or the reflective exception itself when
            // that has no cause.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * The cast to T is erased, so the throwable is rethrown as it is, checked or not; the
         * method never returns, and its RuntimeException return type only lets callers write throw
         * pass(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
