/*
 * The native "engine" library behind GlareDetector. It reads the bitmap through Bitmap's own Java
 * methods, so it runs wherever those run.
 */
#include <jni.h>

/* A pixel is near-white when each of its channels is at or above this level. */
#define GLARE_LEVEL 240
/* Glare is reported when near-white pixels cover more than this share of the image. */
#define GLARE_SHARE 0.05

JNIEXPORT jboolean JNICALL
Java_com_prilaren_nashidmrz_mrtd2_activity_GlareDetector_isGlareDetected(JNIEnv *env, jclass clazz,
                                                                       jobject bitmap) {
    jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
    jint width = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I"));
    jint height = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I"));
    jsize count = width * height;
    if (count <= 0) {
        return JNI_FALSE;
    }
    jintArray pixels = (*env)->NewIntArray(env, count);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V"),
                           pixels, 0, width, 0, 0, width, height);
    if ((*env)->ExceptionCheck(env)) {
        return JNI_FALSE;
    }
    jint *argb = (*env)->GetIntArrayElements(env, pixels, NULL);
    jsize bright = 0;
    for (jsize i = 0; i < count; i++) {
        int r = (argb[i] >> 16) & 0xFF, g = (argb[i] >> 8) & 0xFF, b = argb[i] & 0xFF;
        if (r >= GLARE_LEVEL && g >= GLARE_LEVEL && b >= GLARE_LEVEL) {
            bright++;
        }
    }
    (*env)->ReleaseIntArrayElements(env, pixels, argb, JNI_ABORT);
    return bright > count * GLARE_SHARE ? JNI_TRUE : JNI_FALSE;
}
