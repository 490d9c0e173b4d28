/*
 * Prepares a launch configuration and then hands control to an inherited method. main gets two
 * objects and several strings, files and paths through private helpers, and each helper routes its
 * call through a lazily linked call site instead of a direct invocation. Each helper owns one slot
 * of Linkage.cells; on first use it asks the bootstrap handle for a CallSite and caches either the
 * site or the LinkageError, so later calls reuse the same outcome. The bootstrap handle is cached
 * the same way in slot 1 and resolves to a static method of Launcher shaped like Cn, which decodes
 * a character string into a class, a method name and a descriptor.
 */
package ru.branora.a.b;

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

public final class Launcher extends g {

    public static void main(String... args) {
        // context() must run before session(), because the object it returns is the argument
        // session() receives.
        b_2 daemon = context();
        c_2 config = session(daemon);
        String installerBaseDirPath = key(a$b.x(""));
        File installerBaseDir = asFile(new File(installerBaseDirPath));
        String projectBaseDir = absolutePath(installerBaseDir);
        // getPath's result is turned into a String so the same value can serve as the base for
        // toPath and joinPath below, which take an Object base plus an array of extra segments.
        String baseDir = getPath(projectBaseDir, new String[] {a$b.x("")}).toString();

        // When the file built from baseDir with no extra segments does not exist, the computed
        // directory is dropped and installerBaseDirPath, the raw result of key(), becomes the base
        // instead.
        if(!exists(toPath(baseDir, new String[] {}).toFile())) baseDir = installerBaseDirPath;

        // Two more segments are appended to whichever base survived; the string form of the result
        // is what setProperty stores in config.
        Path daemonPath = joinPath(baseDir,
            new String[] {a$b.x(""), a$b.x("")}
        );
        setProperty(config, a$b.x(""), daemonPath.toString());
        setOption(config, a$b.x(""), a$b.x(""));
        // Called last, after both writes to config have completed.
        a(daemon);
    }


    // Decodes the encoded call descriptor and resolves the target method handle.
    private static Object Cn(Object o, Object o2, Object o3, Object o4) {
        // mh stays null until a lookup succeeds; any failure on the way, such as a key shorter
        // than eight chars or a malformed descriptor, lands in the outer catch rather than
        // producing a null target.
        MethodHandle mh = null;
        try {
            int v1 = 0, v2 = 0, v3 = 0, v4 = 0;
            int[] v = new int[4];
            {
                char[] u = null;
                try {
                    // o2 may be a String or a char[]; if it is neither, the fallback String cast
                    // fails too and the outer catch turns that into a BootstrapMethodError.
                    u = (o2 instanceof String ? ((String) o2).toCharArray() : (char[]) o2);
                } catch (Exception e) {
                    u = ((String) o2).toCharArray();
                }
                // Each key word packs two chars, the odd-index one in the high 16 bits: u[0] =
                // 0x0001 and u[1] = 0x0002 give v[0] = 0x00020001.
                v[0] = (u[1] << 16) | u[0];
                v[1] = (u[3] << 16) | u[2];
                v[2] = (u[5] << 16) | u[4];
                v[3] = (u[7] << 16) | u[6];
            }
            char[] w = null;
            try {
                w = (o4 instanceof String ? ((String) o4).toCharArray() : (char[]) o4);
            } catch (Exception e) {
                w = ((String) o4).toCharArray();
            }
            // The four state words are never reset between blocks, so the keystream for each block
            // of eight chars depends on every earlier round, and chars must be processed in order
            // from index 0.
            for(int i=0; i<w.length; i++) {
                if(i % 8 == 0) {
                    // 48 mixing rounds per block; each step adds the other word, a shift-and-XOR
                    // of it, and a key word plus the round counter, with int addition wrapping
                    // silently on overflow.
                    for(int c=0; c<48; c++) {
                        v2 += v1 + (v1 << 6 ^ v1 >> 8) + (v[c % 4] + c);
                        v1 += v2 + (v2 << 6 ^ v2 >> 8) + (v[c % 4] + c);
                        v4 += v3 + (v3 << 6 ^ v3 >> 8) + (v[c % 4] + c);
                        v3 += v4 + (v4 << 6 ^ v4 >> 8) + (v[c % 4] + c);
                    }
                }
                switch(i%8) {
                    // Compound XOR on a char keeps only the low 16 bits of the int, so positions
                    // using v1 and v3 take their high half through >>16, and those using v2 and v4
                    // take the low half.
                    case 0: w[i] ^= v1>>16; break;
                    case 1: w[i] ^= v2; break;
                    case 2: w[i] ^= v3>>16; break;
                    case 3: w[i] ^= v4; break;
                    case 4: w[i] ^= v1>>16; break;
                    case 5: w[i] ^= v2; break;
                    case 6: w[i] ^= v3>>16; break;
                    case 7: w[i] ^= v4; break;
                }
            }
            // Decoded layout: w[0] is a kind code, w[1] the class-name length, the class name
            // starts at index 2, then one length char and the method name, and the descriptor
            // fills the rest. With w[1] = 5 and a name length of 4 at w[7], the name is w[8..11]
            // and the descriptor starts at index 12.
            Class<?> clazz = Class.forName(new String(w, 2, w[1]));
            // Kind 184 selects a static method; any other value is resolved as a virtual method on
            // clazz, whose handle takes the receiver as its first parameter.
            switch(w[0]) {
                case 184: {
                    // The descriptor is parsed with Launcher's class loader, so every type it
                    // names must be visible from that loader.
                    mh = ((MethodHandles.Lookup)o).findStatic(clazz, new String(w, w[1]+3, w[w[1]+2]),
                        MethodType.fromMethodDescriptorString(new String(w, w[1]+w[w[1]+2]+3, w.length-(w[1]+w[w[1]+2]+3)), Launcher.class.getClassLoader())
                    );
                    break;
                }
                default:
                    mh = ((MethodHandles.Lookup)o).findVirtual(clazz, new String(w, w[1]+3, w[w[1]+2]),
                        MethodType.fromMethodDescriptorString(new String(w, w[1]+w[w[1]+2]+3, w.length-(w[1]+w[w[1]+2]+3)), Launcher.class.getClassLoader())
                    );
                    break;
            }
            // Adapts the handle to the call-site type o3; asType throws when no conversion exists,
            // which also ends as a BootstrapMethodError.
            mh = mh.asType((MethodType)(o3));
        } catch(Exception e) {
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite's target cannot be replaced afterwards.
        return new ConstantCallSite(mh);
    }

    // Lazily linked call sites, one cell per site.
    @SuppressWarnings("all") private static final class Linkage {
        /**
         * Twelve slots, indices 0 to 11, one per helper below; slot 1 holds the bootstrap
         * MethodHandle itself rather than a CallSite.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(12);
        /**
         * Callers of store pass either a result with a null error or a null value with the error.
         */
        final Object value; final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet keeps only the first cell written, so when threads link the same slot at
         * once, all of them return the winner's cell and the losers' results are discarded.
         */
        static Linkage store(int i, Object value, LinkageError error) { cells.compareAndSet(i, null, new Linkage(value, error)); return cells.get(i); }
        /**
         * A cached failure is rethrown on every later use, so a slot that failed to link never
         * retries.
         */
        Object get() { if(error != null) throw error; return value; }
        static Object callSite(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[2] is the expected MethodType; the bootstrap result must be a CallSite
                // whose target has exactly that type, otherwise the ClassCastException or
                // WrongMethodTypeException is wrapped in a BootstrapMethodError.
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if(!(callSite instanceof CallSite)) throw new ClassCastException();
                if(!((CallSite)callSite).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch(Error e) { throw e; } catch(Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constantValue(MethodHandle bootstrap, Object... arguments) {
            try {
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch(Error e) { throw e; }
            catch(Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError, and anything else to IncompatibleClassChangeError.
            if(e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if(e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if(e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if(e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when one exists, else the exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
        /**
         * The unchecked cast to a type parameter lets any Throwable, checked or not, escape
         * unchanged; the RuntimeException return type only lets callers write throw rethrow(t).
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }
    }

    private static c_2 session(Object context) {
        // The slot is read without locking; null means no thread has linked it yet.
        Linkage linkage = Linkage.cells.get(0);
        if(linkage == null) {
            // invokeExact below must match sessionType exactly: a c_2 cast on the result and a
            // single Object argument, or WrongMethodTypeException is thrown.
            try { linkage = Linkage.store(0, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", sessionType(), ""), null); }
            catch(LinkageError error) { linkage = Linkage.store(0, null, error); }
        }
        // Any Throwable from the target, checked ones included, propagates unchanged through
        // rethrow instead of being wrapped.
        try { return (c_2)((CallSite)linkage.get()).getTarget().invokeExact(context); }
        catch(Throwable t) { throw Linkage.rethrow(t); }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if(linkage == null) {
            // findStatic needs an exact type match, so bootstrapType must keep Cn's shape of four
            // Object parameters and an Object result; reflective failures are cached as the
            // matching LinkageError.
            try { linkage = Linkage.store(1, MethodHandles.lookup().findStatic(Launcher.class, "", bootstrapType()), null); }
            catch(ReflectiveOperationException e) { linkage = Linkage.store(1, null, Linkage.failure(e)); }
            catch(LinkageError error) { linkage = Linkage.store(1, null, error); }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    private static MethodType sessionType() { return MethodType.methodType(c_2.class, Object.class); }

    private static b_2 context() {
        Linkage linkage = Linkage.cells.get(2);
        if(linkage == null) {
            try { linkage = Linkage.store(2, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", contextType(), ""), null); }
            catch(LinkageError error) { linkage = Linkage.store(2, null, error); }
        }
        // No arguments and a b_2 cast match contextType exactly, as invokeExact requires.
        try { return (b_2)((CallSite)linkage.get()).getTarget().invokeExact(); }
        catch(Throwable t) { throw Linkage.rethrow(t); }
    }

    private static MethodType contextType() { return MethodType.methodType(b_2.class); }

    private static String key(Object o) {
        Linkage linkage = Linkage.cells.get(3);
        if(linkage == null) {
            // key and absolutePath share stringType but use slots 3 and 7, so each links its own
            // target.
            try { linkage = Linkage.store(3, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null); }
            catch(LinkageError error) { linkage = Linkage.store(3, null, error); }
        }
        try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(o); }
        catch(Throwable t) { throw Linkage.rethrow(t); }
    }

    private static MethodType stringType() { return MethodType.methodType(String.class, Object.class); }

    private static boolean exists(Object o) {
        Linkage linkage = Linkage.cells.get(4);
        if(linkage == null) {
            try { linkage = Linkage.store(4, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null); }
            catch(LinkageError error) { linkage = Linkage.store(4, null, error); }
        }
        // The primitive boolean cast is required; casting to Boolean would not match booleanType
        // under invokeExact.
        try { return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(o); }
        catch(Throwable t) { throw Linkage.rethrow(t); }
    }

    private static MethodType booleanType() { return MethodType.methodType(boolean.class, Object.class); }

    private static Path toPath(Object o, String[] o2) {
        Linkage linkage = Linkage.cells.get(5);
        if(linkage == null) {
            // toPath, getPath and joinPath all use pathType but occupy slots 5, 6 and 9, so each
            // call site can resolve to a different target.
            try { linkage = Linkage.store(5, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null); }
            catch(LinkageError error) { linkage = Linkage.store(5, null, error); }
        }
        try { return (Path)((CallSite)linkage.get()).getTarget().invokeExact(o, o2); }
        catch(Throwable t) { throw Linkage.rethrow(t); }
    }

    private static MethodType pathType() { return MethodType.methodType(Path.class, Object.class, String[].class); }

    private static Path getPath(Object o, String[] o2) {
        Linkage linkage = Linkage.cells.get(6);
        if(linkage == null) {
            try { linkage = Linkage.store(6, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null); }
            catch(LinkageError error) { linkage = Linkage.store(6, null, error); }
        }
        try { return (Path)((CallSite)linkage.get()).getTarget().invokeExact(o, o2); }
        catch(Throwable t) { throw Linkage.rethrow(t); }
    }

    private static String absolutePath(Object o) {
        Linkage linkage = Linkage.cells.get(7);
        if(linkage == null) {
            try { linkage = Linkage.store(7, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null); }
            catch(LinkageError error) { linkage = Linkage.store(7, null, error); }
        }
        try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(o); }
        catch(Throwable t) { throw Linkage.rethrow(t); }
    }

    private static File asFile(Object o) {
        Linkage linkage = Linkage.cells.get(8);
        if(linkage == null) {
            // Slot 8; the File cast on the result must match fileType for invokeExact.
            try { linkage = Linkage.store(8, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", fileType(), ""), null); }
            catch(LinkageError error) { linkage = Linkage.store(8, null, error); }
        }
        try { return (File)((CallSite)linkage.get()).getTarget().invokeExact(o); }
        catch(Throwable t) { throw Linkage.rethrow(t); }
    }

    private static MethodType fileType() { return MethodType.methodType(File.class, Object.class); }

    private static Path joinPath(Object o, String[] o2) {
        Linkage linkage = Linkage.cells.get(9);
        if(linkage == null) {
            try { linkage = Linkage.store(9, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null); }
            catch(LinkageError error) { linkage = Linkage.store(9, null, error); }
        }
        // o2 must be statically typed String[] here, because pathType's second parameter is
        // String[] and invokeExact checks it.
        try { return (Path)((CallSite)linkage.get()).getTarget().invokeExact(o, o2); }
        catch(Throwable t) { throw Linkage.rethrow(t); }
    }

    private static void setProperty(Object o, Object o2, Object o3) {
        Linkage linkage = Linkage.cells.get(10);
        if(linkage == null) {
            // setProperty and setOption share consumerType but occupy slots 10 and 11; the
            // invocation is a plain statement, which matches its void return.
            try { linkage = Linkage.store(10, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null); }
            catch(LinkageError error) { linkage = Linkage.store(10, null, error); }
        }
        try { ((CallSite)linkage.get()).getTarget().invokeExact(o, o2, o3); }
        catch(Throwable t) { throw Linkage.rethrow(t); }
    }

    private static MethodType consumerType() { return MethodType.methodType(void.class, Object.class, Object.class, Object.class); }

    private static void setOption(Object o, Object o2, Object o3) {
        Linkage linkage = Linkage.cells.get(11);
        if(linkage == null) {
            try { linkage = Linkage.store(11, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null); }
            catch(LinkageError error) { linkage = Linkage.store(11, null, error); }
        }
        try { ((CallSite)linkage.get()).getTarget().invokeExact(o, o2, o3); }
        catch(Throwable t) { throw Linkage.rethrow(t); }
    }
}
