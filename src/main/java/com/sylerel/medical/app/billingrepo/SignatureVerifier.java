/*
 * Checks purchase signatures. loadPublicKey turns a Base64 X.509 string into an RSA public key,
 * and verifySignature uses that key to check a Base64 SHA1withRSA signature over the signed data.
 * BillingRepository calls both for each purchase.
 */
package com.sylerel.medical.app.billingrepo;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {
    /**
     * A key spec the factory rejects is logged and rethrown as IOException, which the caller
     * catches per purchase. A missing RSA algorithm becomes an unchecked exception.
     */
    static PublicKey loadPublicKey() throws IOException {
        try {
            String encodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            byte[] decodedKey = Base64.decode(encodedPublicKey, 0);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e.getLocalizedMessage();
            Log.w("IABUtil/Security", msg);
            throw new IOException(msg);
        }
    }

    /**
     * Returns false for undecodable Base64, a mismatch, an invalid key or a signature error. Only
     * a missing SHA1withRSA algorithm throws.
     */
    static Boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {
            Log.w("IABUtil/Security", "Base64 decoding failed.");
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // getBytes encodes with the platform default charset.
            sig.update(signedData.getBytes());
            if (!sig.verify(signatureBytes)) {
                Log.w("IABUtil/Security", "Signature verification failed...");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.w("IABUtil/Security", "Invalid key specification.");
        } catch (SignatureException e) {
            Log.w("IABUtil/Security", "Signature exception.");
        }
        return false;
    }
}
