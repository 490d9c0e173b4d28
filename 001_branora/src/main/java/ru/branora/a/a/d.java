/*
 * Runs a startup sequence. It obtains a b_2 object and a c_2 object derived from it, builds a
 * directory string through File and Path steps from a looked-up value, and stores two entries in
 * the c_2 object. It then passes the b_2 object to a. Each step goes through a private wrapper
 * that, on first use, links a call site by running a bootstrap handle and caches the result, or
 * the LinkageError, in one of ten Linkage cells. The bootstrap method KF turns a key and a packed
 * char sequence into an opcode, class name, method name and descriptor, then binds a static or
 * virtual handle adapted to the call-site type.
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
import ru.branora.a.i;

public final class d extends i{

    /**
     * The steps depend on each other in order: config comes from daemon, each path step takes the
     * String or Path produced by the one before, and both entries are stored before daemon is
     * passed to a.
     */
    public static void a(String... args){
        b_2 daemon = createOwner();
        c_2 config = createTarget(daemon);
        String installerBaseDirPath = readValue(a$b.l(""));
        // normalize receives the File built from the looked-up string, and pathOf turns the
        // returned File back into a String.
        File installerBaseDir = normalize(new File(installerBaseDirPath));
        String projectBaseDir = pathOf(installerBaseDir);
        // resolveBase and resolveChild each return a Path; toString converts it so the next step
        // and putFirst receive a String.
        String dir = resolveBase(projectBaseDir, new String[]{a$b.l("")}).toString();
        dir = resolveChild(dir, new String[]{a$b.l(""), a$b.l("")}).toString();
        putFirst(config, a$b.l(""), dir);
        putSecond(config, a$b.l(""), a$b.l(""));
        a(daemon);
    }

    // Bootstrap: decodes the packed class, method name and descriptor and binds the target method.
    private static Object KF(Object lookup, Object name, Object type, Object packed){
        // failed is set to 2 before any work, so an exception anywhere in the try reaches continue
        // with failed non-zero. The loop then ends and a BootstrapMethodError without a cause is
        // thrown; only the success path returns.
        int failed = 0;
        Exception failure = null;
        while(failed==0){
            MethodHandle target;
            try{
                failed = 2;
                int delay = 0;
                Exception captured = null;
                char[] key;
                // The first pass sets delay and tries name as a char[]. If name is a String, that
                // cast fails and the catch records it, so the second pass takes the String branch.
                // A value of any other type fails the String cast too, which leaves through the
                // outer catch.
                while(true){
                    if(delay!=0){
                        String stagedString = (String)name;
                        key = stagedString.toCharArray();
                        break;
                    }
                    try{
                        delay = 2;
                        key = (char[])name;
                        break;
                    }catch(Exception e){
                        captured = e;
                    }
                }
                // The key needs at least eight chars, or indexing fails and linking ends in
                // BootstrapMethodError. Each pair packs into one int with the odd char high:
                // key[0]=0x0041 and key[1]=0x0042 give w[0]=0x00420041.
                int[] w = new int[4];
                w[0] = key[1]<<16|key[0];
                w[1] = key[3]<<16|key[2];
                w[2] = key[5]<<16|key[4];
                w[3] = key[7]<<16|key[6];
                int h0 = 0;
                int h1 = 0;
                int h2 = 0;
                int h3 = 0;
                int stage = 0;
                Exception stageFailure = null;
                char[] expanded;
                // Uses the same two-pass cast as for the key. A char[] argument is decoded in
                // place, overwriting the caller's array; a String is copied by toCharArray first.
                do{
                    if(stage!=0){
                        expanded = ((String)packed).toCharArray();
                        break;
                    }
                    try{
                        stage+=2;
                        expanded = (char[])(char[])packed;
                        break;
                    }catch(Exception e){
                        stageFailure = e;
                    }
                } while(true);
                // h0 to h3 start at zero and are never reset, so each 8-char block uses state
                // carried over from every earlier block. The same key and packed text always give
                // the same output.
                int size = expanded.length;
                int k = 0;
                while(k<size){
                    // refresh the key stream every 8 chars
                    if(k%8==0){
                        int round = 0;
                        // Runs 48 rounds, cycling through the four key words as w[round%4] plus
                        // the round number; the int additions wrap on overflow.
                        while(round<=47){
                            h1+=h0+(h0<<6^h0>>8)+(w[round%4]+round);
                            h0+=h1+(h1<<6^h1>>8)+(w[round%4]+round);
                            h3+=h2+(h2<<6^h2>>8)+(w[round%4]+round);
                            h2+=h3+(h3<<6^h3>>8)+(w[round%4]+round);
                            round++;
                        }
                    }
                    // Positions 0 and 4 of a block use bits 16 to 31 of h0, 1 and 5 the low 16
                    // bits of h1, 2 and 6 the high half of h2, and 3 and 7 the low half of h3. The
                    // shift binds tighter than the XOR, and the char cast keeps only 16 bits.
                    switch(k%8){
                        case 0:
                            expanded[k] = ((char)(expanded[k]^h0>>16));
                            break;
                        case 1:
                            expanded[k] = ((char)(expanded[k]^h1));
                            break;
                        case 2:
                            expanded[k] = ((char)(expanded[k]^h2>>16));
                            break;
                        case 3:
                            expanded[k] = ((char)(expanded[k]^h3));
                            break;
                        case 4:
                            expanded[k] = ((char)(expanded[k]^h0>>16));
                            break;
                        case 5:
                            expanded[k] = ((char)(expanded[k]^h1));
                            break;
                        case 6:
                            expanded[k] = ((char)(expanded[k]^h2>>16));
                            break;
                        case 7:
                            expanded[k] = ((char)(expanded[k]^h3));
                            break;
                    }
                    k++;
                }
                // first char is the invoke opcode, 184 being invokestatic
                switch(expanded[0]){
                    // Decoded layout: [0] is the opcode and [1] is the class-name length L, with
                    // the class name starting at index 2. [L+2] is the method-name length M, the
                    // name starts at L+3, and the descriptor runs from L+M+3 to the end. With L=5
                    // and M=3, the class is chars 2 to 6, M sits at 7, the name is 8 to 10 and the
                    // descriptor starts at 11. Any opcode other than 184 is looked up as a virtual
                    // method.
                    default:
                        // Single-argument Class.forName loads through d's defining loader, and the
                        // descriptor's types resolve through d's loader as well. asType adapts the
                        // handle to the call-site type and throws WrongMethodTypeException if it
                        // cannot, which also ends in BootstrapMethodError.
                        MethodHandle delegate = ((MethodHandles.Lookup)lookup).findVirtual(Class.forName(new String(expanded, 2, expanded[1])), new String(expanded, expanded[1]+3, expanded[expanded[1]+2]), MethodType.fromMethodDescriptorString(new String(expanded, expanded[1]+expanded[expanded[1]+2]+3, expanded.length-(expanded[1]+expanded[expanded[1]+2]+3)), d.class.getClassLoader()));
                        target = delegate.asType((MethodType)type);
                        break;
                    case 184:
                        MethodHandle staticDelegate = ((MethodHandles.Lookup)lookup).findStatic(Class.forName(new String(expanded, 2, expanded[1])), new String(expanded, expanded[1]+3, expanded[expanded[1]+2]), MethodType.fromMethodDescriptorString(new String(expanded, expanded[1]+expanded[expanded[1]+2]+3, expanded.length-(expanded[1]+expanded[expanded[1]+2]+3)), d.class.getClassLoader()));
                        target = staticDelegate.asType((MethodType)type);
                        break;
                }
            }catch(Exception e){
                failure = e;
                continue;
            }
            // A ConstantCallSite never changes its target, and its type equals the requested type,
            // which Linkage.site checks.
            return new ConstantCallSite(target);
        }
        throw new BootstrapMethodError();
    }

    /**
     * Cell 0 caches this call site, and if another thread stored first, keep returns that entry. A
     * LinkageError from linking is cached too and rethrown by get on every later call, so linking
     * is never retried.
     */
    private static c_2 createTarget(Object object0){
        Linkage previous = Linkage.cells.get(0);
        if(previous==null)
            try{
                previous = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "", targetType(), ""), null);
            }catch(LinkageError error){
                previous = Linkage.keep(0, null, error);
            }
        try{
            CallSite linked = (CallSite)previous.get();
            // The call's symbolic type, (Object)c_2 from the argument and the cast, must equal
            // targetType() or invokeExact throws WrongMethodTypeException. Any throwable is
            // rethrown unchanged through pass.
            return (c_2)linked.getTarget().invokeExact(object0);
        }catch(Throwable t){
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle used by every other wrapper; its type of four Objects in
     * and Object out matches KF's signature. A ReflectiveOperationException from the lookup is
     * mapped to a LinkageError by failure and then cached.
     */
    private static MethodHandle bootstrap(){
        Linkage previous = Linkage.cells.get(1);
        if(previous==null)
            try{
                previous = Linkage.keep(1, MethodHandles.lookup().findStatic(d.class, "", bootstrapType()), null);
            }catch(ReflectiveOperationException exception){
                previous = Linkage.keep(1, null, Linkage.failure(exception));
            }catch(LinkageError error){
                previous = Linkage.keep(1, null, error);
            }
        return (MethodHandle)previous.get();
    }

    private static MethodType bootstrapType(){
        Class<?>[] arr = new Class<?>[4];
        arr[0] = Object.class;
        arr[1] = Object.class;
        arr[2] = Object.class;
        arr[3] = Object.class;
        return MethodType.methodType(Object.class, arr);
    }

    private static MethodType targetType(){
        Class<?>[] arr = new Class<?>[1];
        arr[0] = Object.class;
        return MethodType.methodType(c_2.class, arr);
    }

    /**
     * Uses the same pattern on cell 2 with no arguments; the (b_2) cast makes the exact type
     * ()b_2, matching ownerType.
     */
    private static b_2 createOwner(){
        Linkage previous = Linkage.cells.get(2);
        if(previous==null)
            try{
                previous = Linkage.keep(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "", ownerType(), ""), null);
            }catch(LinkageError error){
                previous = Linkage.keep(2, null, error);
            }
        try{
            CallSite linked = (CallSite)previous.get();
            return (b_2)linked.getTarget().invokeExact();
        }catch(Throwable t){
            throw Linkage.pass(t);
        }
    }

    private static MethodType ownerType(){
        Class<?>[] arr = new Class<?>[0];
        return MethodType.methodType(b_2.class, arr);
    }

    /**
     * Cell 3 shares stringType with pathOf but has its own cell, so the two are linked and cached
     * separately.
     */
    private static String readValue(Object object0){
        Linkage previous = Linkage.cells.get(3);
        if(previous==null)
            try{
                previous = Linkage.keep(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType(), ""), null);
            }catch(LinkageError error){
                previous = Linkage.keep(3, null, error);
            }
        try{
            CallSite linked = (CallSite)previous.get();
            return (String)linked.getTarget().invokeExact(object0);
        }catch(Throwable t){
            throw Linkage.pass(t);
        }
    }

    private static MethodType stringType(){
        Class<?>[] arr = new Class<?>[1];
        arr[0] = Object.class;
        return MethodType.methodType(String.class, arr);
    }

    /**
     * On cell 4, the String[] parameter and the Path cast must match pathType exactly. resolveBase
     * uses the same type on cell 5.
     */
    private static Path resolveChild(Object object0, String[] object1){
        Linkage previous = Linkage.cells.get(4);
        if(previous==null)
            try{
                previous = Linkage.keep(4, Linkage.site(bootstrap(), MethodHandles.lookup(), "", pathType(), ""), null);
            }catch(LinkageError error){
                previous = Linkage.keep(4, null, error);
            }
        try{
            CallSite linked = (CallSite)previous.get();
            return (Path)linked.getTarget().invokeExact(object0, object1);
        }catch(Throwable t){
            throw Linkage.pass(t);
        }
    }

    private static MethodType pathType(){
        Class<?>[] arr = new Class<?>[2];
        arr[0] = Object.class;
        arr[1] = String[].class;
        return MethodType.methodType(Path.class, arr);
    }

    private static Path resolveBase(Object object0, String[] object1){
        Linkage previous = Linkage.cells.get(5);
        if(previous==null)
            try{
                previous = Linkage.keep(5, Linkage.site(bootstrap(), MethodHandles.lookup(), "", pathType(), ""), null);
            }catch(LinkageError error){
                previous = Linkage.keep(5, null, error);
            }
        try{
            CallSite linked = (CallSite)previous.get();
            return (Path)linked.getTarget().invokeExact(object0, object1);
        }catch(Throwable t){
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 6, with the same exact-type rule as readValue.
     */
    private static String pathOf(Object object0){
        Linkage previous = Linkage.cells.get(6);
        if(previous==null)
            try{
                previous = Linkage.keep(6, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType(), ""), null);
            }catch(LinkageError error){
                previous = Linkage.keep(6, null, error);
            }
        try{
            CallSite linked = (CallSite)previous.get();
            return (String)linked.getTarget().invokeExact(object0);
        }catch(Throwable t){
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 7; the (File) cast and the single Object argument must match fileType.
     */
    private static File normalize(Object object0){
        Linkage previous = Linkage.cells.get(7);
        if(previous==null)
            try{
                previous = Linkage.keep(7, Linkage.site(bootstrap(), MethodHandles.lookup(), "", fileType(), ""), null);
            }catch(LinkageError error){
                previous = Linkage.keep(7, null, error);
            }
        try{
            CallSite linked = (CallSite)previous.get();
            return (File)linked.getTarget().invokeExact(object0);
        }catch(Throwable t){
            throw Linkage.pass(t);
        }
    }

    private static MethodType fileType(){
        Class<?>[] arr = new Class<?>[1];
        arr[0] = Object.class;
        return MethodType.methodType(File.class, arr);
    }

    /**
     * On cell 8, invokeExact is called as a statement, which gives it the void return that putType
     * declares. putSecond does the same on cell 9.
     */
    private static void putFirst(Object object0, Object object1, Object object2){
        Linkage previous = Linkage.cells.get(8);
        if(previous==null)
            try{
                previous = Linkage.keep(8, Linkage.site(bootstrap(), MethodHandles.lookup(), "", putType(), ""), null);
            }catch(LinkageError error){
                previous = Linkage.keep(8, null, error);
            }
        try{
            CallSite linked = (CallSite)previous.get();
            linked.getTarget().invokeExact(object0, object1, object2);
        }catch(Throwable t){
            throw Linkage.pass(t);
        }
    }

    private static MethodType putType(){
        Class<?>[] arr = new Class<?>[3];
        arr[0] = Object.class;
        arr[1] = Object.class;
        arr[2] = Object.class;
        return MethodType.methodType(void.class, arr);
    }

    private static void putSecond(Object object0, Object object1, Object object2){
        Linkage previous = Linkage.cells.get(9);
        if(previous==null)
            try{
                previous = Linkage.keep(9, Linkage.site(bootstrap(), MethodHandles.lookup(), "", putType(), ""), null);
            }catch(LinkageError error){
                previous = Linkage.keep(9, null, error);
            }
        try{
            CallSite linked = (CallSite)previous.get();
            linked.getTarget().invokeExact(object0, object1, object2);
        }catch(Throwable t){
            throw Linkage.pass(t);
        }
    }

    // Holds a linked call site, or the error raised while linking it, per cell.
    private static final class Linkage{
        /**
         * Each keep call in this class passes either a value with a null error or a null value
         * with an error.
         */
        final Object value;
        final LinkageError error;
        /**
         * Holds one slot per wrapper: 0 createTarget, 1 bootstrap handle, 2 createOwner, 3
         * readValue, 4 resolveChild, 5 resolveBase, 6 pathOf, 7 normalize, 8 putFirst, 9
         * putSecond. Null means the slot is not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        Linkage(Object value, LinkageError error){
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error){
            // compareAndSet stores only into an empty slot, so when two threads link the same cell
            // the first entry wins and both read it back. The other thread's work is discarded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get(){
            // The same cached error object is rethrown on each call.
            if(error!=null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments){
            try{
                // arguments is (lookup, name, type, extra), so arguments[2] is the requested
                // MethodType. Errors, including a BootstrapMethodError from KF, pass through as
                // is; any other throwable, including the two checks below, is wrapped in
                // BootstrapMethodError.
                Object object = bootstrap.invokeWithArguments(arguments);
                if(!(object instanceof CallSite))
                    throw new ClassCastException();
                if(!((CallSite)object).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return object;
            }catch(Error error){
                throw error;
            }catch(Throwable t){
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments){
            try{
                if(bootstrap.type().parameterCount()<2
                        || bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }catch(Error error){
                throw error;
            }catch(Throwable t){
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception){
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the error, with IncompatibleClassChangeError as the default. For example,
            // a NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is
            // that exception.
            if(exception.getCause() instanceof LinkageError)
                return ((LinkageError)exception.getCause());
            LinkageError linkageError = (LinkageError)(new IncompatibleClassChangeError(exception.getMessage()));
            if(exception instanceof IllegalAccessException)
                linkageError = (LinkageError)(new IllegalAccessError(exception.getMessage()));
            if(exception instanceof NoSuchMethodException)
                linkageError = (LinkageError)(new NoSuchMethodError(exception.getMessage()));
            if(exception instanceof NoSuchFieldException)
                linkageError = (LinkageError)(new NoSuchFieldError(exception.getMessage()));
            linkageError.initCause(exception.getCause()==null?(Throwable)exception:(Throwable)exception.getCause());
            return linkageError;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T{
            // The cast to T is erased and never checked at run time, so checked exceptions escape.
            // Declaring a RuntimeException return lets callers write throw Linkage.pass(t), though
            // the method never returns.
            throw (T)exception;
        }
    }
}
