/*
 * Stand-in for the native RA/EE acoustic analysis library (liblibraee.so, loaded by RaeeProxy and
 * called through jp/.../libraee/RaeeWrap). The real library is not in the tree and no registry serves
 * it; this plain JNI library does no acoustics. It keeps the parameters' channel list (orgFiles),
 * counts the channels measured with execute, and totalizes them into a small JSON result.
 * Built by the app module (antrun, gcc) into app/target/native.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_CH 64
#define ERR_NONE 0
#define ERR_NOT_CREATED 1
#define ERR_CHANNEL 2
#define ERR_NOTHING_MEASURED 3

static int created, mode, nch, currch, lasterr, totalized;
static int measured[MAX_CH];
static char signames[MAX_CH][64];
static char stamp[32];

#define RAEE(name) Java_jp_co_draratro_hes_home_libraee_RaeeWrap_##name

JNIEXPORT void JNICALL RAEE(nativeInit)(JNIEnv *env, jobject self) {
    created = 0; nch = 0; currch = 0; lasterr = ERR_NONE; totalized = 0;
}

JNIEXPORT jint JNICALL RAEE(version)(JNIEnv *env, jobject self) { return 1; }

JNIEXPORT jint JNICALL RAEE(getlasterr)(JNIEnv *env, jobject self) { return lasterr; }

JNIEXPORT jstring JNICALL RAEE(description)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "RA/EE stand-in: counts measured channels, no acoustic analysis");
}

JNIEXPORT jint JNICALL RAEE(createlib)(JNIEnv *env, jobject self, jobject param, jint m, jstring date) {
    jclass cls = (*env)->GetObjectClass(env, param);
    jfieldID fid = (*env)->GetFieldID(env, cls, "orgFiles", "[Ljava/lang/String;");
    jobjectArray files = (jobjectArray) (*env)->GetObjectField(env, param, fid);
    int n = (*env)->GetArrayLength(env, files);
    if (n > MAX_CH) n = MAX_CH;
    const char *d = (*env)->GetStringUTFChars(env, date, NULL);
    snprintf(stamp, sizeof stamp, "%s", d);
    (*env)->ReleaseStringUTFChars(env, date, d);
    memset(measured, 0, sizeof measured);
    created = 1; mode = m; nch = n; currch = 0; totalized = 0; lasterr = ERR_NONE;
    return ERR_NONE;
}

JNIEXPORT jint JNICALL RAEE(executelib)(JNIEnv *env, jobject self, jint index, jstring signame) {
    if (!created) return lasterr = ERR_NOT_CREATED;
    if (index < 0 || index >= nch) return lasterr = ERR_CHANNEL;
    const char *s = (*env)->GetStringUTFChars(env, signame, NULL);
    snprintf(signames[index], sizeof signames[index], "%s", s);
    (*env)->ReleaseStringUTFChars(env, signame, s);
    measured[index] = 1;
    currch = index + 1;
    totalized = 0;
    return lasterr = ERR_NONE;
}

JNIEXPORT jint JNICALL RAEE(getcurrch)(JNIEnv *env, jobject self) { return currch; }

JNIEXPORT jint JNICALL RAEE(getnch)(JNIEnv *env, jobject self) { return nch; }

/* Seconds per channel: one measurement signal of a second per channel of the set. */
JNIEXPORT jfloat JNICALL RAEE(gettimeperch)(JNIEnv *env, jobject self) { return created ? 1.0f : 0.0f; }

JNIEXPORT jint JNICALL RAEE(totalize)(JNIEnv *env, jobject self) {
    if (!created) return lasterr = ERR_NOT_CREATED;
    for (int i = 0; i < nch; i++) {
        if (measured[i]) { totalized = 1; return lasterr = ERR_NONE; }
    }
    return lasterr = ERR_NOTHING_MEASURED;
}

static jstring result_json(JNIEnv *env, int band) {
    char buf[MAX_CH * 72 + 128];
    int count = 0, len = 0;
    len += snprintf(buf + len, sizeof buf - len, "{\"mode\":%d,\"band\":%d,\"signals\":[", mode, band);
    for (int i = 0; i < nch; i++) {
        if (!measured[i]) continue;
        len += snprintf(buf + len, sizeof buf - len, "%s\"%s\"", count++ ? "," : "", signames[i]);
    }
    snprintf(buf + len, sizeof buf - len, "],\"measured\":%d,\"channels\":%d}", count, nch);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL RAEE(getresult)(JNIEnv *env, jobject self) { return result_json(env, -1); }

JNIEXPORT jstring JNICALL RAEE(getresultBand)(JNIEnv *env, jobject self, jint band) { return result_json(env, band); }

JNIEXPORT void JNICALL RAEE(destroyer)(JNIEnv *env, jobject self) {
    created = 0; nch = 0; currch = 0; totalized = 0;
}
