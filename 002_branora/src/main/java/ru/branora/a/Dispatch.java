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

public class Dispatch {

    private static final Logger LOG = LoggerFactory.getLogger(Dispatch.class);

    public static void process(b_2 daemon) {

        LOG.info(g$a.V(""), site0(site1(daemon), g$a.V("")));

        site2(daemon);

        LOG.info(g$a.V(""), site3(site4(daemon), g$a.V("")));
    }

    // Bootstrap: decodes the owner class, member name and descriptor from the encoded string
    // and binds a static or virtual handle to a constant call site.
    private static Object resolveCallSite(MethodHandles.Lookup lookup, String type, MethodType mt, String v) {
        try {
            int[] k = new int[4];
            char[] const_str = type.toCharArray();
            k[0] = (const_str[1] << 16) | const_str[0];
            k[1] = (const_str[3] << 16) | const_str[2];
            k[2] = (const_str[5] << 16) | const_str[4];
            k[3] = (const_str[7] << 16) | const_str[6];

            char[] encrypted = v.toCharArray();
            char[] ergs = new char[encrypted.length];

            int s0 = 0;
            int s1 = 0;
            int s2 = 0;
            int s3 = 0;
            for (int i = 0; i < encrypted.length; i++) {

                if (i % 8 == 0) {
                    for (int p = 0; p < 48; p++) {
                        s1 += s0 + k[p % 4] + p + ((s0 << 6) ^ (s0 >> 8));
                        s0 += s1 + k[p % 4] + p + ((s1 << 6) ^ (s1 >> 8));
                        s3 += s2 + k[p % 4] + p + ((s2 << 6) ^ (s2 >> 8));
                        s2 += s3 + k[p % 4] + p + ((s3 << 6) ^ (s3 >> 8));
                    }
                }

                switch (i % 8) {
                    case 0:
                        ergs[i] = (char) (encrypted[i] ^ (s0 >> 16));
                        break;
                    case 1:
                        ergs[i] = (char) (encrypted[i] ^ s1);
                        break;
                    case 2:
                        ergs[i] = (char) (encrypted[i] ^ (s2 >> 16));
                        break;
                    case 3:
                        ergs[i] = (char) (encrypted[i] ^ s3);
                        break;
                    case 4:
                        ergs[i] = (char) (encrypted[i] ^ (s0 >> 16));
                        break;
                    case 5:
                        ergs[i] = (char) (encrypted[i] ^ s1);
                        break;
                    case 6:
                        ergs[i] = (char) (encrypted[i] ^ (s2 >> 16));
                        break;
                    case 7:
                        ergs[i] = (char) (encrypted[i] ^ s3);
                        break;
                }
            }

            Class<?> owner = Class.forName(new String(ergs, 2, ergs[1]));
            MethodHandle mh;
            switch (ergs[0]) {
                case '\u00B8':
                    mh = lookup.findStatic(owner,
                            new String(ergs, ergs[1] + 3, ergs[ergs[1] + 2]),
                            MethodType.fromMethodDescriptorString(
                                    new String(ergs, ergs[1] + ergs[ergs[1] + 2] + 3,
                                            ergs.length - (ergs[1] + ergs[ergs[1] + 2] + 3)),
                                    Dispatch.class.getClassLoader()));
                    break;
                default:
                    mh = lookup.findVirtual(owner,
                            new String(ergs, ergs[1] + 3, ergs[ergs[1] + 2]),
                            MethodType.fromMethodDescriptorString(
                                    new String(ergs, ergs[1] + ergs[ergs[1] + 2] + 3,
                                            ergs.length - (ergs[1] + ergs[ergs[1] + 2] + 3)),
                                    Dispatch.class.getClassLoader()));
                    break;
            }
            return new ConstantCallSite(mh.asType(mt));
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
    }

    private static String site0(Object first, Object second) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectsType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatch.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType stringFromObjectsType() {
        return MethodType.methodType(String.class, new Class[]{Object.class, Object.class});
    }

    private static c_2 site1(Object first) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToC2Type(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (c_2) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType objectToC2Type() {
        return MethodType.methodType(c_2.class, new Class[]{Object.class});
    }

    private static void site2(Object first) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType objectToVoidType() {
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class});
    }

    private static String site3(Object first, Object second) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectsType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static c_2 site4(Object first) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToC2Type(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (c_2) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            Object value;
            try {
                value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError linkage;
            if (e.getCause() instanceof LinkageError) {
                linkage = (LinkageError) e.getCause();
            } else {
                linkage = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    linkage = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    linkage = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    linkage = new NoSuchFieldError(e.getMessage());
                }

                linkage.initCause(e.getCause() == null ? e : e.getCause());
            }

            return linkage;
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
