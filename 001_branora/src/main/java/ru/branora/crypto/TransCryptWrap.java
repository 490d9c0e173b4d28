package ru.branora.crypto;

/**
 * Every member is a static native method, so the bodies come from a native library that must be
 * loaded before any call, or the JVM throws UnsatisfiedLinkError.
 */
public class TransCryptWrap {
    public native static String[] getAvailableKeyStores();

    /**
     * Returns a long handle, and every other method here except getAvailableKeyStores takes such a
     * handle as its first argument.
     */
    public native static long loadKeystore( String mode, String storage );

    public native static void unloadKeystore( long hks );

    public native static String[] getKeyAliases( long hks );

    public native static byte[] getCertificateAsArrayOfByte( long hks, String alias );

    public native static void initSignature( long hks );

    public native static void updateSignature( long hks, byte[] data, int len );

    public native static byte[] getSignatureValue( long hks );

    public native static void selectPrivateKey( long hks, String alias );

    public native static void selectPrivateKeyForCheckSum( long hks, String alias );

    public native static void setCounterFields( long hks, MonotonicCounter counter );
}
