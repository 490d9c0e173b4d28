/*
 * Builds a list of Strings from a caller-supplied String and from values read out of the shared
 * context object, hands the list to execute, and turns a nonzero int result into a thrown d that
 * carries that number. Every helper call in perform goes through a static wrapper that links a
 * call site on first use through a four-argument bootstrap handle. The wrapper caches that site,
 * or the LinkageError raised while linking it, in its own slot of Linkage.cells, and later calls
 * reuse the slot. Fm has the bootstrap's shape: it decodes a class, method name and descriptor
 * from a char payload and returns a fixed call site bound to that method.
 */
package ru.branora.a;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Verifier {

    Verifier(){

    }

    private static final Logger LOG = LoggerFactory.getLogger(Verifier.class);

    /**
     * Created once per instance and never reassigned here, so context() always hands out the same
     * object whose state perform later reads, including its field c.
     */
    private c_2 context = new c_2();

    public final c_2 context(){
        return context;
    }

    /**
     * The four check methods differ only in the String they pass to perform: checkFourth takes it
     * from d$i.p, the others from e$c.x. Each returns normally only when the executed list yields
     * 0.
     */
    final void checkFirst() throws d {
        perform(e$c.x(""));
    }

    final void checkSecond() throws d {
        perform(e$c.x(""));
    }

    final void checkThird() throws d {
        perform(e$c.x(""));
    }

    final void checkFourth() throws d{
        perform(d$i.p(""));
    }

    /**
     * The list is assembled in a fixed order: one String from lookupName, then execCommand joined
     * with a looked-up value, then optional key/value pairs. Only after that is it executed.
     */
    private void perform(final String execCommand) throws d {
        final List commands = new ArrayList();
        commands.add(lookupName(context, d$i.p("")));
        // A fresh StringBuilder receives execCommand through appendText, then the lookupValue
        // result through appendValue, and toText reads the joined String back as the second list
        // element.
        commands.add(toText(appendValue(appendText(new StringBuilder(), execCommand), lookupValue(context, d$i.p("")))));
        // The pairs are added only when isEnabled accepts execCommand. Otherwise the list has
        // exactly two elements.
        if (isEnabled(execCommand, d$i.p(""))) {
            for (final Object entry : keysOf(context.c)) {
                // The Set is raw, so a key that is not a String fails here with
                // ClassCastException.
                final String key = (String) entry;
                // The three predicates run left to right and stop at the first that is true, and
                // any true result drops the key.
                if (isHidden(key, d$i.p("")) || isIgnored(key, d$i.p("")) || isReserved(key, d$i.p(""))) {
                    continue;
                }
                // The key and its lookupEntry value are added back to back, so pairs stay
                // adjacent: two surviving keys add four elements after the first two.
                commands.add(key);
                commands.add(lookupEntry(context, key));
            }
        }
        final int exitValue = execute(commands);
        // Zero counts as success. Any other value, negative included, builds a message from
        // execCommand, a prefix, the code and a suffix in that order, and passes the same code to
        // d.
        if (exitValue != 0) {
            throw new d(toMessage(appendSuffix(appendCode(appendPrefix(appendInput(new StringBuilder(d$i.p("")), execCommand) , d$i.p("")) , exitValue) , d$i.p(""))) ,exitValue);
        }
    }

    // One cached call site (or linkage failure) per cell; filled on first use.
    private static final class Linkage {
        /**
         * Eighteen slots, one per wrapper: slot 1 holds the bootstrap handle and slots 0 and 2–17
         * hold call sites. A new wrapper needs a free index and a larger array.
         */
        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(18);
        /**
         * Success entries hold a value and a null error, and failure entries a null value and the
         * error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first entry stored in a slot survives. If two threads link at once, both get
         * back whichever entry won the compareAndSet, so every caller sees one result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on each call, so a slot that failed to link keeps
         * failing with the same error object.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * args are the lookup, a name, the requested MethodType and one extra value, passed to the
         * bootstrap handle in that order.
         */
        private static CallSite site(MethodHandle h, Object... args) {
            CallSite callSite;
            try {
                Object o = h.invokeWithArguments(args);
                if (!(o instanceof CallSite))
                    throw new ClassCastException();
                callSite = (CallSite) o;
                // The site must have exactly the requested type (args[2]). Otherwise the later
                // invokeExact in a wrapper would fail, so the mismatch is reported here instead.
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return callSite;
        }

        static Object constant(MethodHandle f, Object... params) {
            try {
                if (f.type().parameterCount() < 2 || f.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) params[2]).invoke(f.invokeWithArguments(params));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching LinkageError. A LinkageError
         * already present as the cause is returned as is. Otherwise IncompatibleClassChangeError
         * is the default, and IllegalAccess, NoSuchMethod and NoSuchField exceptions get their own
         * Error subtypes.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError n = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                n = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                n = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                n = new NoSuchFieldError(cause.getMessage());
            }
            // The new error records the underlying cause when there is one, otherwise the
            // reflective exception itself.
            n.initCause(cause.getCause() == null ? cause : cause.getCause());
            return n;
        }

        /**
         * Rethrows any Throwable without declaring it, since T is inferred as an unchecked type.
         * It never returns, and the RuntimeException return type only lets callers write throw
         * pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Decodes the target owner, name and descriptor from data using the key, then binds it to the requested type.
    private static Object Fm(Object lookup, Object keySource, Object type, Object data) {
        MethodHandle handle;
        try {
            int h0 = 0;
            int h1 = 0;
            int h2 = 0;
            int h3 = 0;
            // The first eight chars of the key are packed into four ints, odd-index char in the
            // high 16 bits. A key shorter than eight chars throws ArrayIndexOutOfBounds, which
            // ends up as BootstrapMethodError.
            int[] key = new int[4];
            char[] keyChars;
            // A String makes the cast throw ClassCastException, so it falls back to a copy of its
            // chars. A char[] argument is used directly and is therefore overwritten in place
            // below.
            try {
                keyChars = (char[]) keySource;
            } catch (Exception notArray) {
                keyChars = ((String) keySource).toCharArray();
            }
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];
            char[] chars;
            try {
                chars = (char[]) data;
            } catch (Exception notArray) {
                chars = ((String) data).toCharArray();
            }
            // XOR with a keystream means the same routine both scrambles and unscrambles a
            // payload.
            for(int i = 0; i < chars.length; i++) {
                // The four accumulators are advanced by 48 mixing rounds at the start of every
                // 8-char block and never reset. Each block's stream therefore depends on all
                // earlier blocks, and chars must be processed in order from index 0.
                if (i % 8 == 0) {
                    for(int j = 0; j <= 47; j++) {
                        h1 += h0 + (h0 << 6 ^ h0 >> 8) + (key[j % 4] + j);
                        h0 += h1 + (h1 << 6 ^ h1 >> 8) + (key[j % 4] + j);
                        h3 += h2 + (h2 << 6 ^ h2 >> 8) + (key[j % 4] + j);
                        h2 += h3 + (h3 << 6 ^ h3 >> 8) + (key[j % 4] + j);
                    }
                }
                // Even positions take the upper 16 bits of h0 or h2, and odd positions the lower
                // 16 bits of h1 or h3, which the char cast keeps.
                switch ( i % 8 ) {
                    case 0: {
                        chars[i] = (char)(h0 >> 16 ^ chars[i]);
                        break;
                    }
                    case 1: {
                        chars[i] = (char)(h1 ^ chars[i]);
                        break;
                    }
                    case 2: {
                        chars[i] = (char)(h2 >> 16 ^ chars[i]);
                        break;
                    }
                    case 3: {
                        chars[i] = (char)(h3 ^ chars[i]);
                        break;
                    }
                    case 4: {
                        chars[i] = (char)(h0 >> 16 ^ chars[i]);
                        break;
                    }
                    case 5: {
                        chars[i] = (char)(h1 ^ chars[i]);
                        break;
                    }
                    case 6: {
                        chars[i] = (char)(h2 >> 16 ^ chars[i]);
                        break;
                    }
                    case 7: {
                        chars[i] = (char)(h3 ^ chars[i]);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Decoded layout: chars[0] is the kind, chars[1] is the owner length L, and the owner
            // name occupies chars 2 to L+1.
            Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
            // chars[L+2] is the name length N, and the name starts right after it at L+3.
            String name = new String(chars, chars[1] + 3, chars[chars[1] + 2]);
            // The descriptor runs from L+N+3 to the end. For example, L=3 and N=2 put the owner at
            // 2–4, N at 5, the name at 6–7 and the descriptor from 8.
            int descriptorStart = chars[1] + chars[chars[1] + 2] + 3;
            // The descriptor's classes resolve through Verifier's class loader, while
            // Class.forName above uses the loader of this class as its caller.
            MethodType methodType = MethodType.fromMethodDescriptorString(new String(chars, descriptorStart, chars.length - descriptorStart), Verifier.class.getClassLoader());
            MethodHandle target;
            // A kind of 184 selects a static lookup. Every other value resolves a virtual method,
            // whose handle takes the receiver as an extra first parameter.
            switch ( chars[0] ) {
                case 184: {
                    target = ((MethodHandles.Lookup) lookup).findStatic(owner, name, methodType);
                    break;
                }
                default: {
                    target = ((MethodHandles.Lookup) lookup).findVirtual(owner, name, methodType);
                    break;
                }
            }
            // asType adapts the found method to the type the call site asked for. A mismatch that
            // cannot be adapted throws and is reported as BootstrapMethodError.
            handle = target.asType((MethodType) type);
        } catch ( Exception ex ) {
            // Every Exception here becomes a BootstrapMethodError with no cause, so the original
            // reason is lost. Errors are not caught.
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite cannot be retargeted, so the binding made here lasts for the cached
        // slot's lifetime.
        return new ConstantCallSite(handle);
    }

    /**
     * All wrappers below follow this pattern with their own slot and type: link once, cache, then
     * invoke. The parameters are declared Object so the invokeExact shape matches stringPairType
     * exactly. Narrowing a parameter or the result cast would make invokeExact throw
     * WrongMethodTypeException.
     */
    private static String lookupName(Object target, Object argument) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking errors from site are cached like successes, so a failed slot is not
                // retried.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // Any exception thrown by the linked target is rethrown unchanged through pass rather
            // than wrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle itself, so the reflective lookup of the bootstrap runs
     * once however many wrappers link.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Reflective failures become LinkageErrors through failure, and LinkageErrors
                // raised directly are cached as they are.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Verifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException first) {
                linked = Linkage.keep(1, null, Linkage.failure(first));
            } catch (LinkageError linkage) {
                linked = Linkage.keep(1, null, linkage);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Four Object parameters returning Object, the same shape as Fm.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{Object.class, Object.class, Object.class, Object.class});
    }

    private static MethodType stringPairType() {
        return MethodType.methodType(String.class, new Class<?>[]{Object.class, Object.class});
    }

    /**
     * Slot 2, one Object in and a String out.
     */
    private static String toText(Object target) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{Object.class});
    }

    /**
     * Slot 3. The StringBuilder cast and the Object arguments must stay as they are to match
     * builderPairType.
     */
    private static StringBuilder appendValue(Object target, Object argument) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType builderPairType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[]{Object.class, Object.class});
    }

    /**
     * Slot 4, the same shape as appendValue but linked separately, so each can bind a different
     * target.
     */
    private static StringBuilder appendText(Object target, Object argument) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Slot 5, with the same String-from-two-Objects shape as lookupName.
     */
    private static String lookupValue(Object target, Object argument) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Slot 6. The result is a primitive boolean, matching booleanPairType without boxing.
     */
    private static boolean isEnabled(Object target, Object argument) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType booleanPairType() {
        return MethodType.methodType(boolean.class, new Class<?>[]{Object.class, Object.class});
    }

    /**
     * Slot 7. It returns a raw Set, and perform casts each element to String itself.
     */
    private static Set keysOf(Object target) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Set) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType setType() {
        return MethodType.methodType(Set.class, new Class<?>[]{Object.class});
    }

    /**
     * Slots 8, 9 and 10 are three separately linked boolean predicates with identical shapes.
     */
    private static boolean isHidden(Object target, Object argument) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static boolean isIgnored(Object target, Object argument) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static boolean isReserved(Object target, Object argument) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Slot 11 supplies the String value paired with each surviving key.
     */
    private static String lookupEntry(Object target, Object argument) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Slot 12 takes the whole list as an Object and returns a primitive int, which perform treats
     * as the exit value.
     */
    private static int execute(Object target) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType intType() {
        return MethodType.methodType(int.class, new Class<?>[]{Object.class});
    }

    /**
     * Slot 13 turns the finished message builder into the String handed to d.
     */
    private static String toMessage(Object target) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static StringBuilder appendSuffix(Object target, Object argument) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Slot 15 is the only wrapper with a primitive int argument, matching builderIntType, so
     * exitValue is passed without boxing.
     */
    private static StringBuilder appendCode(Object target, int argument) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderIntType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType builderIntType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[]{Object.class, int.class});
    }

    /**
     * Slots 16 and 17 append the prefix and the input text. In perform, appendInput runs first, on
     * a builder seeded with a String from d$i.p.
     */
    private static StringBuilder appendPrefix(Object target, Object argument) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static StringBuilder appendInput(Object target, Object argument) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
}
