/*
 * Wraps a keystore reached through TransCryptWrap behind a numeric handle, where zero means
 * nothing is loaded: loadKeystore sets the handle, the alias selectors, getAliases and
 * getCertificate require it to be non-zero, and unloadKeystore releases it and resets it to zero.
 * getCertificate fetches encoded bytes for the selected private-key alias and parses them with a
 * CertificateFactory. Several private helpers do not call their targets directly. On first use
 * each one links a call site through bootstrap, which decodes a method reference from a string,
 * and caches the site or the linkage error in its own slot of Linkage.cells for later calls.
 */
package ru.branora.a;

import java.io.ByteArrayInputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicReferenceArray;

import ru.branora.crypto.TransCryptWrap;

public class CryptoKeystore {
    /**
     * Shared object built on the first getInstance call and returned unchanged on every later
     * call.
     */
    private static b_2 instance_;
    /**
     * Handle for the loaded keystore; zero means none is loaded and makes the keystore-dependent
     * methods throw IllegalStateException.
     */
    private long keystoreHandle;
    private String privateKeyAlias;
    private String checksumKeyAlias;

    public static b_2 getInstance ( ) {
        if (instance_ == null) {
            instance_ = new b_2( );
        }
        return instance_;
    }

    public CryptoKeystore(String keystoreDirectory) {
        // checkEmpty returns a boolean from a method linked at runtime; true rejects the directory
        // before any keystore state is touched.
        if (checkEmpty(keystoreDirectory)) {
            throw new IllegalArgumentException(d$a.w(""));
        }

		keystoreHandle = 0;
		initWith(keystoreDirectory);
    }

    public CryptoKeystore() {
		keystoreHandle = 0;
		initDefault(d$a.w(""));
    }

    public void loadKeystore(String keystoreName, char[] providerPassword)   {
        if (checkEmptyAgain(keystoreName)) {
            throw new IllegalArgumentException(d$a.w(""));
        }
        // A null array fails here with NullPointerException from the length read, not with
        // IllegalArgumentException.
        if (providerPassword.length == 0) {
            throw new IllegalArgumentException(d$a.w(""));
        }

        keystoreHandle = TransCryptWrap.loadKeystore(keystoreName,
                new String(providerPassword));
    }

    public void unloadKeystore( ){
        // Resetting the handle to zero makes a second unload a no-op instead of releasing the same
        // handle twice.
        if (keystoreHandle != 0) {
            TransCryptWrap.unloadKeystore(keystoreHandle);
			keystoreHandle = 0;
        }
    }

    public String[] getAliases( ){
        if(keystoreHandle == 0){
            throw new IllegalStateException(d$a.w(""));
        }

        return TransCryptWrap.getKeyAliases(keystoreHandle);
    }

    public void selectPrivateKey(String alias){
        if(keystoreHandle == 0){
            throw new IllegalStateException(g$a.V(""));
        }
        // The alias is stored before the native selection runs, so it is kept even if that call
        // throws; getCertificate later reads this field.
        privateKeyAlias = alias;
        TransCryptWrap.selectPrivateKey(keystoreHandle,privateKeyAlias);
    }

    public void selectChecksumKey(String alias){
        if(keystoreHandle == 0){
            throw new IllegalStateException(d$a.w(""));
        }
        checksumKeyAlias = alias;
        TransCryptWrap.selectPrivateKeyForCheckSum(keystoreHandle,checksumKeyAlias);
    }

    public X509Certificate getCertificate( ) {
        if (keystoreHandle == 0) {
            throw new IllegalStateException(g$a.V(""));
        }
        // With no private key selected there is no alias to look up, so the method returns null
        // rather than throwing.
        if(privateKeyAlias == null){
            return null;
        }

        byte[] certIn = TransCryptWrap.getCertificateAsArrayOfByte(keystoreHandle,
                privateKeyAlias);
        ByteArrayInputStream in = new ByteArrayInputStream(certIn);
        CertificateFactory cf = getCertificateFactory(g$a.V(""));
        Certificate cert = generateCertificate(cf,in);
        // The cast throws ClassCastException if the factory yields a certificate that is not
        // X.509.
        return (X509Certificate) cert;
    }

    // Decodes the encoded method reference in arg (keyed by name) and links it as a constant call site.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String arg) {
		int opcode = 0;
		boolean attempted = false;
		Exception failure = null;

		while (!attempted) {
			MethodHandle method;
			try {
				attempted = true;
				// The four key words come from the first eight chars of name, low char in the low
				// half; for example 'A' (0x41) and 'B' (0x42) give key[0] = 0x00420041. A name
				// shorter than eight chars throws, the exception is caught, and the method ends in
				// BootstrapMethodError.
				int[] key = new int[4];
				char[] nameChars = name.toCharArray();
				key[0] = nameChars[1] << 16 | nameChars[0];
				key[1] = nameChars[3] << 16 | nameChars[2];
				key[2] = nameChars[5] << 16 | nameChars[4];
				key[3] = nameChars[7] << 16 | nameChars[6];
				int state0 = 0;
				int state1 = 0;
				int state2 = 0;
				int state3 = 0;
				char[] data = arg.toCharArray();
				int length = data.length;
				for (int index = 0; index < length; index++) {
					// Every eight chars the four state words are stirred through 48 rounds with
					// the key, and the next eight chars are XORed with them; chars 0 and 4 use the
					// high half of state0, chars 1 and 5 the low half of state1, and so on. The
					// char cast keeps only 16 bits.
					if (index % 8 == 0) {
						for (int round = 0; round <= 47; round++) {
							state1 += (state0 + ((state0 << 6) ^ (state0 >> 8)) + (key[round % 4] + round));
							state0 += (state1 + ((state1 << 6) ^ (state1 >> 8)) + (key[round % 4] + round));
							state3 += (state2 + ((state2 << 6) ^ (state2 >> 8)) + (key[round % 4] + round));
							state2 += (state3 + ((state3 << 6) ^ (state3 >> 8)) + (key[round % 4] + round));
						}
					}
					switch (index % 8) {
						case 0:
							data[index] = (char) ((state0 >> 16) ^ data[index]);
							break;
						case 1:
							data[index] = (char) (state1 ^ data[index]);
							break;
						case 2:
							data[index] = (char) ((state2 >> 16) ^ data[index]);
							break;
						case 3:
							data[index] = (char) (state3 ^ data[index]);
							break;
						case 4:
							data[index] = (char) ((state0 >> 16) ^ data[index]);
							break;
						case 5:
							data[index] = (char) (state1 ^ data[index]);
							break;
						case 6:
							data[index] = (char) ((state2 >> 16) ^ data[index]);
							break;
						case 7:
							data[index] = (char) (state3 ^ data[index]);
							break;
					}

				}


				// Decoded layout: data[0] picks the lookup kind, data[1] is the class-name length
				// n, and the class name fills chars 2 to n+1. data[n+2] is the method-name length
				// m, the name fills n+3 onward, and the rest is the descriptor. For n=5, m=3, the
				// name is chars 8 to 10 and the descriptor starts at 11.
				Class<?> targetClass = Class.forName(new String(data, 2, data[1]));
				MethodHandle found;
				opcode = data[0];
				// Value 184 resolves a static method; any other value resolves a virtual one,
				// whose receiver becomes the first handle argument.
				switch (opcode) {
					case 184:
						found = caller.findStatic(targetClass, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), CryptoKeystore.class.getClassLoader()));
						break;
					default:
						found = caller.findVirtual(targetClass, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), CryptoKeystore.class.getClassLoader()));
						break;
				}
				// asType adapts the found handle to the call site's declared type, which
				// Linkage.site later checks for an exact match.
				method = found.asType(type);
			} catch (Exception e) {
				failure = e;
				continue;
			}
			return new ConstantCallSite(method);
		}
		throw new BootstrapMethodError();
    }

    private static boolean checkEmpty(Object v0) {
		// Slot 0 holds this helper's call site; after the first call the cached site or cached
		// error is reused without linking again.
		Linkage site = Linkage.cells.get(0);
		if (site == null) {
			try {
				site = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToBoolean(), ""), null);
			} catch (LinkageError error) {
				site = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the static types to match the linked (Object)boolean type exactly,
			// which is why the argument stays Object and the result is cast to boolean.
			return (boolean) ((CallSite) site.get()).getTarget().invokeExact(v0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 1 caches the handle to bootstrap that every other slot passes to Linkage.site; a failed
	 * lookup is turned into a LinkageError and cached, so later calls rethrow it.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage site = Linkage.cells.get(1);
		if (site == null) {
			try {
				site = Linkage.keep(1, MethodHandles.lookup().findStatic(CryptoKeystore.class, "", typeBootstrap()), null);
			} catch (ReflectiveOperationException error) {
				site = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				site = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) site.get();
	}

	private static MethodType typeBootstrap(){
		return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
	}

	private static MethodType typeObjectToBoolean(){
		return MethodType.methodType(boolean.class, new Class[]{Object.class});
	}

    private static void initWith(Object v0) {
		Linkage site = Linkage.cells.get(2);
		if (site == null) {
			try {
				site = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToVoid(), ""), null);
			} catch (LinkageError error) {
				site = Linkage.keep(2, null, error);
			}
		}
		try {
			((CallSite) site.get()).getTarget().invokeExact(v0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType typeObjectToVoid(){
		return MethodType.methodType(Void.TYPE, new Class[]{Object.class});
	}

    private static void initDefault(Object v0) {
		Linkage site = Linkage.cells.get(3);
		if (site == null) {
			try {
				site = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToVoid(), ""), null);
			} catch (LinkageError error) {
				site = Linkage.keep(3, null, error);
			}
		}
		try {
			((CallSite) site.get()).getTarget().invokeExact(v0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static boolean checkEmptyAgain(Object v0) {
		Linkage site = Linkage.cells.get(4);
		if (site == null) {
			try {
				site = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToBoolean(), ""), null);
			} catch (LinkageError error) {
				site = Linkage.keep(4, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) site.get()).getTarget().invokeExact(v0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static Certificate generateCertificate(Object v0, Object v1) {
		Linkage site = Linkage.cells.get(5);
		if (site == null) {
			try {
				site = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTwoObjectsToCertificate(), ""), null);
			} catch (LinkageError error) {
				site = Linkage.keep(5, null, error);
			}
		}
		try {
			return (Certificate) ((CallSite) site.get()).getTarget().invokeExact(v0, v1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType typeTwoObjectsToCertificate(){
		return MethodType.methodType(Certificate.class, new Class[]{Object.class, Object.class});
	}

	private static CertificateFactory getCertificateFactory(Object v0) {
		Linkage site = Linkage.cells.get(6);
		if (site == null) {
			try {
				site = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToCertificateFactory(), ""), null);
			} catch (LinkageError error) {
				site = Linkage.keep(6, null, error);
			}
		}
		try {
			return (CertificateFactory) ((CallSite) site.get()).getTarget().invokeExact(v0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType typeObjectToCertificateFactory(){
		return MethodType.methodType(CertificateFactory.class, new Class[]{Object.class});
	}

	// Per-slot cache of linked call sites or the linkage error that occurred.
	private static final class Linkage {

		final Object value;

		final LinkageError error;

		/**
		 * Seven slots, indices 0 to 6, one per helper above; each holds at most one Linkage once
		 * it is set.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(7);

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet lets only the first writer fill a slot; threads that lose the race get
		 * back the winner's entry, so all callers share one call site or one error.
		 */
		static Linkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new Linkage(value, error));
			return cells.get(index);
		}

		/**
		 * A cached error is rethrown on each use, so a failed link fails the same way every time
		 * instead of being retried.
		 */
		Object get() {
			if (error == null) {
				return value;
			}

			throw error;
		}

		/**
		 * args are lookup, name, type and extra argument in the order bootstrap takes them, so
		 * args[2] is the requested MethodType.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object site = bootstrap.invokeWithArguments(args);

				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}

				// Checking the target type here means invokeExact in the helpers cannot fail later
				// with a type mismatch.
				if (!((CallSite) site).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}

				return site;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				// A bootstrap method must take a Lookup first and at least two parameters;
				// otherwise the call is rejected.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// Passing the result through identity of the class in args[2] casts it to that
				// class.
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			LinkageError error;
			if (e.getCause() instanceof LinkageError) {
				error = (LinkageError) e.getCause();
			} else {
				error = new IncompatibleClassChangeError(e.getMessage());
				if (e instanceof IllegalAccessException) {
					error = new IllegalAccessError(e.getMessage());
				}
				if (e instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(e.getMessage());
				}
				if (e instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(e.getMessage());
				}
				error.initCause((e.getCause() != null ? e.getCause() : e));
			}
			return error;
		}

		/**
		 * The unchecked generic cast lets a checked throwable leave a method that does not declare
		 * it. The method never returns, and its return type only lets callers write throw in front
		 * of the call.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
