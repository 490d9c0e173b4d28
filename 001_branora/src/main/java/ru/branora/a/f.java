/*
 * Runs one operation on the given object between two log lines, reaching those calls through
 * lazily linked call sites rather than direct calls. Each site helper, on first use, asks a static
 * bootstrap method of this class for a call site. It caches either the site or the linkage failure
 * in a fixed slot of Linkage.cells, then invokes the site's target. hN rebuilds a method reference
 * from an encoded char sequence and a key and returns it as a ConstantCallSite. Slot 1 caches the
 * bootstrap handle itself; slots 0 and 2 to 5 each cache one call site.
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

public class f {

    private static final Logger LOG = LoggerFactory.getLogger(f.class);

    public static void a(b_2 daemon) {
        // The first log message is built from a value read through site 2, before the void call
        // through site 3. The second message reads its value through site 5 after that call, so
        // the two lines can show the state before and after.
        LOG.info(d$i.p(""),
                stringSite0(valueSite0(daemon),
                        d$i.p("")));
        voidSite(daemon);
        LOG.info(d$i.p(""),
                stringSite1(valueSite1(daemon),
                        d$i.p("")));
    }

    // Decrypts an encoded method reference and binds it as a constant call site.
    private static Object hN(Object lookup,
                             Object keyData,
                             Object type,
                             Object reference) {
        try {
            char[] key;
            // The key may arrive as a char[] or a String. A failed cast falls through to the
            // String form, and any other type ends as BootstrapMethodError.
            try {
                key = (char[]) keyData;
            } catch (ClassCastException e) {
                key = ((String) keyData).toCharArray();
            }
            // Packs the first eight key chars into four ints, odd index in the high half. For
            // example, key[0]=0x0001 and key[1]=0x0002 give keyWords[0]=0x00020001. A key shorter
            // than eight chars throws and ends as BootstrapMethodError.
            int[] keyWords = new int[4];
            keyWords[0] = key[1] << 16 | key[0];
            keyWords[1] = key[3] << 16 | key[2];
            keyWords[2] = key[5] << 16 | key[4];
            keyWords[3] = key[7] << 16 | key[6];
            char[] data;
            // A char[] argument is decoded in place and so is changed for the caller. A String
            // yields a fresh array from toCharArray.
            try {
                data = (char[]) reference;
            } catch (ClassCastException e) {
                data = ((String) reference).toCharArray();
            }
            int s0 = 0;
            int s1 = 0;
            int s2 = 0;
            int s3 = 0;
            // The four state words start at zero and advance 48 rounds before each block of eight
            // chars. Each round mixes in one key word chosen by round % 4, plus the round number.
            // Decoding therefore depends only on the key and the char's position.
            for (int i = 0; i < data.length; ++i) {
                if (i % 8 == 0) {
                    for (int round = 0; round <= 47; ++round) {
                        s1 += s0 + (s0 << 6 ^ s0 >> 8) + (keyWords[round % 4] + round);
                        s0 += s1 + (s1 << 6 ^ s1 >> 8) + (keyWords[round % 4] + round);
                        s3 += s2 + (s2 << 6 ^ s2 >> 8) + (keyWords[round % 4] + round);
                        s2 += s3 + (s3 << 6 ^ s3 >> 8) + (keyWords[round % 4] + round);
                    }
                }
                // Each char is XORed with 16 bits of a state word. Positions 0 and 4 use the high
                // half of s0, 1 and 5 the low half of s1 (by the char cast), 2 and 6 the high half
                // of s2, and 3 and 7 the low half of s3.
                switch (i % 8) {
                    case 0:
                        data[i] = (char) ((s0 >> 16) ^ data[i]);
                        break;
                    case 1:
                        data[i] = (char) (s1 ^ data[i]);
                        break;
                    case 2:
                        data[i] = (char) ((s2 >> 16) ^ data[i]);
                        break;
                    case 3:
                        data[i] = (char) (s3 ^ data[i]);
                        break;
                    case 4:
                        data[i] = (char) ((s0 >> 16) ^ data[i]);
                        break;
                    case 5:
                        data[i] = (char) (s1 ^ data[i]);
                        break;
                    case 6:
                        data[i] = (char) ((s2 >> 16) ^ data[i]);
                        break;
                    case 7:
                        data[i] = (char) (s3 ^ data[i]);
                        break;
                }
            }
            // Decoded layout: data[0] selects the lookup kind and data[1] is the owner name length
            // L, with the name at index 2. data[L+2] is the method name length N, with the name at
            // L+3, and the method descriptor fills the rest. With L=3 and N=2, the owner is chars
            // 2..4, the name length sits at 5, the name is 6..7 and the descriptor starts at 8.
            Class<?> owner = Class.forName(new String(data, 2, data[1]));
            MethodHandle handle;
            // A value of 184 resolves a static method; any other value resolves a virtual one,
            // which takes the receiver as its first argument.
            switch (data[0]) {
                case 184:
                    handle = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), f.class.getClassLoader()));
                    break;
                default:
                    handle = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), f.class.getClassLoader()));
                    break;
            }
            // asType adapts the found handle to the type the site was requested with. A mismatch
            // throws and is reported, like every other failure here, as a BootstrapMethodError
            // without a cause.
            return new ConstantCallSite(handle.asType((MethodType) type));
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Holds the outcome of one lazy linkage, either a resolved value or the error that resolving
     * it raised.
     */
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot, and every racing thread then reads
         * back that same cell. Once a failure is stored it is never retried.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every later use of the slot, not only the first.
         */
        Object get() {
            if (null != this.error) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals args[2], the requested
         * type. Otherwise the caller's invokeExact would not match it. Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object v = bsm.invokeWithArguments(args);
                if (!(v instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) v).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return v;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Turns a reflective lookup exception into a LinkageError. A LinkageError cause is
         * returned as is. Otherwise the type is picked by the last matching check, falling back to
         * IncompatibleClassChangeError, and the cause is chained when present.
         */
        static LinkageError failure(ReflectiveOperationException throwable) {
            if (throwable.getCause() instanceof LinkageError) {
                return (LinkageError) throwable.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(throwable.getMessage());
            if (throwable instanceof IllegalAccessException) {
                e = new IllegalAccessError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(throwable.getMessage());
            }
            e.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            return e;
        }

        /**
         * The unchecked generic cast lets any throwable, checked ones included, leave a method
         * that does not declare it. Callers write throw pass(e) only to satisfy the compiler,
         * since pass itself never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String stringSite0(Object target,
                                      Object argument) {
        Linkage hash0 = Linkage.cells.get(0);
        if (null == hash0) {
            try {
                hash0 = Linkage.keep(0, Linkage.site(f.bootstrapHandle(), MethodHandles.lookup(), "", f.stringSiteType(), ""), null);
            } catch (LinkageError e) {
                hash0 = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's static type to equal the site type
            // (Object,Object)String exactly. This is why the parameters are declared as Object and
            // the result is cast.
            return (String) ((CallSite) hash0.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (null == linkage) {
            try {
                // Resolves a static method of this class with the four-Object signature from
                // bootstrapType. Reflective failures are mapped through Linkage.failure before
                // being cached.
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(f.class, "", f.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[4];
        params[0] = Object.class;
        params[1] = Object.class;
        params[2] = Object.class;
        params[3] = Object.class;
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        Class<?>[] params = new Class<?>[2];
        params[0] = Object.class;
        params[1] = Object.class;
        return MethodType.methodType(String.class, params);
    }

    private static c_2 valueSite0(Object target) {
        Linkage hash0 = Linkage.cells.get(2);
        if (null == hash0) {
            try {
                hash0 =
                        Linkage.keep(2, Linkage.site(f.bootstrapHandle(), MethodHandles.lookup(), "", f.valueSiteType(), ""), null);
            } catch (LinkageError e) {
                hash0 = Linkage.keep(2, null, e);
            }
        }
        try {
            // The call's static type, (Object)c_2, must equal valueSiteType for invokeExact to
            // succeed.
            return (c_2) ((CallSite) hash0.get()).getTarget().invokeExact(target);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType valueSiteType() {
        Class<?>[] params = new Class<?>[1];
        params[0] = Object.class;
        return MethodType.methodType(c_2.class, params);
    }

    private static void voidSite(Object target) {
        Linkage hash0 = Linkage.cells.get(3);
        if (null == hash0) {
            try {
                hash0 = Linkage.keep(3, Linkage.site(f.bootstrapHandle(), MethodHandles.lookup(), "", f.voidSiteType(), ""), null);
            } catch (LinkageError e) {
                hash0 = Linkage.keep(3, null, e);
            }
        }
        try {
            ((CallSite) hash0.get()).getTarget().invokeExact(target);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType voidSiteType() {
        Class<?>[] params = new Class<?>[1];
        params[0] = Object.class;
        return MethodType.methodType(Void.TYPE, params);
    }

    private static String stringSite1(Object target,
                                      Object argument) {
        Linkage hash0 = Linkage.cells.get(4);
        if (null == hash0) {
            try {
                // Uses the same site type as slot 0 but its own slot, so the two string sites are
                // linked and cached independently.
                hash0 = Linkage.keep(4, Linkage.site(f.bootstrapHandle(), MethodHandles.lookup(), "", f.stringSiteType(), ""), null);
            } catch (LinkageError e) {
                hash0 = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) hash0.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static c_2 valueSite1(Object target) {
        Linkage hash0 = Linkage.cells.get(5);
        if (null == hash0) {
            try {
                hash0 =
                        Linkage.keep(5, Linkage.site(f.bootstrapHandle(), MethodHandles.lookup(), "", f.valueSiteType(), ""), null);
            } catch (LinkageError e) {
                hash0 = Linkage.keep(5, null, e);
            }
        }
        try {
            return (c_2) ((CallSite) hash0.get()).getTarget().invokeExact(target);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

}
