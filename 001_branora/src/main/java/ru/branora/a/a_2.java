/*
 * Writes four text files into a directory taken from configuration, then logs two values, sending
 * nearly every call through lazily linked call sites. a calls writeFile once per command and file
 * name. writeFile creates the directory and file, asks buildContent for the text and writes it as
 * UTF-8. Each private wrapper links its call site on first use by running a bootstrap method that
 * turns a descriptor string into a class, method name and type. The resulting site, or the linkage
 * failure, is kept in that wrapper's own slot of Linkage.cache, so only one result per slot is
 * ever kept and reused.
 */
package ru.branora.a;

import java.io.BufferedWriter;
import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class a_2 {
    /**
     * The logger is created for class g rather than a_2, so its output appears under g's name.
     */
    private static final Logger logger = LoggerFactory.getLogger(g.class);

    /**
     * Runs the four file writes in order. Nothing here catches, so a failure in one write skips
     * the later writes and the log line.
     */
    public static void a(b_2 daemon) {
        writeFile(daemon, d$i.p(""), d$i.p(""));
        writeFile(daemon, d$i.p(""), d$i.p(""));
        writeFile(daemon, d$i.p(""), d$i.p(""));
        writeFile(daemon, d$i.p(""), d$i.p(""));
        // The two logged values are read through separate slots: getSetting with getConfig, and
        // getValue with fetchConfig. Their types match, but each links on its own first use.
        logger.info(d$i.p(""), getSetting(getConfig(daemon), d$i.p("")), getValue(fetchConfig(daemon), d$i.p("")));
    }

    /**
     * Any Throwable, including a checked I/O failure, leaves through rethrow unchanged and
     * undeclared, so callers see the original exception type.
     */
    private static void writeFile(b_2 daemon, String execCommand, String fileName) {
        try {
            String dirPath;
            // The directory path is read from the daemon's config and kept in dirPath for the File
            // on the next line. It is turned into a Path by getPath with no extra segments and
            // passed to createDirectories with no attributes.
            createDirectories(getPath(dirPath = readSetting(loadConfig(daemon), e$c.x("")), new String[0]), new FileAttribute[0]);
            File file = new File(dirPath, fileName);
            // The boolean from exists is discarded, so it never decides whether createFile runs.
            exists(toPath(file));
            // The file is created on every call, whatever the discarded check above returned.
            createFile(toNamedPath(file), new FileAttribute[0]);
            // Content is built before the writer is opened, so an exception here leaves no writer
            // to close.
            String content = buildContent(daemon, execCommand);
            // The charset is fixed to UTF-8 and no open options are passed.
            BufferedWriter writer = newBufferedWriter(toWriterPath(file), StandardCharsets.UTF_8, new OpenOption[0]);
            // primary records the exception thrown by write, so a failure while closing can be
            // attached to it instead of replacing it.
            Throwable primary = null;
            try {
                try {
                    write(writer, content);
                } catch (Throwable thrown) {
                    primary = thrown;
                    throw thrown;
                }
            } catch (Throwable failure) {
                // On a write failure the writer is closed through close. Any throwable from
                // closing is added as suppressed to the write failure, which is then rethrown.
                if (writer != null) {
                    if (primary != null) {
                        try {
                            close(writer);
                        } catch (Throwable suppressed) {
                            addSuppressed(primary, suppressed);
                        }
                    } else {
                        // This branch runs when the failure was not recorded as primary; it closes
                        // the writer without attaching anything.
                        closeWriter(writer);
                    }
                }
                // The original failure propagates after cleanup, so the caller sees the write
                // error rather than a close error.
                throw failure;
            }
            // On success the writer is closed once through closeFinal; an exception from closing
            // reaches the outer catch and goes through rethrow.
            if (writer != null) {
                closeFinal(writer);
            }
        } catch (Throwable undeclared) {
            // rethrow always throws, so the throw keyword here only satisfies the compiler's
            // reachability check.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds the file text in one StringBuilder, in this order: a heading from config, a
     * separator, then the command followed by another config value. Only when the command equals
     * one particular string does it add an entry for each config key that passes three filters.
     */
    private static String buildContent(b_2 daemon, String execCommand) {
        // One config read serves every lookup in this build, so all values come from the same c_2
        // instance.
        c_2 config = readConfig(daemon);
        StringBuilder builder = new StringBuilder();
        appendHead(builder, lookupSetting(config, e$c.x("")));
        appendSeparator(builder, e$c.x(""));
        // Java evaluates the inner call first, so the command is appended before the value from
        // findSetting.
        appendText(appendName(builder, execCommand), findSetting(config, e$c.x("")));
        if (isEqual(execCommand, e$c.x(""))) {
            // Keys come from config.c through toSet, and their order is whatever that Set's
            // iterator yields.
            Iterator iterator = toSet(config.c).iterator();
            while (iterator.hasNext()) {
                // Each element is cast to String, so a non-String key fails with
                // ClassCastException and aborts the build.
                String key = (String) iterator.next();
                // A key is kept only when all three checks are false: it must not start with, end
                // with or contain the respective strings.
                if (!startsWith(key, e$c.x("")) && !endsWith(key, e$c.x("")) && !contains(key, e$c.x(""))) {
                    // Evaluation runs innermost first. Each kept key therefore writes the text
                    // from appendTail, then the key, then the spacer text, then the key's value
                    // from fetchSetting.
                    appendPair(appendSpacer(appendLine(appendTail(builder, e$c.x("")), key), e$c.x("")), fetchSetting(config, key));
                }
            }
        }
        return toText(builder);
    }

    // Decodes the encoded call-site descriptor and resolves the target method handle.
    private static Object bootstrap(Object obj, Object obj2, Object obj3, Object obj4) {
        Exception exc = null;
        char[] cCharArr = null;
        int i = 0;
        int i2 = 0;
        Object obj5 = null;
        int i3 = 0;
        // The outer loop body runs once: i3 becomes 2 on entry. Any Exception caught below ends
        // the loop and leads to the BootstrapMethodError at the end.
        while (i3 == 0) {
            try {
                i3 = 2;
                int i4 = 0;
                int i5 = 0;
                int i6 = 0;
                int i7 = 0;
                // These four ints are the key that drives the mixing below; they come from the
                // first eight characters of the second argument.
                int[] iArrCopyOf = new int[4];
                int i8 = 0;
                Exception exc2 = null;
                while (true) {
                    // The second argument may be a char[] or a String. The char[] cast is tried
                    // first; if it fails, the loop comes round with i8 set to 2 and takes the
                    // String branch.
                    if (i8 == 0) {
                        try {
                            i8 = 2;
                            cCharArr = (char[]) ((char[]) obj2);
                            break;
                        } catch (Exception e2) {
                            exc2 = e2;
                        }
                    } else {
                        Exception exc3 = exc2;
                        cCharArr = ((String) obj2).toCharArray();
                        break;
                    }
                }
                // Each key int packs two characters, with the odd-index one in the upper 16 bits.
                // For example, 0x0041 at index 0 and 0x0002 at index 1 give 0x00020041. Fewer than
                // eight characters throw ArrayIndexOutOfBoundsException, which ends in
                // BootstrapMethodError.
                iArrCopyOf[0] = (cCharArr[1] << 16) | cCharArr[0];
                iArrCopyOf[1] = (cCharArr[3] << 16) | cCharArr[2];
                iArrCopyOf[2] = (cCharArr[5] << 16) | cCharArr[4];
                iArrCopyOf[3] = (cCharArr[7] << 16) | cCharArr[6];
                int i9 = 0;
                Exception exc4 = null;
                // The fourth argument holds the encoded descriptor and is read the same way. A
                // char[] argument is changed in place, so the caller's array is overwritten with
                // the result.
                while (true) {
                    if (i9 == 0) {
                        try {
                            i9 += 2;
                            cCharArr = (char[]) ((char[]) obj4);
                            break;
                        } catch (Exception e3) {
                            exc4 = e3;
                        }
                    } else {
                        Exception exc5 = exc4;
                        cCharArr = ((String) obj4).toCharArray();
                        break;
                    }
                }
                // Characters are transformed one at a time. The state ints i4 to i7 start at zero
                // and carry over between blocks, so each output depends on its position, not just
                // on the character.
                int length = cCharArr.length;
                for (int i10 = 0; i10 < length; i10++) {
                    // At the start of every 8-character block, 48 mixing rounds update the state.
                    // They cycle through the key by i11 % 4 and add the round number; int overflow
                    // wraps silently.
                    if (i10 % 8 == 0) {
                        for (int i11 = 0; i11 <= 47; i11++) {
                            i5 += i4 + ((i4 << 6) ^ (i4 >> 8)) + (iArrCopyOf[i11 % 4] + i11);
                            i4 += i5 + ((i5 << 6) ^ (i5 >> 8)) + (iArrCopyOf[i11 % 4] + i11);
                            i7 += i6 + ((i6 << 6) ^ (i6 >> 8)) + (iArrCopyOf[i11 % 4] + i11);
                            i6 += i7 + ((i7 << 6) ^ (i7 >> 8)) + (iArrCopyOf[i11 % 4] + i11);
                        }
                    }
                    // Positions 0 and 4 of a block XOR with bits 16 to 31 of i4, positions 1 and 5
                    // with the low 16 bits of i5, and so on for i6 and i7. The char cast keeps
                    // only 16 bits of each result.
                    switch (i10 % 8) {
                        case 0:
                            cCharArr[i10] = (char) ((i4 >> 16) ^ cCharArr[i10]);
                            break;
                        case 1:
                            cCharArr[i10] = (char) (i5 ^ cCharArr[i10]);
                            break;
                        case 2:
                            cCharArr[i10] = (char) ((i6 >> 16) ^ cCharArr[i10]);
                            break;
                        case 3:
                            cCharArr[i10] = (char) (i7 ^ cCharArr[i10]);
                            break;
                        case 4:
                            cCharArr[i10] = (char) ((i4 >> 16) ^ cCharArr[i10]);
                            break;
                        case 5:
                            cCharArr[i10] = (char) (i5 ^ cCharArr[i10]);
                            break;
                        case 6:
                            cCharArr[i10] = (char) ((i6 >> 16) ^ cCharArr[i10]);
                            break;
                        case 7:
                            cCharArr[i10] = (char) (i7 ^ cCharArr[i10]);
                            break;
                        default:
                            break;
                    }
                }
                // Resulting layout: char 0 selects the lookup kind, char 1 is the class-name
                // length n, chars 2 to n+1 hold the class name, and char n+2 is the method-name
                // length m. The name follows, then the descriptor. For n = 16 and m = 5, the name
                // spans 19 to 23 and the descriptor starts at 24.
                Class<?> clsForName = Class.forName(new String(cCharArr, 2, cCharArr[1]));
                // 184 is the JVM invokestatic opcode and selects findStatic. Every other value
                // uses findVirtual, which makes the receiver the handle's first parameter.
                switch (cCharArr[0]) {
                    case 184:
                        // The descriptor is parsed with a_2's class loader, so every type named in
                        // it must be visible to that loader.
                        obj5 = ((MethodHandles.Lookup) obj).findStatic(clsForName, new String(cCharArr, cCharArr[1] + 3, cCharArr[cCharArr[1] + 2]), MethodType.fromMethodDescriptorString(new String(cCharArr, cCharArr[1] + cCharArr[cCharArr[1] + 2] + 3, cCharArr.length - (cCharArr[1] + cCharArr[cCharArr[1] + 2] + 3)), a_2.class.getClassLoader()));
                        break;
                    default:
                        obj5 = ((MethodHandles.Lookup) obj).findVirtual(clsForName, new String(cCharArr, cCharArr[1] + 3, cCharArr[cCharArr[1] + 2]), MethodType.fromMethodDescriptorString(new String(cCharArr, cCharArr[1] + cCharArr[cCharArr[1] + 2] + 3, cCharArr.length - (cCharArr[1] + cCharArr[cCharArr[1] + 2] + 3)), a_2.class.getClassLoader()));
                        break;
                }
                // asType adapts the handle to the requested call-site type, for example by casting
                // Object arguments to the target's parameter types, so the wrappers' invokeExact
                // calls match. An incompatible type throws and ends in BootstrapMethodError.
                return new ConstantCallSite(((MethodHandle) obj5).asType((MethodType) obj3));
            } catch (Exception e4) {
                exc = e4;
            }
        }
        Exception exc6 = exc;
        // The error is created without a message or cause.
        throw new BootstrapMethodError();
    }

    /**
     * T is inferred as an unchecked type and the cast is erased, so the Throwable leaves
     * unchanged, checked or not, with no throws clause. The RuntimeException return type lets
     * callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Every wrapper follows this pattern: read its own slot, link through bootstrapHandle on first
     * use, store the site or the LinkageError, then invoke the target. Slot 0 belongs to this
     * wrapper alone.
     */
    private static String getSetting(Object c_2Obj, Object stringObj) {
        // A null slot means no thread has linked it yet. A stored failure is rethrown by get on
        // every later call, so linking is not retried.
        Linkage linkage = Linkage.cache.get(0);
        if (linkage == null) {
            try {
                // If two threads link at once, both build a site, but store keeps the first and
                // both go on with that one.
                linkage = Linkage.store(0, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(0, null, e);
            }
        }
        try {
            // invokeExact needs the call shape to match the site type exactly: two Object
            // arguments and a String result, as stringFromPair gives. Changing a declared
            // parameter type or the cast throws WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c_2Obj, stringObj);
        } catch (Throwable th) {
            // pass rethrows whatever the target threw, checked or not, without wrapping.
            throw Linkage.pass(th);
        }
    }

    /**
     * Caches in slot 1 a handle to a static method of a_2 with bootstrap's four-Object signature.
     * Every wrapper needs it before linking, so a failure here stops all linking.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cache.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.store(1, MethodHandles.lookup().findStatic(a_2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into LinkageErrors through failure, so the slot
                // can hold them and get rethrows the same error each time.
                linkage = Linkage.store(1, null, Linkage.failure(e));
            } catch (LinkageError e2) {
                linkage = Linkage.store(1, null, e2);
            }
        }
        // When the lookup failed, get throws the stored error instead of returning null.
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches bootstrap's parameters (lookup, name, call-site type and descriptor), each passed as
     * Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object.class, Object.class});
    }

    /**
     * Used by six wrappers. Sharing a type does not share a slot; each wrapper links separately
     * and may resolve a different target.
     */
    private static MethodType stringFromPair() {
        return MethodType.methodType(String.class, new Class[]{Object.class, Object.class});
    }

    /**
     * One of four wrappers of type (Object)c_2. Slots 2, 4, 8 and 20 each link their own site.
     */
    private static c_2 getConfig(Object b2Obj) {
        Linkage linkage = Linkage.cache.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.store(2, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(2, null, e);
            }
        }
        try {
            // The cast to c_2 is part of the exact type, so the site must return c_2, not Object.
            return (c_2) ((CallSite) linkage.get()).getTarget().invokeExact(b2Obj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType configType() {
        return MethodType.methodType(c_2.class, new Class[]{Object.class});
    }

    /**
     * Slot 3 has the same type as getSetting but is linked separately.
     */
    private static String getValue(Object c_2Obj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.store(3, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c_2Obj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static c_2 fetchConfig(Object b2Obj) {
        Linkage linkage = Linkage.cache.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.store(4, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(4, null, e);
            }
        }
        try {
            return (c_2) ((CallSite) linkage.get()).getTarget().invokeExact(b2Obj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Slot 5. The array stays typed as FileAttribute[] in both this parameter and
     * pathAttributesType, which invokeExact requires.
     */
    private static Path createDirectories(Object pathObj, FileAttribute[] fileAttributeArr) {
        Linkage linkage = Linkage.cache.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.store(5, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", pathAttributesType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(5, null, e);
            }
        }
        try {
            return (Path) ((CallSite) linkage.get()).getTarget().invokeExact(pathObj, fileAttributeArr);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Shared by createDirectories and createFile.
     */
    private static MethodType pathAttributesType() {
        return MethodType.methodType(Path.class, new Class[]{Object.class, FileAttribute[].class});
    }

    /**
     * Slot 6. The array is an exact String[] parameter, so writeFile passes an empty array rather
     * than omitting it.
     */
    private static Path getPath(Object stringObj, String[] strArr) {
        Linkage linkage = Linkage.cache.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.store(6, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", pathStringsType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(6, null, e);
            }
        }
        try {
            return (Path) ((CallSite) linkage.get()).getTarget().invokeExact(stringObj, strArr);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType pathStringsType() {
        return MethodType.methodType(Path.class, new Class[]{Object.class, String[].class});
    }

    /**
     * Slot 7 supplies the directory path that writeFile uses for every file it writes.
     */
    private static String readSetting(Object c_2Obj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.store(7, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c_2Obj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static c_2 loadConfig(Object b2Obj) {
        Linkage linkage = Linkage.cache.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.store(8, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(8, null, e);
            }
        }
        try {
            return (c_2) ((CallSite) linkage.get()).getTarget().invokeExact(b2Obj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Slot 9. The primitive boolean cast gives the exact type (Object)boolean; casting to Boolean
     * would not match.
     */
    private static boolean exists(Object pathObj) {
        Linkage linkage = Linkage.cache.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.store(9, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(9, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(pathObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Boolean.TYPE is primitive boolean, not the wrapper class.
     */
    private static MethodType booleanType() {
        return MethodType.methodType(Boolean.TYPE, new Class[]{Object.class});
    }

    /**
     * Slots 10, 12 and 14 (toPath, toNamedPath and toWriterPath) share pathType but link
     * separately; writeFile calls each once per file.
     */
    private static Path toPath(Object fileObj) {
        Linkage linkage = Linkage.cache.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.store(10, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(10, null, e);
            }
        }
        try {
            return (Path) ((CallSite) linkage.get()).getTarget().invokeExact(fileObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType pathType() {
        return MethodType.methodType(Path.class, new Class[]{Object.class});
    }

    private static Path createFile(Object pathObj, FileAttribute[] fileAttributeArr) {
        Linkage linkage = Linkage.cache.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.store(11, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", pathAttributesType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(11, null, e);
            }
        }
        try {
            return (Path) ((CallSite) linkage.get()).getTarget().invokeExact(pathObj, fileAttributeArr);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static Path toNamedPath(Object fileObj) {
        Linkage linkage = Linkage.cache.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.store(12, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(12, null, e);
            }
        }
        try {
            return (Path) ((CallSite) linkage.get()).getTarget().invokeExact(fileObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Slot 13. The charset travels as Object and is cast to the target's parameter type only when
     * the site is invoked.
     */
    private static BufferedWriter newBufferedWriter(Object pathObj, Object charsetObj, OpenOption[] openOptionArr) {
        Linkage linkage = Linkage.cache.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.store(13, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", writerType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(13, null, e);
            }
        }
        try {
            return (BufferedWriter) ((CallSite) linkage.get()).getTarget().invokeExact(pathObj, charsetObj, openOptionArr);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType writerType() {
        return MethodType.methodType(BufferedWriter.class, new Class[]{Object.class, Object.class, OpenOption[].class});
    }

    private static Path toWriterPath(Object fileObj) {
        Linkage linkage = Linkage.cache.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.store(14, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(14, null, e);
            }
        }
        try {
            return (Path) ((CallSite) linkage.get()).getTarget().invokeExact(fileObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Slot 15. No result is cast, so the call shape is (Object, Object)void to match voidFromPair.
     */
    private static void write(Object writerObj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.store(15, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", voidFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(15, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(writerObj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType voidFromPair() {
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class, Object.class});
    }

    /**
     * Slots 16, 18 and 19 (close, closeWriter and closeFinal) share voidType. writeFile uses the
     * first two on failure and closeFinal on success.
     */
    private static void close(Object writerObj) {
        Linkage linkage = Linkage.cache.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.store(16, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(16, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(writerObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType voidType() {
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class});
    }

    /**
     * Slot 17, called with the write failure first and the close failure second.
     */
    private static void addSuppressed(Object primaryObj, Object secondaryObj) {
        Linkage linkage = Linkage.cache.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.store(17, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", voidFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(17, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(primaryObj, secondaryObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static void closeWriter(Object writerObj) {
        Linkage linkage = Linkage.cache.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.store(18, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(18, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(writerObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static void closeFinal(Object writerObj) {
        Linkage linkage = Linkage.cache.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.store(19, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(19, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(writerObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Slot 20; buildContent calls it once per build.
     */
    private static c_2 readConfig(Object b2Obj) {
        Linkage linkage = Linkage.cache.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.store(20, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", configType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(20, null, e);
            }
        }
        try {
            return (c_2) ((CallSite) linkage.get()).getTarget().invokeExact(b2Obj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Eight wrappers share builderFromPair. Each returns a StringBuilder that the next call can
     * take, which lets buildContent nest them.
     */
    private static StringBuilder appendHead(Object builderObj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.store(21, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", builderFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(21, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builderObj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType builderFromPair() {
        return MethodType.methodType(StringBuilder.class, new Class[]{Object.class, Object.class});
    }

    /**
     * Slot 22 reads the heading value at the start of buildContent.
     */
    private static String lookupSetting(Object c_2Obj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.store(22, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c_2Obj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static StringBuilder appendSeparator(Object builderObj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.store(23, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", builderFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(23, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builderObj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static StringBuilder appendText(Object builderObj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.store(24, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", builderFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(24, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builderObj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static StringBuilder appendName(Object builderObj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.store(25, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", builderFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(25, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builderObj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String findSetting(Object c_2Obj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.store(26, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c_2Obj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Slot 27. booleanFromPair is shared with startsWith, endsWith and contains, each in its own
     * slot.
     */
    private static boolean isEqual(Object valueObj, Object otherObj) {
        Linkage linkage = Linkage.cache.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.store(27, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", booleanFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(27, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(valueObj, otherObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType booleanFromPair() {
        return MethodType.methodType(Boolean.TYPE, new Class[]{Object.class, Object.class});
    }

    /**
     * Slot 28 returns a raw Set, so buildContent casts each element itself.
     */
    private static Set toSet(Object mapObj) {
        Linkage linkage = Linkage.cache.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.store(28, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", setType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(28, null, e);
            }
        }
        try {
            return (Set) ((CallSite) linkage.get()).getTarget().invokeExact(mapObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType setType() {
        return MethodType.methodType(Set.class, new Class[]{Object.class});
    }

    /**
     * Slot 29 is the first of the three key filters in buildContent.
     */
    private static boolean startsWith(Object valueObj, Object prefixObj) {
        Linkage linkage = Linkage.cache.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.store(29, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", booleanFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(29, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(valueObj, prefixObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static boolean endsWith(Object valueObj, Object suffixObj) {
        Linkage linkage = Linkage.cache.get(30);
        if (linkage == null) {
            try {
                linkage = Linkage.store(30, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", booleanFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(30, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(valueObj, suffixObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static boolean contains(Object valueObj, Object partObj) {
        Linkage linkage = Linkage.cache.get(31);
        if (linkage == null) {
            try {
                linkage = Linkage.store(31, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", booleanFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(31, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(valueObj, partObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static StringBuilder appendPair(Object builderObj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(32);
        if (linkage == null) {
            try {
                linkage = Linkage.store(32, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", builderFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(32, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builderObj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static StringBuilder appendSpacer(Object builderObj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(33);
        if (linkage == null) {
            try {
                linkage = Linkage.store(33, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", builderFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(33, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builderObj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static StringBuilder appendLine(Object builderObj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(34);
        if (linkage == null) {
            try {
                linkage = Linkage.store(34, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", builderFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(34, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builderObj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static StringBuilder appendTail(Object builderObj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(35);
        if (linkage == null) {
            try {
                linkage = Linkage.store(35, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", builderFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(35, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builderObj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String fetchSetting(Object c_2Obj, Object stringObj) {
        Linkage linkage = Linkage.cache.get(36);
        if (linkage == null) {
            try {
                linkage = Linkage.store(36, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringFromPair(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c_2Obj, stringObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Slot 37 is the last of the 38 in Linkage.cache, so adding a wrapper needs a larger array.
     */
    private static String toText(Object builderObj) {
        Linkage linkage = Linkage.cache.get(37);
        if (linkage == null) {
            try {
                linkage = Linkage.store(37, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.store(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(builderObj);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[]{Object.class});
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking. In every store call
     * here, one of the two is null.
     */
    private static final class Linkage {
        /**
         * Sized 38 for slots 0 to 37; any higher index throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cache = new AtomicReferenceArray<>(38);
        final Object value;
        final LinkageError error;

        Linkage(Object jValue, LinkageError linkageError) {
            this.value = jValue;
            this.error = linkageError;
        }

        /**
         * compareAndSet writes only into an empty slot. The first stored entry wins and later
         * stores return it, even a success stored by another thread over a failure seen here.
         */
        static Linkage store(int i, Object jValue, LinkageError linkageError) {
            cache.compareAndSet(i, null, new Linkage(jValue, linkageError));
            return cache.get(i);
        }

        /**
         * Rethrows the same error object on every call after a failed link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with lookup, name, type and descriptor, then checks that the result
         * is a CallSite whose target type equals args[2], the requested type. Errors pass through;
         * any other throwable becomes a BootstrapMethodError carrying it as cause.
         */
        static Object createCallSite(MethodHandle mh, Object... args) {
            try {
                Object jObjInvokeWithArguments = mh.invokeWithArguments(args);
                if (!(jObjInvokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) jObjInvokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return jObjInvokeWithArguments;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Requires a handle whose first of at least two parameters is a Lookup. It calls that
         * handle with args and passes the result through an identity handle for class args[2],
         * which casts it to that class.
         */
        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * their Error counterparts, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException re) {
            if (re.getCause() instanceof LinkageError) {
                return (LinkageError) re.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(re.getMessage());
            if (re instanceof IllegalAccessException) {
                error = new IllegalAccessError(re.getMessage());
            }
            if (re instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(re.getMessage());
            }
            if (re instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(re.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself, so the stack trace keeps the lookup failure.
            error.initCause(re.getCause() == null ? re : re.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow, so wrappers pass a target's checked exceptions
         * through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
