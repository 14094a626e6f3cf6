/*
 * Manages two password slots, A and B, that each unlock the same random nonce. For each slot it
 * keeps a random 16-byte key, a hash of that key with the password (used to check the password),
 * and the nonce XORed with a key derived from that key and password. Creating a session fills both
 * slots. Reopening one checks the given password against each slot in turn, recovers the old nonce
 * into sharedKey, replaces the matched slot, and re-encrypts the other slot under a fresh nonce
 * without needing its password.
 */
package app.ui;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public class PasswordSession {
    private Random random;
    private String firstPassword;
    private String secondPassword;
    /**
     * Mode 0: both passwords empty; 1: only A given, or A equal to B; 2: only B given, or A
     * unlocked on reopening; 3: two different passwords, or B unlocked on reopening.
     */
    private int mode;
    private byte[] keyA;
    private byte[] keyB;
    private byte[] wrappedKeyA;
    private byte[] wrappedKeyB;
    private byte[] encryptedA;
    private byte[] encryptedB;
    private byte[] sharedKey;
    private byte[] nonce;
    private boolean verified;

    private static final String errorMessage;
    static {
        // Decodes the message text
        char[] chars = "".toCharArray();
        int pos = 0;
        boolean first = chars.length <= 1;
        if (chars.length == 0) first = false;
        while (first || pos < chars.length) {
            first = false;
            int k;
            switch (pos % 7) {
                case 0:  k = 19; break;
                case 1:  k = 15; break;
                case 2:  k = 14; break;
                case 3:  k = 109; break;
                case 4:  k = 4; break;
                case 5:  k = 74; break;
                default:  k = 106; break;
            }

            chars[pos] = (char) (chars[pos] ^ (2 ^ k));
            pos++;
        }

        final String l = new String(chars).intern();
        errorMessage = l;
    }

    public PasswordSession() {
        this.random = new SecureRandom();

        this.verified = false;

        this.mode = 0;
    }



    PasswordSession(char[] passwordA, char[] passwordB) {
        String[] strings = PasswordPrompt.getStrings();

        this.random = new SecureRandom();

        this.verified = false;

        this.firstPassword = String.valueOf(passwordA);
        this.secondPassword = String.valueOf(passwordB);

        // With non-null prompt strings each break ends the block at the first match. When the
        // strings are null the breaks are skipped, and later tests overwrite mode.
        modeSelection: {
            if (isNullOrEmpty(passwordA)) {
                if (isNullOrEmpty(passwordB)) {
                    this.mode = 0;
                    if (strings != null)
                        break modeSelection;
                    int counter = Strings.getCounter();
                    counter++;
                    Strings.setCounter(counter);
                }

                this.mode = 2;
                if (strings != null)
                    break modeSelection;
            }

            if (isNullOrEmpty(passwordB)) {
                this.mode = 1;
                if (strings != null)
                    break modeSelection;
            }

            if (Arrays.equals(passwordA, passwordB)) {
                this.mode = 1;
                if (strings == null)
                    this.mode = 3;
            }
            else
                this.mode = 3;
        }

        char[] key1;
        // An empty password is replaced by the key returned from SecureFile.decodeKey, and a
        // missing B reuses A's effective password.
        if (isNullOrEmpty(passwordA))
            key1 = SecureFile.decodeKey();
        else
            key1 = passwordA;

        char[] key2;
        if (isNullOrEmpty(passwordB))
            key2 = key1;
        else
            key2 = passwordB;

        this.keyA = newRandomKey();
        this.keyB = newRandomKey();

        // The hash lets a later session check a password without decrypting anything.
        this.wrappedKeyA = DigestHelper.computeHash(this.keyA, key1);
        this.wrappedKeyB = DigestHelper.computeHash(this.keyB, key2);

        byte[] encryptionKeyA = KeyDeriver.deriveKey(this.keyA, key1);
        byte[] encryptionKeyB = KeyDeriver.deriveKey(this.keyB, key2);

        // Both slots hide the same nonce: encryptedA = derivedA ^ nonce and encryptedB = derivedB
        // ^ nonce, so either password recovers it.
        this.nonce = new byte[encryptionKeyA.length];
        this.random.nextBytes(this.nonce);

        this.encryptedA = xorBytes(encryptionKeyA, this.nonce);
        this.encryptedB = xorBytes(encryptionKeyB, this.nonce);
    }


    private boolean isNullOrEmpty(char[] array) {
        return (array == null) || (array.length == 0);
    }


    /**
     * Reopens a stored pair with one password; it throws ConfigurationException when neither
     * slot's hash matches.
     */
    PasswordSession(char[] nilPassword, byte[] keyA, byte[] wrappedKeyA, byte[] encryptedA, byte[] keyB, byte[] wrappedKeyB, byte[] encryptedB) throws ConfigurationException {
        String[] strings = PasswordPrompt.getStrings();

        this.random = new SecureRandom();
        this.verified = false;

        char[] practicalNilPassword;
        if (isNullOrEmpty(nilPassword))
            practicalNilPassword = SecureFile.decodeKey();
        else
            practicalNilPassword = nilPassword;

        try {
            verification: {
                // Slot A is tried first, so if one password matches both slots, slot A is the one
                // that gets replaced.
                if (verifyPassword(practicalNilPassword, keyA, wrappedKeyA, encryptedA)) {
                    this.mode = 2;
                    if (strings != null)
                        break verification;
                }
                if (verifyPassword(practicalNilPassword, keyB, wrappedKeyB, encryptedB)) {
                    this.mode = 3;
                    if (strings != null)
                        break verification;
                }
                throw new ConfigurationException();
            }
        }
        catch (ConfigurationException cce) {
            throw asConfigurationException(cce);
        }

        byte[] stageA;
        byte[] stageB;
        keySetup: {
            if (this.mode == 2) {
                this.firstPassword = String.valueOf(nilPassword);
                this.keyA = newRandomKey();
                this.keyB = keyB;

                this.wrappedKeyA = DigestHelper.computeHash(this.keyA, practicalNilPassword);
                this.wrappedKeyB = wrappedKeyB;

                stageA = KeyDeriver.deriveKey(this.keyA, practicalNilPassword);
                // sharedKey holds the old nonce, and encryptedB = derivedB ^ oldNonce, so this XOR
                // yields derivedB without B's password.
                stageB = xorBytes(this.sharedKey, encryptedB);

                this.verified = true;
                if (strings != null)
                    break keySetup;
            }
            this.secondPassword = String.valueOf(nilPassword);
            this.keyA = keyA;
            this.keyB = newRandomKey();

            this.wrappedKeyA = wrappedKeyA;
            this.wrappedKeyB = DigestHelper.computeHash(this.keyB, practicalNilPassword);

            stageA = xorBytes(this.sharedKey, encryptedA);
            stageB = KeyDeriver.deriveKey(this.keyB, practicalNilPassword);
        }
        // Both slots are re-masked with a fresh nonce; sharedKey keeps the recovered old one.
        this.nonce = new byte[stageA.length];
        this.random.nextBytes(this.nonce);

        this.encryptedA = xorBytes(stageA, this.nonce);
        this.encryptedB = xorBytes(stageB, this.nonce);

        // When the shared counter is zero, a new three-element array is installed through
        // PasswordPrompt.setStrings.
        if (Strings.getCounter() == 0)
            PasswordPrompt.setStrings(new String[3]);
    }


    public int getMode() {
        return this.mode;
    }


    /**
     * Parameters in order: password, slot key, stored hash, stored encrypted value. It returns
     * false before deriving anything if the hash differs; on success it stores derived ^
     * encrypted, which is the slot's nonce, in sharedKey.
     */
    private boolean verifyPassword(char[] key, byte[] encryptedKey, byte[] key1, byte[] key2) {
        byte[] hashedKey = DigestHelper.computeHash(encryptedKey, key);
        if (!Arrays.equals(hashedKey, key1))
            return false;

        byte[] encryptionKey = KeyDeriver.deriveKey(encryptedKey, key);
        byte[] decryptedKey = xorBytes(encryptionKey, key2);

        this.sharedKey = decryptedKey;
        return true;
    }


    private byte[] newRandomKey() {
        byte[] key = new byte[16];
        this.random.nextBytes(key);
        return key;
    }


    /**
     * Both arrays must have equal length or an Error is thrown; for example, {0x0F, 0xF0} XOR
     * {0xFF, 0xFF} gives {0xF0, 0x0F}.
     */
    private byte[] xorBytes(byte[] a, byte[] b) {
        String[] strings = PasswordPrompt.getStrings();

        if (a.length != b.length) {
            throw new Error(errorMessage);
        }
        byte[] result = new byte[a.length];

        for (int i = 0; i < result.length; i++) {
            result[i] = a[i];
            if (strings == null)
                return result;
            result[i] ^= b[i];
        }

        return result;
    }


    byte[] getKeyA() {
        return this.keyA;
    }


    byte[] getKeyB() {
        return this.keyB;
    }


    byte[] getWrappedKeyA() {
        return this.wrappedKeyA;
    }


    byte[] getWrappedKeyB() {
        return this.wrappedKeyB;
    }


    byte[] getEncryptedA() {
        return this.encryptedA;
    }


    byte[] getEncryptedB() {
        return this.encryptedB;
    }


    byte[] getSharedKey() {
        return this.sharedKey;
    }


    byte[] getNonce() {
        return this.nonce;
    }


    String getFirstPassword() {
        return this.firstPassword;
    }


    String getSecondPassword() {
        return this.secondPassword;
    }


    /**
     * True only while both password fields are null, as the no-argument constructor leaves them.
     */
    public boolean hasNoPasswords() {
        if ((this.firstPassword == null) && (this.secondPassword == null)) {
            return true;
        }
        return false;
    }


    boolean isVerified() {
        return this.verified;
    }


    private static ConfigurationException asConfigurationException(ConfigurationException casualty) {
        return casualty;
    }
}
