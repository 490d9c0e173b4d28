package ru.branora.a;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Dispatcher {

    private static final Logger LOG = LoggerFactory.getLogger(Dispatcher.class);

    public static void run(b_2 daemon) {
        LOG.info(d$i.<String>p(""),
            format(wrap(daemon), d$i.<String>p("")));
        emit(daemon);
        LOG.info(d$i.<String>p(""),
            formatAgain(wrapAgain(daemon), d$i.<String>p("")));
    }

    // Decodes the encrypted call-site descriptor (arg3) with the key (arg1) and links
    // to the named static or virtual method, adapted to the requested type (arg2).
    private static Object bootstrap(java.lang.Object arg0, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3) {
        try {
            char[] keyChars;
            try {
                keyChars = (char[]) arg1;
            } catch (java.lang.ClassCastException e) {
                keyChars = ((java.lang.String) arg1).toCharArray();
            }
            int[] k = new int[4];
            k[0] = keyChars[1] << 16 | keyChars[0];
            k[1] = keyChars[3] << 16 | keyChars[2];
            k[2] = keyChars[5] << 16 | keyChars[4];
            k[3] = keyChars[7] << 16 | keyChars[6];

            char[] a;
            try {
                a = (char[]) arg3;
            } catch (java.lang.ClassCastException e) {
                a = ((java.lang.String) arg3).toCharArray();
            }

            // keystream state is carried over from one 8-char block to the next
            int h0 = 0;
            int h1 = 0;
            int h2 = 0;
            int h3 = 0;
            for (int i = 0; i < a.length; i++) {
                if (i % 8 == 0) {
                    for (int j = 0; j <= 47; j++) {
                        h1 += h0 + ((h0 << 6) ^ (h0 >> 8)) + (k[j % 4] + j);
                        h0 += h1 + ((h1 << 6) ^ (h1 >> 8)) + (k[j % 4] + j);
                        h3 += h2 + ((h2 << 6) ^ (h2 >> 8)) + (k[j % 4] + j);
                        h2 += h3 + ((h3 << 6) ^ (h3 >> 8)) + (k[j % 4] + j);
                    }
                }
                switch (i % 8) {
                    case 0:
                    case 4:
                        a[i] = (char) ((h0 >> 16) ^ a[i]);
                        break;
                    case 1:
                    case 5:
                        a[i] = (char) (h1 ^ a[i]);
                        break;
                    case 2:
                    case 6:
                        a[i] = (char) ((h2 >> 16) ^ a[i]);
                        break;
                    case 3:
                    case 7:
                        a[i] = (char) (h3 ^ a[i]);
                        break;
                    default:
                        break;
                }
            }

            java.lang.Class<?> clazz = Class.forName(new java.lang.String(a, 2, a[1]));
            java.lang.invoke.MethodHandle mh;

            switch (a[0]) {
                case 184:
                    mh = ((java.lang.invoke.MethodHandles.Lookup) arg0).findStatic(
                            clazz,
                            new java.lang.String(a, a[1] + 3, a[a[1] + 2]),
                            java.lang.invoke.MethodType.fromMethodDescriptorString(
                                    new java.lang.String(a, a[1] + a[a[1] + 2] + 3, a.length - (a[1] + a[a[1] + 2] + 3)),
                                    Dispatcher.class.getClassLoader()
                            )
                    );
                    break;
                default:
                    mh = ((java.lang.invoke.MethodHandles.Lookup) arg0).findVirtual(
                            clazz,
                            new java.lang.String(a, a[1] + 3, a[a[1] + 2]),
                            java.lang.invoke.MethodType.fromMethodDescriptorString(
                                    new java.lang.String(a, a[1] + a[a[1] + 2] + 3, a.length - (a[1] + a[a[1] + 2] + 3)),
                                    Dispatcher.class.getClassLoader()
                            )
                    );
                    break;
            }

            return new java.lang.invoke.ConstantCallSite(mh.asType((java.lang.invoke.MethodType) arg2));
        } catch (java.lang.Exception _ex) {
            throw new java.lang.BootstrapMethodError();
        }
    }
    private final static class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = 
            new java.util.concurrent.atomic.AtomicReferenceArray<Linkage>(6);
    
        final java.lang.Object value;
        final java.lang.LinkageError error;
    
        Linkage(java.lang.Object v, java.lang.LinkageError e) {
            value = v;
            error = e;
        }
    
        static Linkage keep(int index, java.lang.Object value, java.lang.LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }
    
        java.lang.Object get() {
            if (error != null) throw error;
            return value;
        }
    
        static java.lang.Object site(java.lang.invoke.MethodHandle mh, java.lang.Object... args) {
            try {
                java.lang.Object cs = mh.invokeWithArguments(args);
                if (!(cs instanceof java.lang.invoke.CallSite)) throw new java.lang.ClassCastException();
                if (!((java.lang.invoke.CallSite) cs).getTarget().type().equals(args[2])) 
                    throw new java.lang.invoke.WrongMethodTypeException();
                return cs;
            } catch (java.lang.Error _ex) {
                throw _ex;
            } catch (java.lang.Throwable _ex) {
                throw new java.lang.BootstrapMethodError(_ex);
            }
        }
    
        static java.lang.Object constant(java.lang.invoke.MethodHandle mh, java.lang.Object... args) {
            try {
                if (mh.type().parameterCount() < 2) throw new java.lang.BootstrapMethodError();
                if (mh.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity(
                    (java.lang.Class<?>) args[2]).invoke(mh.invokeWithArguments(args)
                );
            } catch (java.lang.Error _ex) {
                throw _ex;
            } catch (java.lang.Throwable _ex) {
                throw new java.lang.BootstrapMethodError(_ex);
            }
        }
    
        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException e) {
            if (e.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) e.getCause();
            } else {
                java.lang.LinkageError linkageError = new java.lang.IncompatibleClassChangeError(e.getMessage());
                if (e instanceof java.lang.IllegalAccessException) {
                    linkageError = new java.lang.IllegalAccessError(e.getMessage());
                }
                if (e instanceof java.lang.NoSuchMethodException) {
                    linkageError = new java.lang.NoSuchMethodError(e.getMessage());
                }
                if (e instanceof java.lang.NoSuchFieldException) {
                    linkageError = new java.lang.NoSuchFieldError(e.getMessage());
                }
                linkageError.initCause(e.getCause() != null ? e.getCause() : e);
                return linkageError;
            }
        }
    
        @SuppressWarnings("unchecked")
        static <T extends java.lang.Throwable> RuntimeException pass(java.lang.Throwable t) throws T {
            throw (T) t;
        }
    }
    private static String format(java.lang.Object arg0, java.lang.Object arg1) {
        Linkage s;
        try { s = Linkage.cells.get(0);
              if (s == null) s = Linkage.keep(0,
                Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringPairType(), ""),
                  null);
        } catch (java.lang.LinkageError _ex) {
            s = Linkage.keep(0, null, _ex);
        }
        try {
            return
                (java.lang.String) ((java.lang.invoke.CallSite) s.get()).
                    getTarget().
                        invokeExact(arg0, arg1);
        } catch (java.lang.Throwable _t) {
            throw Linkage.pass(_t);
        }
    
    }
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage s = Linkage.cells.get(1);
        if (s == null) try {
            s = Linkage.keep(1,
                java.lang.invoke.MethodHandles.lookup().findStatic(Dispatcher.class,
                    "",
                    bootstrapType()),
                    null);
        } catch (java.lang.ReflectiveOperationException _ex) {
            s = Linkage.keep(1, null, Linkage.failure(_ex));
        } catch (java.lang.LinkageError _ex) {
            s = Linkage.keep(1, null, _ex);
        }
        return (java.lang.invoke.MethodHandle) s.get();
    }
    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(
                java.lang.Object.class, new Class<?>[]{
                        java.lang.Object.class,
                        java.lang.Object.class,
                        java.lang.Object.class,
                        java.lang.Object.class
                }
        );
    }
    private static java.lang.invoke.MethodType stringPairType() {
        return java.lang.invoke.MethodType.methodType(
                java.lang.String.class, new Class<?>[]{
                        java.lang.Object.class,
                        java.lang.Object.class
                }
        );
    }
    private static c_2 wrap(java.lang.Object arg0) {
        Linkage s;
        try { s = Linkage.cells.get(2);
            if (s == null) s = Linkage.keep(2,
                    Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", wrapType(), ""),
                    null);
        } catch (java.lang.LinkageError _ex) {
            s = Linkage.keep(2, null, _ex);
        }
        try {
            return
                    (c_2) ((java.lang.invoke.CallSite) s.get()).
                            getTarget().
                            invokeExact(arg0);
        } catch (java.lang.Throwable _t) {
            throw Linkage.pass(_t);
        }

    }
    private static java.lang.invoke.MethodType wrapType() {
        return java.lang.invoke.MethodType.methodType(
                c_2.class, new Class<?>[]{
                        java.lang.Object.class
                }
        );
    }
    private static void emit(java.lang.Object arg0) {
        Linkage s;
        try { s = Linkage.cells.get(3);
            if (s == null) s = Linkage.keep(3,
                    Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", emitType(), ""),
                    null);
        } catch (java.lang.LinkageError _ex) {
            s = Linkage.keep(3, null, _ex);
        }
        try {
            ((java.lang.invoke.CallSite) s.get()).
                    getTarget().
                    invokeExact(arg0);
        } catch (java.lang.Throwable _t) {
            throw Linkage.pass(_t);
        }

    }
    private static java.lang.invoke.MethodType emitType() {
        return java.lang.invoke.MethodType.methodType(
                void.class, new Class<?>[]{
                        java.lang.Object.class
                }
        );
    }
    private static java.lang.String formatAgain(java.lang.Object arg0, java.lang.Object arg1) {
        Linkage s;
        try { s = Linkage.cells.get(4);
            if (s == null) s = Linkage.keep(4,
                    Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringPairType(), ""),
                    null);
        } catch (java.lang.LinkageError _ex) {
            s = Linkage.keep(4, null, _ex);
        }
        try {
            return
                    (java.lang.String) ((java.lang.invoke.CallSite) s.get()).
                            getTarget().
                            invokeExact(arg0, arg1);
        } catch (java.lang.Throwable _t) {
            throw Linkage.pass(_t);
        }

    }
    private static c_2 wrapAgain(java.lang.Object arg0) {
        Linkage s;
        try { s = Linkage.cells.get(5);
            if (s == null) s = Linkage.keep(5,
                    Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", wrapType(), ""),
                    null);
        } catch (java.lang.LinkageError _ex) {
            s = Linkage.keep(5, null, _ex);
        }
        try {
            return
                    (c_2) ((java.lang.invoke.CallSite) s.get()).
                            getTarget().
                            invokeExact(arg0);
        } catch (java.lang.Throwable _t) {
            throw Linkage.pass(_t);
        }

    }
}
