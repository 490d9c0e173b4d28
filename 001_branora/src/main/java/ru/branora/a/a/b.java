/*
 * Builds a b_2 object, gets a c_2 from it, works out a directory path through a chain of String,
 * File and Path calls, passes two pairs of values to the c_2, and finally hands the b_2 to a(b_2).
 * None of these calls is written directly: each goes through a private accessor that links a call
 * site on first use through the Gh bootstrap, caches the site or its linkage error in one slot of
 * Linkage.cells, and then invokes the site's target with invokeExact. Gh finds each target's
 * class, member name and descriptor by XOR-ing the info chars with a keystream built from the key,
 * then looks the member up as a static or virtual method.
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
import ru.branora.a.g;

public final class b extends g {

  /**
   * The steps run in a fixed order because each result feeds the next: the c_2 comes from the b_2,
   * the File from the first string, the second string from that File, and each Path from the
   * string before it.
   */
  public static void a(String... args) {
    b_2 daemon = callB2();
    c_2 config = callC2(daemon);

    String installerBaseDirPath = callString(d$a.k(""));
    File installerBaseDir = callFile(new File(installerBaseDirPath));
    String projectBaseDir = callStringB(installerBaseDir);
    // callPathB and callPathA have the same (Object, String[]) to Path signature but use separate
    // cells 5 and 4, so each binds its own target; the first Path is turned into a String that
    // becomes the base for the second call.
    String baseDir = callPathB(projectBaseDir, new String[]{d$a.k("")}).toString();
    String daemonPath = callPathA(baseDir, new String[]{d$a.k(""), d$a.k("")}).toString();
    // Both void calls take the c_2 as their first argument; the first one also passes the path
    // computed just above.
    callVoidA(config, d$a.k(""), daemonPath);
    callVoidB(config, d$a.k(""), d$a.k(""));
    a(daemon);
  }

  // Bootstrap for the dynamic call sites: decodes the owner class, member name and descriptor
  // from the encoded info, keyed by the first eight chars of the key, and binds a constant call site.
  private static Object Gh(Object lookup, Object key, Object type, Object info) {
    try {
      // key may arrive as a char[] or a String: for a String, the failed cast is caught and
      // toCharArray is used instead.
      char[] keyChars;
      try {
        keyChars = (char[]) key;
      } catch (Exception ex) {
        keyChars = ((String) key).toCharArray();
      }
      // Packs the first eight key chars pairwise into four 32-bit words, with the odd-index char
      // in the high half; chars 0x41 and 0x42 give keyWords[0] = 0x00420041. A key shorter than
      // eight chars throws ArrayIndexOutOfBoundsException, which the outer catch turns into
      // BootstrapMethodError.
      int[] keyWords = new int[4];
      keyWords[0] = keyChars[1] << 16 | keyChars[0];
      keyWords[1] = keyChars[3] << 16 | keyChars[2];
      keyWords[2] = keyChars[5] << 16 | keyChars[4];
      keyWords[3] = keyChars[7] << 16 | keyChars[6];
      char[] infoChars;
      try {
        // When info is a char[], that array is decoded in place, so the caller's array is changed.
        infoChars = (char[]) info;
      } catch (Exception ex) {
        infoChars = ((String) info).toCharArray();
      }
      // The four state words start at zero on every call, so the keystream depends only on the key
      // words.
      int state0 = 0;
      int state1 = 0;
      int state2 = 0;
      int state3 = 0;
      int length = infoChars.length;
      for (int j = 0; j < length; j++) {
        // At the start of each block of eight chars, 48 mixing rounds advance the state. The state
        // carries over from block to block, so later blocks depend on all earlier rounds.
        if (j % 8 == 0) {
          for (int i = 0; i <= 47; i++) {
            // int addition wraps silently on overflow, and >> is an arithmetic shift, so the sign
            // bits of negative states spread into the mixed value.
            state1 += state0 + (state0 << 6 ^ state0 >> 8) + (keyWords[i % 4] + i);
            state0 += state1 + (state1 << 6 ^ state1 >> 8) + (keyWords[i % 4] + i);
            state3 += state2 + (state2 << 6 ^ state2 >> 8) + (keyWords[i % 4] + i);
            state2 += state3 + (state3 << 6 ^ state3 >> 8) + (keyWords[i % 4] + i);
          }
        }
        // The compound ^= narrows to char, so it keeps 16 bits of the stream value: positions 0
        // and 4 use bits 16 to 31 of state0, positions 1 and 5 the low bits of state1, and state2
        // and state3 follow the same pattern.
        switch (j % 8) {
          case 0: infoChars[j] ^= state0 >> 16; break;
          case 1: infoChars[j] ^= state1; break;
          case 2: infoChars[j] ^= state2 >> 16; break;
          case 3: infoChars[j] ^= state3; break;
          case 4: infoChars[j] ^= state0 >> 16; break;
          case 5: infoChars[j] ^= state1; break;
          case 6: infoChars[j] ^= state2 >> 16; break;
          case 7: infoChars[j] ^= state3; break;
          default: break;
        }
      }
      // Decoded layout: char 0 selects the lookup kind, char 1 is the class-name length n, and the
      // class name follows. Char n+2 is the member-name length m, then come the name and the
      // descriptor. For n=3 and m=2, the name starts at index 6 and the descriptor at index 8.
      Class<?> classScope = Class.forName(new String(infoChars, 2, infoChars[1]));
      MethodHandle target;
      // 184 selects findStatic; every other value selects findVirtual, where the receiver becomes
      // the handle's first parameter.
      switch (infoChars[0]) {
        case 184:
          target = ((MethodHandles.Lookup) lookup).findStatic(classScope, new String(infoChars, infoChars[1] + 3, infoChars[infoChars[1] + 2]), MethodType.fromMethodDescriptorString(new String(infoChars, infoChars[1] + infoChars[infoChars[1] + 2] + 3, infoChars.length - (infoChars[1] + infoChars[infoChars[1] + 2] + 3)), b.class.getClassLoader()));
          break;
        default:
          target = ((MethodHandles.Lookup) lookup).findVirtual(classScope, new String(infoChars, infoChars[1] + 3, infoChars[infoChars[1] + 2]), MethodType.fromMethodDescriptorString(new String(infoChars, infoChars[1] + infoChars[infoChars[1] + 2] + 3, infoChars.length - (infoChars[1] + infoChars[infoChars[1] + 2] + 3)), b.class.getClassLoader()));
          break;
      }
      // asType adapts the found handle to the call site's type, for example to Object parameters,
      // and casts the arguments when the handle is invoked; an impossible adaptation throws, and
      // the catch below handles it.
      return new ConstantCallSite(target.asType((MethodType) type));
    } catch (Exception ex) {
      // Any failure, such as a short key, an unknown class or a member that is missing or
      // inaccessible, surfaces as a BootstrapMethodError that carries no cause.
      throw new BootstrapMethodError();
    }
  }

  /* Synthetic accessor methods for CallSites */

  private static c_2 callC2(Object arg) {
    // Shared pattern of every accessor: read the cell, and on first use link the site and keep it.
    // On failure, keep the LinkageError instead, so later calls rethrow the same error rather than
    // linking again.
    Linkage linkage = Linkage.cells.get(0);
    if (linkage == null) {
      try {
        // site checks that the result is a CallSite whose target type equals c2Type(), so the
        // one-Object, c_2-returning invokeExact below matches exactly.
        linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", c2Type(), ""), null);
      } catch (LinkageError e) {
        linkage = Linkage.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs the cast to c_2 and the Object argument to match the site type exactly,
      // or it throws WrongMethodTypeException.
      return (c_2) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
    } catch (Throwable e) {
      // pass rethrows any throwable unchanged, checked ones included, without wrapping it.
      throw Linkage.pass(e);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the handle to the four-Object bootstrap for all accessors; a failed lookup is
    // turned into a LinkageError and cached like a failed site.
    Linkage linkage = Linkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(b.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        linkage = Linkage.keep(1, null, Linkage.failure(e));
      } catch (LinkageError e) {
        linkage = Linkage.keep(1, null, e);
      }
    }
    // get rethrows a cached error, so once this lookup fails, every accessor that needs it fails
    // the same way.
    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType c2Type() {
    Class<?>[] parameters = {Object.class};
    return MethodType.methodType(c_2.class, parameters);
  }

  private static b_2 callB2() {
    Linkage linkage = Linkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", b2Type(), ""), null);
      } catch (LinkageError e) {
        linkage = Linkage.keep(2, null, e);
      }
    }
    try {
      // No arguments, so this site has type ()b_2.
      return (b_2) ((CallSite) linkage.get()).getTarget().invokeExact();
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }

  private static MethodType b2Type() {
    Class<?>[] parameters = {};
    return MethodType.methodType(b_2.class, parameters);
  }

  private static String callString(Object arg) {
    Linkage linkage = Linkage.cells.get(3);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
      } catch (LinkageError e) {
        linkage = Linkage.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }

  private static MethodType stringType() {
    Class<?>[] parameters = {Object.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static Path callPathA(Object arg0, String[] arg1) {
    // Cells 4 and 5 share pathType() but link independently, each to the member its own info
    // resolves to.
    Linkage linkage = Linkage.cells.get(4);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
      } catch (LinkageError e) {
        linkage = Linkage.keep(4, null, e);
      }
    }
    try {
      return (Path) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }

  private static MethodType pathType() {
    Class<?>[] parameters = {Object.class, String[].class};
    return MethodType.methodType(Path.class, parameters);
  }

  private static Path callPathB(Object arg0, String[] arg1) {
    Linkage linkage = Linkage.cells.get(5);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pathType(), ""), null);
      } catch (LinkageError e) {
        linkage = Linkage.keep(5, null, e);
      }
    }
    try {
      return (Path) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }

  private static String callStringB(Object arg0) {
    Linkage linkage = Linkage.cells.get(6);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
      } catch (LinkageError e) {
        linkage = Linkage.keep(6, null, e);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }

  private static File callFile(Object arg0) {
    Linkage linkage = Linkage.cells.get(7);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fileType(), ""), null);
      } catch (LinkageError e) {
        linkage = Linkage.keep(7, null, e);
      }
    }
    try {
      return (File) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }

  private static MethodType fileType() {
    Class<?>[] parameters = {Object.class};
    return MethodType.methodType(File.class, parameters);
  }

  private static void callVoidA(Object arg0, Object arg1, Object arg2) {
    Linkage linkage = Linkage.cells.get(8);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
      } catch (LinkageError e) {
        linkage = Linkage.keep(8, null, e);
      }
    }
    // The site returns void, so invokeExact must be called as a statement: using or casting its
    // result would change the call's type and fail.
    try {
      ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }

  private static MethodType voidType() {
    Class<?>[] parameters = {Object.class, Object.class, Object.class};
    return MethodType.methodType(void.class, parameters);
  }

  private static void callVoidB(Object arg0, Object arg1, Object arg2) {
    Linkage linkage = Linkage.cells.get(9);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
      } catch (LinkageError e) {
        linkage = Linkage.keep(9, null, e);
      }
    }
    try {
      ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }

  // Caches each linked call site or handle, or the linkage error it failed with, once per cell.
  private static final class Linkage {
    /**
     * Ten slots, indices 0 to 9: slot 1 holds the bootstrap handle and each other slot belongs to
     * one accessor.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int index, Object value, LinkageError error) {
      // Because compareAndSet only sets a null slot, when two threads link the same cell at once
      // the first stored result wins and both threads return it, so a slot never changes after it
      // is set.
      cells.compareAndSet(index, null, new Linkage(value, error));
      return cells.get(index);
    }

    /**
     * Rethrows the stored error on every call instead of returning null, so a failed cell always
     * fails loudly.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * arguments holds the lookup, name, type and info in that order; arguments[2] is the
     * MethodType that the returned site's target must equal.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static LinkageError failure(ReflectiveOperationException ex) {
      // A LinkageError cause is returned as it is; otherwise the exception kind picks the matching
      // error, and IncompatibleClassChangeError is the fallback for any other kind.
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError) ex.getCause();
      }
      LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException) {
        err = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        err = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        err = new NoSuchFieldError(ex.getMessage());
      }
      // The new error's cause is the original exception's cause when there is one, otherwise the
      // exception itself.
      err.initCause((ex.getCause() == null) ? ex : ex.getCause());
      return err;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
      throw (T) x;
    }
  }
}
