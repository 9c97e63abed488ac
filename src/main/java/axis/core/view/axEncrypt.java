/*
 * Loads the native axEncrypt library on first use and shares one instance for its init, encrypt
 * and decrypt calls. getInstance calls axinitfix until it returns a non-negative result, retrying
 * on every call, and returns null while it stays negative.
 */
package axis.core.view;

public class axEncrypt {
  static {
    System.loadLibrary("axEncrypt");
  }

  private static axEncrypt instance = null;
  private static int initResult = -1;

  public static axEncrypt getInstance() {
    if (instance == null) {
      instance = new axEncrypt();
    }
    if (initResult < 0) {
      initResult = instance.axinitfix();
    }
    if (initResult < 0) {
      return null;
    }
    return instance;
  }

  native public int axinit(final byte[] key, final int keyLen);

  native public int axinitfix();

  native public int axencrypt(byte[] data, final int dataLen, final byte[] doneSz);

  native public int axdecrypt(byte[] data, final int dataLen, final byte[] doneSz);
}
