/*
 * libyystat: the cipher of the stats log files (YYUtil.encrypt and YYUtil.decrypt).
 * Each byte is XORed with a keystream byte (fixed key mixed with an LCG advanced per position),
 * then added to the previous cipher byte, so decrypt(encrypt(x)) == x and equal plain bytes differ on disk.
 */
#include <jni.h>
#include <stdint.h>

static const uint8_t KEY[16] = {
    0x3b, 0x9e, 0x51, 0xc4, 0x0d, 0x77, 0xe2, 0x48, 0xa9, 0x16, 0x6f, 0xd0, 0x85, 0x2c, 0xf3, 0x5a
};

static jbyteArray yy_crypt(JNIEnv *env, jbyteArray in, int encrypt) {
    if (in == NULL) {
        return NULL;
    }
    jsize n = (*env)->GetArrayLength(env, in);
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out == NULL) {
        return NULL;
    }
    jbyte *buf = (*env)->GetByteArrayElements(env, in, NULL);
    if (buf == NULL) {
        return NULL;
    }
    uint32_t state = 0x2545f491u;
    uint8_t prev = 0xa5;
    for (jsize i = 0; i < n; i++) {
        state = state * 1664525u + 1013904223u;
        uint8_t k = (uint8_t) (KEY[i & 15] ^ (state >> 24));
        uint8_t c = (uint8_t) buf[i];
        if (encrypt) {
            c = (uint8_t) ((c ^ k) + prev);
            prev = c;
        } else {
            uint8_t p = (uint8_t) ((uint8_t) (c - prev) ^ k);
            prev = c;
            c = p;
        }
        buf[i] = (jbyte) c;
    }
    (*env)->SetByteArrayRegion(env, out, 0, n, buf);
    (*env)->ReleaseByteArrayElements(env, in, buf, JNI_ABORT);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_belnorex_yystat_YYUtil_encrypt(JNIEnv *env, jclass cls, jbyteArray data) {
    return yy_crypt(env, data, 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_belnorex_yystat_YYUtil_decrypt(JNIEnv *env, jclass cls, jbyteArray data) {
    return yy_crypt(env, data, 0);
}
