#include <jni.h>

/* The month images' key: 16 characters of IV, then the AES key. */
JNIEXPORT jstring JNICALL
Java_com_veldalia_oriyacalender_FullImage_stringFromJNI(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "calendarmonthsIVveldaliaCalendar");
}
