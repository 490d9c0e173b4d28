/*
 * Holds a c_2 configuration and runs one step through perform. The four entry points b, c, d and e
 * each pass a string to perform, which builds an argument list from the configuration, hands it to
 * execute and turns a non-zero result into the checked exception d. Every library call in perform
 * goes through a private static helper that links a CallSite on first use, stores it in its own
 * slot of the shared Linkage.cells array and later invokes its target with exact types. Linking
 * calls a bootstrap handle whose type, given by descriptor0, matches hX. A linking failure is
 * stored too, so later calls on that slot rethrow it instead of linking again.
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

public class b_2 {

    private static Logger logger = LoggerFactory.getLogger(b_2.class);

    /**
     * Created once per instance and read on every perform call, so changes made through a() before
     * b, c, d or e run shape the argument list.
     */
    private c_2 config = new c_2();

    /**
     * Returns the live field itself, so callers change this instance's configuration directly.
     */
    public final c_2 a(){
        return config;
    }

    /**
     * Package-private, so instances are created only from within ru.branora.a or by reflection.
     */
    b_2(){

    }

    /**
     * Delegates to perform with the string g$a.V returns; any d thrown by perform propagates
     * unchanged, as in c, d and e.
     */
    final void b() throws d {

        perform(g$a.V(""));
    }

    final void c() throws d {

        perform(g$a.V(""));
    }

    final void d() throws d {

        perform(g$a.V(""));
    }

    final void e() throws d {

        perform(g$a.V(""));
    }

    /**
     * Builds the list in this order: a value resolved from config, then execCommand joined with a
     * second config value, then key and value pairs from config.c, which are added only when
     * accepts approves execCommand.
     */
    private void perform(String execCommand) throws d {

        // Assigned inside the condition below, so it holds the result of the single execute call.
        int exitValue;

        // List order is argument order, because the whole list goes to execute as one object.
        List<String> commands = new ArrayList<>();
        commands.add(resolve(this.config, d$a.w("")));
        // append2 puts execCommand into a fresh StringBuilder, append adds the resolve2 result
        // after it, and toText turns the builder into the second element, so the two pieces are
        // joined with nothing in between.
        commands.add(toText(append(append2(new StringBuilder(),
                                execCommand), resolve2(this.config, d$a.w("")))));

        if (accepts(execCommand, d$a.w(""))) {
            // The raw Set is iterated as Strings, and its iteration order decides the order of the
            // pairs in the list.
            Set<String> keys = getNames(this.config.c);
            for (String key : keys) {

                // A key that isSkipped or isIgnored accepts is dropped before isHidden is asked
                // about it.
                if (isSkipped(key, d$a.w("")))
                    continue;

                if (isIgnored(key, d$a.w("")))
                    continue;

                // A kept key always adds two elements, the key and then its value; three kept keys
                // add six elements after the first two.
                if (!isHidden(key, d$a.w(""))) {
                    commands.add(key);
                    commands.add(resolve3(this.config, key));
                }
            }
        }

        // Zero counts as success; every other value, negative ones included, raises d.
        if ((exitValue = execute(commands)) != 0) {
            // The message is appended in order: a leading text, execCommand, a middle text, the
            // exit value through appendInt, and a trailing text; the exception also receives
            // exitValue itself.
            throw new d(toText2(append3(appendInt(append4(append5(new StringBuilder(d$a.w("")), execCommand), d$a.w("")), exitValue), d$a.w(""))), exitValue);
        }

    }

    /**
     * Bootstrap for the call sites below: derives a key from the call site name,
     * decodes the packed owner, method name and descriptor, and binds the target.
     */
    private static Object hX(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        // attempt becomes 2 before any work, so the body runs at most once: an exception jumps to
        // continue, the condition fails, and the BootstrapMethodError below is thrown without the
        // cause.
        int attempt = 0;
        while (attempt == 0) {
            MethodHandle target;
            try {
                attempt = 2;
                // All four mixing states start at zero on every call, so the same name and encoded
                // input always give the same output.
                int stateA = 0;
                int stateB = 0;
                int stateC = 0;
                int stateD = 0;
                // Packs the first eight chars of name into four ints with the odd-index char in
                // the high half; for chars 'a','b', key[0] is 'b'<<16 | 'a' = 0x00620061. A name
                // shorter than eight chars throws ArrayIndexOutOfBoundsException, which is caught
                // below and ends in BootstrapMethodError.
                int[] key = new int[4];
                char[] nameChars = name.toCharArray();
                key[0] = nameChars[1] << 16 | nameChars[0];
                key[1] = nameChars[3] << 16 | nameChars[2];
                key[2] = nameChars[5] << 16 | nameChars[4];
                key[3] = nameChars[7] << 16 | nameChars[6];
                // toCharArray returns a new array, so decoding in place leaves encoded unchanged.
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                for (int index = 0; index < length; index++) {
                    // At indexes 0, 8, 16 and so on the states advance 48 more rounds; they carry
                    // over between blocks, so each block of eight chars depends on every earlier
                    // round.
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            // Each round adds a shift-left-6 xor arithmetic-shift-right-8 mix of
                            // the partner state plus key word round%4 plus the round number; int
                            // overflow wraps silently, as Java defines.
                            stateB += stateA + (stateA << 6 ^ stateA >> 8) + (key[round % 4] + round);
                            stateA += stateB + (stateB << 6 ^ stateB >> 8) + (key[round % 4] + round);
                            stateD += stateC + (stateC << 6 ^ stateC >> 8) + (key[round % 4] + round);
                            stateC += stateD + (stateD << 6 ^ stateD >> 8) + (key[round % 4] + round);
                        }
                    }
                    // Positions 0 and 4 use bits 16 to 31 of stateA, 1 and 5 the low 16 bits of
                    // stateB, 2 and 6 bits 16 to 31 of stateC, 3 and 7 the low 16 bits of stateD;
                    // the char cast keeps only 16 bits, so each state value serves two positions
                    // per block.
                    switch (index % 8) {
                        case 0:
                            chars[index] = (char) (stateA >> 16 ^ chars[index]);
                            break;
                        case 1:
                            chars[index] = (char) (stateB ^ chars[index]);
                            break;
                        case 2:
                            chars[index] = (char) (stateC >> 16 ^ chars[index]);
                            break;
                        case 3:
                            chars[index] = (char) (stateD ^ chars[index]);
                            break;
                        case 4:
                            chars[index] = (char) (stateA >> 16 ^ chars[index]);
                            break;
                        case 5:
                            chars[index] = (char) (stateB ^ chars[index]);
                            break;
                        case 6:
                            chars[index] = (char) (stateC >> 16 ^ chars[index]);
                            break;
                        case 7:
                            chars[index] = (char) (stateD ^ chars[index]);
                            break;
                        default:
                            break;
                    }
                }
                // Decoded layout: chars[0] is a kind tag, chars[1] is the owner name length L,
                // chars[L+2] is the method name length M, and the rest is the descriptor; with L=5
                // and M=3 the owner is at 2–6, M at 7, the name at 8–10 and the descriptor from 11
                // to the end. Class.forName uses the defining loader of b_2.
                Class owner = Class.forName(new String(chars, 2, chars[1]));
                MethodHandle resolved;
                // One tag value selects findStatic and any other value findVirtual, so a virtual
                // target takes its receiver as the first parameter of the call site type.
                switch (chars[0]) {
                    case '\u00b8':
                        resolved = lookup.findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)), b_2.class.getClassLoader()));
                        break;
                    default:
                        resolved = lookup.findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)), b_2.class.getClassLoader()));
                        break;
                }
                // asType adapts the resolved handle to the call site type, for example casting
                // Object arguments to the real parameter types; an impossible conversion throws
                // WrongMethodTypeException, which is caught above.
                target = resolved.asType(type);
            } catch (Exception failure) {
                continue;
            }
            // A ConstantCallSite keeps this target for its whole life.
            return new ConstantCallSite(target);
        }
        throw new BootstrapMethodError();
    }

    /**
     * Uses slot 0; two threads linking at once may both run the bootstrap, but keep stores only
     * the first Linkage and both use it. Each helper down to append5 follows this shape with its
     * own slot from 0 to 17, slot 1 excepted.
     */
    private static String resolve(Object arg0, Object arg1){
        String result;
        Linkage linkage = Linkage.cells.get(0);
        // link rethrows any Error as it is and wraps other throwables in BootstrapMethodError, a
        // LinkageError, so only errors that are not LinkageErrors escape without being stored.
        if (linkage == null) try {
            linkage = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor1(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(0, null, loadError);
        }
        try {
            // invokeExact needs the static types at this call to equal descriptor1 exactly; link
            // has already checked that the target type equals it.
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable target) {
            // pass rethrows the target's exception unwrapped, checked exceptions included; the
            // throw keyword only satisfies the compiler.
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    /**
     * Slot 1 caches the single bootstrap handle that every helper uses; failure turns a
     * ReflectiveOperationException into a matching LinkageError so keep can store it.
     */
    private static MethodHandle bootstrapHandle(){
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) try {
            linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(b_2.class, "", descriptor0()), null);
        }
        catch (ReflectiveOperationException linkError) {
            linkage = Linkage.keep(1, null, Linkage.failure(linkError));
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(1, null, loadError);
        }
        // If a failure was stored, get throws it here on this and every later call.
        return (MethodHandle)linkage.get();
    }

    /**
     * Parameters (Lookup, String, MethodType, String) returning Object, the same shape as hX.
     */
    private static MethodType descriptor0(){
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    /**
     * Shared by resolve, resolve2 and resolve3, in slots 0, 5 and 11.
     */
    private static MethodType descriptor1(){
        return MethodType.methodType(String.class, new Class<?>[] { Object.class, Object.class });
    }

    /**
     * Slot 2, with one Object argument returning String; toText2 in slot 13 uses the same type.
     */
    private static String toText(Object arg0){
        String result;
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) try {
            linkage = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor2(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(2, null, loadError);
        }
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    private static MethodType descriptor2(){
        return MethodType.methodType(String.class, new Class<?>[] { Object.class });
    }

    /**
     * append and append2 share descriptor3 but use slots 3 and 4, so they are linked separately
     * and may bind different targets.
     */
    private static StringBuilder append(Object arg0, Object arg1){
        StringBuilder result;
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) try {
            linkage = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor3(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(3, null, loadError);
        }
        try {
            result = (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    private static MethodType descriptor3(){
        return MethodType.methodType(StringBuilder.class, new Class<?>[] { Object.class, Object.class });
    }

    private static StringBuilder append2(Object arg0, Object arg1){
        StringBuilder result;
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) try {
            linkage = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor3(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(4, null, loadError);
        }
        try {
            result = (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    private static String resolve2(Object arg0, Object arg1){
        String result;
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) try {
            linkage = Linkage.keep(5, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor1(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(5, null, loadError);
        }
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    /**
     * Slot 6; descriptor4 returns primitive boolean, so the result is read without unboxing, as in
     * isSkipped, isIgnored and isHidden in slots 8, 9 and 10.
     */
    private static boolean accepts(Object arg0, Object arg1){
        boolean result;
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) try {
            linkage = Linkage.keep(6, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor4(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(6, null, loadError);
        }
        try {
            result = (boolean)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    private static MethodType descriptor4(){
        return MethodType.methodType(boolean.class, new Class<?>[] { Object.class, Object.class });
    }

    /**
     * Slot 7; the raw Set matches descriptor5, whose return type is the erased Set.class.
     */
    private static Set getNames(Object arg0){
        Set result;
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) try {
            linkage = Linkage.keep(7, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor5(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(7, null, loadError);
        }
        try {
            result = (Set)((CallSite)linkage.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    private static MethodType descriptor5(){
        return MethodType.methodType(Set.class, new Class<?>[] { Object.class });
    }

    private static boolean isSkipped(Object arg0, Object arg1){
        boolean result;
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) try {
            linkage = Linkage.keep(8, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor4(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(8, null, loadError);
        }
        try {
            result = (boolean)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    private static boolean isIgnored(Object arg0, Object arg1){
        boolean result;
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) try {
            linkage = Linkage.keep(9, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor4(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(9, null, loadError);
        }
        try {
            result = (boolean)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    private static boolean isHidden(Object arg0, Object arg1){
        boolean result;
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) try {
            linkage = Linkage.keep(10, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor4(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(10, null, loadError);
        }
        try {
            result = (boolean)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    private static String resolve3(Object arg0, Object arg1){
        String result;
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) try {
            linkage = Linkage.keep(11, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor1(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(11, null, loadError);
        }
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    /**
     * Slot 12; descriptor6 returns a primitive int, which perform compares against zero.
     */
    private static int execute(Object arg0){
        int result;
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) try {
            linkage = Linkage.keep(12, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor6(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(12, null, loadError);
        }
        try {
            result = (int)((CallSite)linkage.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    private static MethodType descriptor6(){
        return MethodType.methodType(int.class, new Class<?>[] { Object.class });
    }

    private static String toText2(Object arg0){
        String result;
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) try {
            linkage = Linkage.keep(13, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor2(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(13, null, loadError);
        }
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    private static StringBuilder append3(Object arg0, Object arg1){
        StringBuilder result;
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) try {
            linkage = Linkage.keep(14, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor3(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(14, null, loadError);
        }
        try {
            result = (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    /**
     * Slot 15; descriptor7 keeps the second argument a primitive int, so exitValue is passed
     * without boxing.
     */
    private static StringBuilder appendInt(Object arg0, int arg1){
        StringBuilder result;
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) try {
            linkage = Linkage.keep(15, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor7(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(15, null, loadError);
        }
        try {
            result = (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    private static MethodType descriptor7(){
        return MethodType.methodType(StringBuilder.class, new Class<?>[] { Object.class, int.class });
    }

    /**
     * Slot 16; append5 in slot 17 has the same shape, and both feed the message chain in perform.
     */
    private static StringBuilder append4(Object arg0, Object arg1){
        StringBuilder result;
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) try {
            linkage = Linkage.keep(16, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor3(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(16, null, loadError);
        }
        try {
            result = (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    private static StringBuilder append5(Object arg0, Object arg1){
        StringBuilder result;
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) try {
            linkage = Linkage.keep(17, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptor3(), ""), null);
        }
        catch (LinkageError loadError) {
            linkage = Linkage.keep(17, null, loadError);
        }
        try {
            result = (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable target) {
            throw Linkage.<RuntimeException>pass(target);
        }
        return result;
    }

    /**
     * Each instance holds either a linked value or the LinkageError that linking raised; cells has
     * 18 slots, one for each helper index from 0 to 17.
     */
    private final static class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * The first writer wins: a thread that loses the compareAndSet drops its own result and
         * returns the stored one, which may be another thread's error even when its own linking
         * succeeded.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }
        /**
         * A stored error is thrown again on each call, so a failed slot never yields a value.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }
        /**
         * args[2] is the call site MethodType; checking the target type against it means the exact
         * invocations in the helpers cannot later fail on type. A non-CallSite result becomes a
         * ClassCastException wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object...args) {
            try {
                Object g = bootstrap.invokeWithArguments(args);
                if (!(g instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)g).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return g;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        /**
         * Requires a bootstrap with at least two parameters and Lookup first, then passes its
         * result through an identity handle of the class in args[2], which checks the result
         * against that type.
         */
        static Object constant(MethodHandle bootstrap, Object...args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        /**
         * A LinkageError cause is returned as is; otherwise the message maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type, and to
         * IncompatibleClassChangeError for any other type. The later checks override earlier ones,
         * and the cause is the original's cause or the original itself.
         */
        static LinkageError failure(final ReflectiveOperationException original) {
            if (original.getCause() instanceof LinkageError)
                return (LinkageError)original.getCause();
            LinkageError replacement = new IncompatibleClassChangeError(original.getMessage());
            if (original instanceof IllegalAccessException)
                replacement = new IllegalAccessError(original.getMessage());
            if (original instanceof NoSuchMethodException)
                replacement = new NoSuchMethodError(original.getMessage());
            if (original instanceof NoSuchFieldException)
                replacement = new NoSuchFieldError(original.getMessage());
            replacement.initCause(original.getCause()==null? original : original.getCause());
            return replacement;
        }
        /**
         * T is erased, so the unchecked cast lets any Throwable leave unwrapped; the method never
         * returns, and its RuntimeException return type lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
