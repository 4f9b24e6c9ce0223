/* Stand-in for the game's native library (libgame): logs each of hero's native calls under the tag "game". */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *name, jstring a, jstring b) {
    const char *x = a ? (*env)->GetStringUTFChars(env, a, 0) : 0, *y = b ? (*env)->GetStringUTFChars(env, b, 0) : 0;
    char msg[4096];
    snprintf(msg, sizeof msg, "%s%s%s%s%s", name, x ? " " : "", x ? x : "", y ? " " : "", y ? y : "");
    if (x) (*env)->ReleaseStringUTFChars(env, a, x);
    if (y) (*env)->ReleaseStringUTFChars(env, b, y);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_net_velridor_games_hero_hero_onIconAdsLoaded(JNIEnv *env, jclass c, jstring icon, jstring link) { say(env, "onIconAdsLoaded", icon, link); }
JNIEXPORT void JNICALL Java_net_velridor_games_hero_hero_onCloseApp(JNIEnv *env, jclass c) { say(env, "onCloseApp", 0, 0); }
JNIEXPORT void JNICALL Java_net_velridor_games_hero_hero_onSuccess(JNIEnv *env, jclass c, jstring id) { say(env, "onSuccess", id, 0); }
JNIEXPORT void JNICALL Java_net_velridor_games_hero_hero_onCancel(JNIEnv *env, jclass c) { say(env, "onCancel", 0, 0); }
