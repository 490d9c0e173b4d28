/*
 * Starts from a daemon object, turns it into a config, builds two paths from text values, writes
 * two entries into that config and then hands the daemon to `a`. Each private helper reaches its
 * real target through a `CallSite` that it links on first use. The link result is kept in the
 * shared `Linkage.cells` array, and each helper owns its own slot from 0 to 9. Linking runs `lg`,
 * which decodes a char sequence using the call name as the key. It reads a kind, a class name, a
 * method name and a descriptor from the result, and finds a static or virtual handle from them.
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
import ru.branora.a.h;

public final class c extends h {

	/**
	 * The steps depend on each other in order: the config comes from the daemon, and each path is
	 * built from the previous string. The same daemon instance is passed to `a` at the end.
	 */
	public static void a(String... args) {
		b_2 daemon = createB2();
		c_2 config = toC2(daemon);
		String installerBaseDirPath = toText(
				d$a.R(""));
		File installerBaseDir = fileOf(new File(installerBaseDirPath));
		String projectBaseDir = fileText(installerBaseDir);
		// `innerPath` and `outerPath` share one signature but use slots 5 and 4, so each can link
		// to a different target.
		String baseDir = innerPath(projectBaseDir, new String[] { d$a.R("") })
				.toString();
		String daemonPath = outerPath(baseDir, new String[] { d$a.R(""),
				d$a.R("") })
				.toString();
		// `store` runs before `storeNext`, so both entries go into the same config in this order.
		store(config, d$a.R(""), daemonPath);

		storeNext(config, d$a.R(""),
				d$a.R(""));
		a(daemon);
	}

	//
	// +-----------------+
	// | Private methods |
	// +-----------------+
	//

	/**
	 * Links the call site.
	 *
	 * @param lookup   internal lookup
	 * @param name     called method name
	 * @param type     called method signature
	 * @param sequence coded info
	 * @return CallSite object
	 * @throws BootstrapMethodError if the target cannot be decoded or found
	 */
	private static Object lg(final MethodHandles.Lookup lookup, final String name, final MethodType type,
			final String sequence) {
		// Each key int packs two name chars, with the higher-index char in the upper 16 bits. For
		// example, chars 'a','b' give k[0] = 0x62 << 16 | 0x61 = 0x00620061. A name shorter than
		// eight chars throws `ArrayIndexOutOfBoundsException`, which the catch below turns into
		// `BootstrapMethodError`.
		try {
			// The first eight chars of the name form the key that decodes the sequence in place
			int v0 = 0, v1 = 0, v2 = 0, v3 = 0;
			final int[] k = new int[4];
			final char[] initial_raw = name.toCharArray();
			k[0] = initial_raw[1] << 16 | initial_raw[0];
			k[1] = initial_raw[3] << 16 | initial_raw[2];
			k[2] = initial_raw[5] << 16 | initial_raw[4];
			k[3] = initial_raw[7] << 16 | initial_raw[6];
			final char[] s = sequence.toCharArray();
			// At the start of every block of eight chars, the four state ints advance 48 rounds.
			// The state is never reset between blocks, so chars must be processed from the first
			// onward. Because each step is an XOR, running the same routine again restores the
			// input.
			for (int i = 0, len = s.length; i < len; i++) {
				if (i % 8 == 0) {
					for (int j = 0; j <= 47; j++) {
						v1 += v0 + (v0 << 6 ^ v0 >> 8) + (k[j % 4] + j);
						v0 += v1 + (v1 << 6 ^ v1 >> 8) + (k[j % 4] + j);
						v3 += v2 + (v2 << 6 ^ v2 >> 8) + (k[j % 4] + j);
						v2 += v3 + (v3 << 6 ^ v3 >> 8) + (k[j % 4] + j);
					}
				}
				// The compound `^=` on a char keeps only the low 16 bits. Even positions use the
				// high halves of v0 and v2, and odd positions use the low halves of v1 and v3.
				switch (i % 8) {
					case 0:
						s[i] ^= v0 >> 16;
						break;
					case 1:
						s[i] ^= v1;
						break;
					case 2:
						s[i] ^= v2 >> 16;
						break;
					case 3:
						s[i] ^= v3;
						break;
					case 4:
						s[i] ^= v0 >> 16;
						break;
					case 5:
						s[i] ^= v1;
						break;
					case 6:
						s[i] ^= v2 >> 16;
						break;
					case 7:
						s[i] ^= v3;
						break;
				}
			}
			// Decoded layout: kind, class name length, class name, method name length, method name, descriptor
			final String class_name = new String(s, 2, s[1]);
			final MethodHandle result;
			// 184 is the JVM opcode value for `invokestatic` and selects `findStatic`. Any other
			// kind falls to `findVirtual`.
			switch (s[0]) {
				case 184: { // static
					final String method_name = new String(s,
							s[1] + 3, s[s[1] + 2]);
					result = lookup.findStatic(Class.forName(class_name), method_name,
							MethodType.fromMethodDescriptorString(
									new String(s, s[1]
											+ s[s[1] + 2] + 3,
											s.length - (s[1]
													+ s[s[1] + 2] + 3)),
									c.class.getClassLoader()));
					break;
				}
				default: {
					final String method_name = new String(s,
							s[1] + 3, s[s[1] + 2]);
					result = lookup.findVirtual(Class.forName(class_name), method_name,
							MethodType.fromMethodDescriptorString(
									new String(s, s[1]
											+ s[s[1] + 2] + 3,
											s.length - (s[1]
													+ s[s[1] + 2] + 3)),
									c.class.getClassLoader()));
					break;
				}
			}
			// `asType` adapts the found handle to the exact type the helper asked for. `callSite`
			// then compares the two types.
			return new ConstantCallSite(result.asType(type));
		} catch (final Exception ex) {
		}
		// Any exception during decoding or lookup is dropped and replaced by a
		// `BootstrapMethodError` with no cause.
		throw new BootstrapMethodError();
	}//lg


	/**
	 * A null slot means this helper has not linked yet. A `LinkageError` raised while linking is
	 * cached in the slot, so later calls rethrow that same error instead of linking again.
	 */
	private static c_2 toC2(final Object base) {

		Linkage linkage = Linkage.cells.get(0);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(0, Linkage.callSite(bootstrap(), MethodHandles.lookup(), "", toC2Type(),
						""),
						null);
			} catch (final LinkageError error) {
				linkage = Linkage.keep(0, null, error);
			}

		}

		try {
			// `invokeExact` needs the call to match `toC2Type` exactly, with an `Object` argument
			// and a `c_2` result. The cast on the result is part of that match.
			return (c_2) ((CallSite) linkage.get()).getTarget().invokeExact(base);
		} catch (final Throwable thrown) {
			// `pass` throws the throwable itself, so checked exceptions from the target leave
			// unchanged. The `throw` here only satisfies the compiler.
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}


	/**
	 * Slot 1 holds the bootstrap handle that all other helpers share. Reflective lookup failures
	 * go through `failure` so they can be cached as a `LinkageError`.
	 */
	private static MethodHandle bootstrap() {

		Linkage linkage = Linkage.cells.get(1);

		if (linkage == null) {

			try {

				linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(c.class,
						"",
						bootstrapType()),
						null);

			} catch (final ReflectiveOperationException error) {
				linkage = Linkage.keep(1, null, Linkage.failure(error));

			} catch (final LinkageError error) {
				linkage = Linkage.keep(1, null, error);
			}

		}

		return (MethodHandle) linkage.get();
	}

	/**
	 * Signature of the bootstrap method.
	 */

	private static MethodType bootstrapType() {
		// The parameter list must match `lg`: `Lookup`, `String`, `MethodType`, `String`,
		// returning `Object`.
		Class[] localArrayOfClass;
		localArrayOfClass = new Class[4];
		localArrayOfClass[0] = MethodHandles.Lookup.class;
		localArrayOfClass[1] = String.class;
		localArrayOfClass[2] = MethodType.class;
		localArrayOfClass[3] = String.class;
		return MethodType
				.methodType(Object.class, localArrayOfClass);
	}

	/**
	 * The same type serves for linking and for the type check in `callSite`.
	 */
	private static MethodType toC2Type() {
		final Class[] array_of_classes = new Class[1];
		array_of_classes[0] = Object.class;
		return MethodType.methodType(c_2.class, array_of_classes);
	}

	private static b_2 createB2() {

		// Slot 2 links a target that takes no arguments and returns `b_2`.
		Linkage linkage = Linkage.cells.get(2);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(2, Linkage.callSite(bootstrap(), MethodHandles.lookup(), "", createB2Type(),
						""),
						null);
			} catch (final LinkageError error) {
				linkage = Linkage.keep(2, null, error);
			}

		}

		try {
			return (b_2) ((CallSite) linkage.get()).getTarget().invokeExact();
		} catch (final Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	private static MethodType createB2Type() {

		final Class[] rtypes = new Class[0];
		return MethodType.methodType(b_2.class, rtypes);

	}

	private static String toText(final Object obj) {

		// Slot 3 shares `textType` with `fileText` in slot 6, yet each links on its own.
		Linkage linkage = Linkage.cells.get(3);

		if ((linkage == null)) {
			try {
				linkage = Linkage.keep(3, Linkage.callSite(bootstrap(), MethodHandles.lookup(), "",
						textType(),
						""),
						null);
			} catch (final LinkageError error) {
				linkage = Linkage.keep(3, null, error);
			}

		}
		
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
		} catch (final Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}

	}

	private static MethodType textType() {

		// The result is (Object)String, used by both `toText` and `fileText`.
		final Class[] rtypes = new Class[1];
		rtypes[0] = Object.class;
		return MethodType.methodType(String.class,
				rtypes);

	}

	private static Path outerPath(final Object base, final String[] names) {

		// Slot 4 passes the base and the name array through to the linked target.
		Linkage linkage = Linkage.cells.get(4);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(4, Linkage.callSite(bootstrap(), MethodHandles.lookup(), "",
						pathType(),
						""),
						null);
			} catch (final LinkageError error) {
				linkage = Linkage.keep(4, null, error);
			}

		}

		try {
			return (Path) ((CallSite) linkage.get()).getTarget()
					.invokeExact(base, names);
		} catch (final Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	private static MethodType pathType() {
		// The result is (Object, String[])Path, used by both path helpers.
		Class[] stypes = new Class[2];
		stypes[0] = Object.class;
		stypes[1] = String[].class;
		return MethodType
				.methodType(Path.class, stypes);
	}

	private static Path innerPath(final Object base, final String[] names) {

		Linkage linkage = Linkage.cells.get(5);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(5, Linkage.callSite(bootstrap(), MethodHandles.lookup(), "",
						pathType(),
						""),
						null);
			} catch (final LinkageError error) {
				linkage = Linkage.keep(5, null, error);
			}

		}

		try {

			return (Path) ((CallSite) linkage.get()).getTarget().invokeExact(base, names);

		} catch (final Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}

	}

	private static String fileText(final Object obj) {

		Linkage linkage = Linkage.cells.get(6);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(6, Linkage.callSite(bootstrap(), MethodHandles.lookup(), "",
						textType(),
						""),
						null);
			} catch (final LinkageError error) {
				linkage = Linkage.keep(6, null, error);
			}

		}

		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
		} catch (final Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}

	}

	private static File fileOf(final Object base) {

		// Slot 7 links an (Object)File target.
		Linkage linkage = Linkage.cells.get(7);

		if (linkage == null) {
			try {
				linkage = Linkage.keep(7, Linkage.callSite(bootstrap(), MethodHandles.lookup(), "",
						fileType(),
						""),
						null);
			} catch (final LinkageError error) {
				linkage = Linkage.keep(7, null, error);
			}

		}

		try {
			return (File) ((CallSite) linkage.get()).getTarget().invokeExact(base);
		} catch (final Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}

	}

	private static MethodType fileType() {

		final Class[] rtypes = new Class[1];
		rtypes[0] = Object.class;
		return MethodType.methodType(File.class,
				rtypes);

	}

	private static void store(final Object bind, final Object obj, final Object obj1) {

		// Slot 8 links a three-argument void target. Calling `invokeExact` without assigning its
		// result matches the void return type.
		Linkage linkage = Linkage.cells.get(8);

		if (linkage == null) {
			try {
				linkage = Linkage
						.keep(8,
								Linkage.callSite(bootstrap(),
										MethodHandles.lookup(),
										"",
										storeType(),
										""),
								null);
			} catch (final LinkageError error) {
				linkage = Linkage.keep(8, null, error);
			}

		}

		try {
			((CallSite) linkage.get()).getTarget().invokeExact(bind, obj, obj1);
		} catch (final Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}

	}

	private static MethodType storeType() {

		// `Void.TYPE` is `void.class`, so the linked target must return nothing.
		final Class[] arguments = new Class[3];
		arguments[0] = Object.class;
		arguments[1] = Object.class;
		arguments[2] = Object.class;
		return MethodType.methodType(java.lang.Void.TYPE, arguments);
	}

	private static void storeNext(final Object bind, final Object obj, final Object obj1) {

		// Slot 9 uses the same signature as `store` but links on its own.
		Linkage linkage = Linkage.cells.get(9);

		if (linkage == null) {
			try {
				linkage = Linkage
						.keep(9,
								Linkage.callSite(bootstrap(),
										MethodHandles.lookup(),
										"",
										storeType(),
										""),
								null);
			} catch (final LinkageError error) {
				linkage = Linkage.keep(9, null, error);
			}

		}
		
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(bind, obj, obj1);
		} catch (final Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}

	}

	//
	// +---------+
	// | Classes |
	// +---------+
	//

	/*
	 * Caches linked call sites and bootstrap handles, or the error raised while linking them.
	 */

	private final static class Linkage {

		/**
		 * There are ten slots, one per helper index 0–9. A null entry means that helper has not
		 * linked yet.
		 */
		final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(10);

		/**
		 * When `error` is set, `value` is null and `get` never returns it.
		 */
		final Object value;
		final LinkageError error;

		Linkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}//Linkage


		static Linkage keep(final int n, final Object value, final LinkageError error) {
			// `compareAndSet` installs only into an empty slot. When threads race, the first one
			// wins and every caller reads back that same winner.
			cells.compareAndSet(n, null, new Linkage(value, error));
			return cells.get(n);
		}//keep


		Object get() {
			// The stored error is rethrown on every call, not only the first.
			if (error != null) {
				throw error;
			}
			return value;
		}//get


		/**
		 * Wraps a situation which bootstrap method returns value of an incompatible type.
		 */
		final static Object callSite(final MethodHandle bootstrap, final Object... arguments) {
			try {
				// The arguments are lookup, name, type and sequence, so `arguments[2]` is the
				// requested `MethodType` that the target must equal.
				final Object object = bootstrap.invokeWithArguments(arguments);
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return object;
			} catch (final Error error) {
				throw error;
			} catch (final Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		
		/**
		 * Invokes a constant bootstrap method and returns its value as the requested type.
		 */
		final static Object constant(final MethodHandle bootstrap, final Object... arguments) {
			try {
				// The bootstrap must take at least two parameters, the first being `Lookup`. Its
				// result is then cast through an identity handle for the class in `arguments[2]`.
				if ((bootstrap.type().parameterCount() < 2) || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (final Error error) {
				throw error;
			} catch (final Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}


		/**
		 * Converts a reflective lookup exception into the matching linkage error.
		 */
		final static LinkageError failure(final ReflectiveOperationException cause) {
			// A `LinkageError` already chained as the cause is returned as it is. Otherwise the
			// exception type picks the error: for example, a `NoSuchMethodException` with no cause
			// becomes a `NoSuchMethodError` with the same message, with that exception as its
			// cause.
			if (cause.getCause() instanceof LinkageError) {
				return (LinkageError) cause.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException) {
				error = new IllegalAccessError(cause.getMessage());
			}
			if (cause instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(cause.getMessage());
			}
			if (cause instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(cause.getMessage());
			}
			error.initCause(cause.getCause() == null ? cause : cause.getCause());
			return error;
		}

		
		/**
		 * Releases an exception which cannot be thrown directly.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
			// The cast to `T` is erased, so any throwable, checked or not, is thrown without being
			// declared. Callers set `T` to `RuntimeException`.
			throw (T) throwable;
		}

		
	}//Linkage

} //c
