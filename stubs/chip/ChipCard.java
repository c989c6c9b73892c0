/*
 * Stand-in for the NFC chip of an e-passport or ID card (a device). It answers APDUs as an ICAO
 * chip does: SELECT of the applet and of files, READ BINARY, GET CHALLENGE and EXTERNAL
 * AUTHENTICATE for BAC, 3DES secure messaging after it, and chip authentication (ECDH, 3DES) when
 * it holds a key. It holds the files, document number and dates that a test gives it.
 */
package chip;

import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.tlv.TLVInputStream;
import net.sf.scuba.tlv.TLVUtil;

import org.jmrtd.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class ChipCard {
    private static final byte[] APPLET = {(byte) 0xA0, 0, 0, 2, 0x47, 0x10, 1};
    private static final int OK = 0x9000, AUTH_FAILED = 0x6300, DENIED = 0x6982, NOT_FOUND = 0x6A82;

    private final Map<Short, byte[]> files = new HashMap<>();
    private final byte[] bacSeed;
    private final ECPrivateKey caKey;
    private final SecureRandom random = new SecureRandom();
    private boolean appletSelected;
    private byte[] selected, rndICC;
    private SecretKey ksEnc, ksMac;
    private SecretKey[] caKeys;
    private long ssc;

    /** documentNumber as in the MRZ (nine characters), dates as yyMMdd; caKey may be null. */
    public ChipCard(String documentNumber, String dateOfBirth, String dateOfExpiry, ECPrivateKey caKey)
            throws GeneralSecurityException {
        bacSeed = Util.computeKeySeed(documentNumber, dateOfBirth, dateOfExpiry, "SHA-1", true);
        this.caKey = caKey;
    }

    public ChipCard file(int dataGroup, byte[] content) {
        files.put((short) (0x0100 + dataGroup), content);
        return this;
    }

    public byte[] transceive(byte[] apdu) {
        try {
            CommandAPDU c = new CommandAPDU(apdu);
            if ((c.getCLA() & 0x0C) == 0) {
                return execute(c.getINS(), c.getP1(), c.getP2(), c.getData(), c.getNe(), false);
            }
            return secure(c);
        } catch (Exception e) {
            return status(0x6F00);
        }
    }

    private byte[] execute(int ins, int p1, int p2, byte[] data, int le, boolean secured) throws Exception {
        switch (ins) {
            case 0xA4:
                if (p1 == 4) {
                    appletSelected = Arrays.equals(data, APPLET);
                    ksMac = null;
                    return status(appletSelected ? OK : NOT_FOUND);
                }
                if (!secured) {
                    return status(appletSelected ? DENIED : NOT_FOUND);
                }
                selected = files.get((short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)));
                return status(selected == null ? NOT_FOUND : OK);
            case 0xB0:
                // P1 and P2 are read together as the offset here. Under ISO/IEC 7816-4, a READ
                // BINARY whose P1 has its top bit set names a short file identifier instead, which
                // this stub does not handle.
                int offset = (p1 << 8) | p2;
                if (!secured) {
                    return status(DENIED);
                }
                if (selected == null || offset > selected.length) {
                    return status(0x6B00);
                }
                return withStatus(Arrays.copyOfRange(selected, offset, Math.min(selected.length, offset + le)), OK);
            case 0x84:
                rndICC = new byte[8];
                random.nextBytes(rndICC);
                return withStatus(rndICC, OK);
            case 0x82:
                return externalAuthenticate(data);
            case 0x22:
                return secured && caKey != null && p1 == 0x41 && p2 == 0xA6 ? chipAuthenticate(data) : status(0x6A80);
            default:
                return status(0x6D00);
        }
    }

    private byte[] externalAuthenticate(byte[] data) throws GeneralSecurityException {
        SecretKey kEnc = Util.deriveKey(bacSeed, Util.ENC_MODE), kMac = Util.deriveKey(bacSeed, Util.MAC_MODE);
        byte[] eIFD = Arrays.copyOf(data, 32);
        if (rndICC == null || data.length != 40 || !Arrays.equals(mac(kMac, eIFD), Arrays.copyOfRange(data, 32, 40))) {
            return status(AUTH_FAILED);
        }
        byte[] s = crypt(Cipher.DECRYPT_MODE, kEnc, eIFD);
        if (!Arrays.equals(Arrays.copyOfRange(s, 8, 16), rndICC)) {
            return status(AUTH_FAILED);
        }
        byte[] kICC = new byte[16];
        random.nextBytes(kICC);
        byte[] r = ByteBuffer.allocate(32).put(rndICC).put(s, 0, 8).put(kICC).array();
        byte[] eICC = crypt(Cipher.ENCRYPT_MODE, kEnc, r);
        byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++) {
            seed[i] = (byte) (s[16 + i] ^ kICC[i]);
        }
        ksEnc = Util.deriveKey(seed, Util.ENC_MODE);
        ksMac = Util.deriveKey(seed, Util.MAC_MODE);
        ssc = ByteBuffer.allocate(8).put(rndICC, 4, 4).put(s, 4, 4).getLong(0);
        return withStatus(ByteBuffer.allocate(40).put(eICC).put(mac(kMac, eICC)).array(), OK);
    }

    // MSE:Set KAT with the terminal's ephemeral point in 0x91; the new keys start after the answer.
    private byte[] chipAuthenticate(byte[] data) throws Exception {
        byte[] point = fields(data).get(0x91);
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH", Util.getBouncyCastleProvider());
        agreement.init(caKey);
        agreement.doPhase(KeyFactory.getInstance("EC", Util.getBouncyCastleProvider()).generatePublic(
                new ECPublicKeySpec(Util.os2ECPoint(point), caKey.getParams())), true);
        byte[] secret = agreement.generateSecret();
        // Only the 3DES variant of chip authentication is answered, keyed by ECDH. ICAO 9303 chips
        // may also offer DH or AES variants.
        caKeys = new SecretKey[]{Util.deriveKey(secret, "DESede", 128, Util.ENC_MODE),
                Util.deriveKey(secret, "DESede", 128, Util.MAC_MODE)};
        return status(OK);
    }

    private byte[] secure(CommandAPDU c) throws Exception {
        if (ksMac == null) {
            return status(DENIED);
        }
        ssc++;
        Map<Integer, byte[]> dos = fields(c.getData());
        byte[] do87 = dos.containsKey(0x87) ? TLVUtil.wrapDO(0x87, dos.get(0x87)) : new byte[0];
        byte[] do97 = dos.containsKey(0x97) ? TLVUtil.wrapDO(0x97, dos.get(0x97)) : new byte[0];
        byte[] header = Util.pad(new byte[]{(byte) c.getCLA(), (byte) c.getINS(), (byte) c.getP1(), (byte) c.getP2()}, 8);
        byte[] macInput = ByteBuffer.allocate(8 + header.length + do87.length + do97.length)
                .putLong(ssc).put(header).put(do87).put(do97).array();
        if (!Arrays.equals(mac(ksMac, macInput), dos.get(0x8E))) {
            ksMac = null;
            return status(0x6988);
        }
        byte[] data = do87.length == 0 ? new byte[0]
                : Util.unpad(crypt(Cipher.DECRYPT_MODE, ksEnc, Arrays.copyOfRange(dos.get(0x87), 1, dos.get(0x87).length)));
        int le = do97.length == 0 ? 0 : new BigInteger(1, dos.get(0x97)).intValue();
        byte[] answer = execute(c.getINS(), c.getP1(), c.getP2(), data, le == 0 && do97.length > 0 ? 256 : le, true);
        int sw = ((answer[answer.length - 2] & 0xFF) << 8) | (answer[answer.length - 1] & 0xFF);
        if (answer.length == 2 && sw != OK) {
            return answer;
        }
        ssc++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (answer.length > 2) {
            byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, ksEnc, Util.pad(Arrays.copyOf(answer, answer.length - 2), 8));
            out.write(TLVUtil.wrapDO(0x87, ByteBuffer.allocate(encrypted.length + 1).put((byte) 1).put(encrypted).array()));
        }
        out.write(TLVUtil.wrapDO(0x99, new byte[]{(byte) (sw >> 8), (byte) sw}));
        byte[] body = out.toByteArray();
        out.write(TLVUtil.wrapDO(0x8E, mac(ksMac, ByteBuffer.allocate(8 + body.length).putLong(ssc).put(body).array())));
        if (caKeys != null) {
            ksEnc = caKeys[0];
            ksMac = caKeys[1];
            ssc = 0;
            caKeys = null;
        }
        return withStatus(out.toByteArray(), OK);
    }

    private static Map<Integer, byte[]> fields(byte[] data) throws Exception {
        Map<Integer, byte[]> result = new HashMap<>();
        TLVInputStream in = new TLVInputStream(new ByteArrayInputStream(data));
        while (in.available() > 0) {
            int tag = in.readTag();
            in.readLength();
            result.put(tag, in.readValue());
        }
        return result;
    }

    private static byte[] crypt(int mode, SecretKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Util.getCipher("DESede/CBC/NoPadding");
        cipher.init(mode, key, new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    private static byte[] mac(SecretKey key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("ISO9797Alg3Mac", Util.getBouncyCastleProvider());
        mac.init(key);
        return mac.doFinal(Util.pad(data, 8));
    }

    private static byte[] withStatus(byte[] data, int sw) {
        byte[] result = Arrays.copyOf(data, data.length + 2);
        result[data.length] = (byte) (sw >> 8);
        result[data.length + 1] = (byte) sw;
        return result;
    }

    private static byte[] status(int sw) {
        return withStatus(new byte[0], sw);
    }
}
