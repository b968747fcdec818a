package com.talnemex.v3.utils

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.annotation.RequiresApi
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

/**
 * Keeps the PIN for fingerprint sign-in encrypted with a key pair of the Android key store: anyone
 * may encrypt with the public key, only a fingerprint unlocks the private key that decrypts.
 */
@RequiresApi(Build.VERSION_CODES.M)
internal class CryptoHelper(@Suppress("UNUSED_PARAMETER") context: () -> Context) {

    /** True when the key pair exists or could be made. */
    fun isKeyReady(): Boolean = try {
        keyStore().containsAlias(KEY_ALIAS) || createKeyPair()
    } catch (e: Exception) {
        false
    }

    /** A cipher that decrypts once a fingerprint unlocks it; null without a usable key. */
    fun createCryptoObject(): FingerprintManagerCompat.CryptoObject? = try {
        val key = keyStore().getKey(KEY_ALIAS, null) as PrivateKey
        FingerprintManagerCompat.CryptoObject(Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.DECRYPT_MODE, key) })
    } catch (e: Exception) {
        null
    }

    /** The PIN encrypted, in Base64; null without a usable key. */
    fun encode(pin: String): String? = try {
        val publicKey = keyStore().getCertificate(KEY_ALIAS).publicKey
        // A copy outside the key store, so the OAEP parameters below may be given.
        val key = KeyFactory.getInstance(publicKey.algorithm).generatePublic(X509EncodedKeySpec(publicKey.encoded))
        val spec = OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT)
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key, spec) }
        Base64.encodeToString(cipher.doFinal(pin.toByteArray()), Base64.NO_WRAP)
    } catch (e: Exception) {
        null
    }

    /** The PIN from its encrypted form, with a cipher a fingerprint unlocked; null when it cannot be read. */
    fun decode(encoded: String, cipher: Cipher): String? = try {
        String(cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP)))
    } catch (e: Exception) {
        null
    }

    private fun keyStore() = KeyStore.getInstance(KEY_STORE).apply { load(null) }

    private fun createKeyPair(): Boolean {
        KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEY_STORE).apply {
            initialize(
                KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setUserAuthenticationRequired(true)
                    .build()
            )
        }.generateKeyPair()
        return true
    }

    companion object {
        private const val KEY_STORE = "AndroidKeyStore"
        private const val KEY_ALIAS = "fingerprint_pin"
        private const val TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"
    }
}
