/*
 * Stand-in for the native SoundGps library (libSGPSWrapper.so, loaded by
 * jp/.../soundgps/SoundGpsWrapper and called through app/bridge/SoundGpsApiHandler). The real library
 * is not in the tree and no registry serves it. This plain JNI library keeps one measurement signal
 * per speaker and a recording, cross-correlates them, and takes a speaker's distance from the delay
 * of the correlation peak (speed of sound 343 m/s) on the x axis; it computes no angle and no
 * error grid. Built by the app module (antrun, gcc) into app/target/native.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_SPK 16
#define SOUND_SPEED 343.0f

static char core[256];
static int speakers, fs, sample_len;
static float *signal[MAX_SPK];
static int signal_len[MAX_SPK];
static float *samples;

#define SGPS(name) Java_jp_co_draratro_hes_home_soundgps_SoundGpsWrapper_##name

static void set_signal(int obj, const float *data, int len) {
    free(signal[obj]);
    signal[obj] = malloc(sizeof(float) * (len > 0 ? len : 1));
    memcpy(signal[obj], data, sizeof(float) * len);
    signal_len[obj] = len;
    if (obj + 1 > speakers) speakers = obj + 1;
}

static int corr_length(int obj) {
    if (obj < 0 || obj >= speakers || !samples) return 0;
    int n = sample_len - signal_len[obj] + 1;
    return n > 0 ? n : 0;
}

static float corr_at(int obj, int lag) {
    float sum = 0;
    for (int i = 0; i < signal_len[obj]; i++) sum += samples[lag + i] * signal[obj][i];
    return sum;
}

static int peak(int obj, int offset) {
    int n = corr_length(obj), best = -1;
    float max = -INFINITY;
    for (int lag = offset < 0 ? 0 : offset; lag < n; lag++) {
        float c = fabsf(corr_at(obj, lag));
        if (c > max) { max = c; best = lag; }
    }
    return best;
}

JNIEXPORT jint JNICALL SGPS(initCore)(JNIEnv *env, jobject self, jstring json) {
    const char *s = (*env)->GetStringUTFChars(env, json, NULL);
    snprintf(core, sizeof core, "%s", s);
    (*env)->ReleaseStringUTFChars(env, json, s);
    for (int i = 0; i < MAX_SPK; i++) { free(signal[i]); signal[i] = NULL; signal_len[i] = 0; }
    free(samples); samples = NULL;
    speakers = 0; fs = 0; sample_len = 0;
    return 0;
}

/* A stored signal index picks an impulse delayed by that many samples. */
JNIEXPORT jint JNICALL SGPS(setSignal2Speaker)(JNIEnv *env, jobject self, jint sig, jint obj) {
    if (obj < 0 || obj >= MAX_SPK || sig < 0) return -1;
    float impulse[sig + 1];
    memset(impulse, 0, sizeof impulse);
    impulse[sig] = 1;
    set_signal(obj, impulse, sig + 1);
    return 0;
}

JNIEXPORT jint JNICALL SGPS(setSignal2SpeakerWithSignalData)(JNIEnv *env, jobject self, jint sig, jint obj,
        jfloatArray real, jfloatArray imaginary) {
    if (obj < 0 || obj >= MAX_SPK) return -1;
    jfloat *data = (*env)->GetFloatArrayElements(env, real, NULL);
    set_signal(obj, data, (*env)->GetArrayLength(env, real));
    (*env)->ReleaseFloatArrayElements(env, real, data, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL SGPS(setSignal2SpeakerWithWav)(JNIEnv *env, jobject self, jint obj, jfloatArray wav, jint len) {
    if (obj < 0 || obj >= MAX_SPK || len > (*env)->GetArrayLength(env, wav)) return -1;
    jfloat *data = (*env)->GetFloatArrayElements(env, wav, NULL);
    set_signal(obj, data, len);
    (*env)->ReleaseFloatArrayElements(env, wav, data, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL SGPS(execute)(JNIEnv *env, jobject self, jfloatArray sound, jint rate) {
    if (speakers == 0 || rate <= 0) return -1;
    sample_len = (*env)->GetArrayLength(env, sound);
    free(samples);
    samples = malloc(sizeof(float) * (sample_len > 0 ? sample_len : 1));
    (*env)->GetFloatArrayRegion(env, sound, 0, sample_len, samples);
    fs = rate;
    return 0;
}

JNIEXPORT jint JNICALL SGPS(getSpeakerNum)(JNIEnv *env, jobject self) { return speakers; }
JNIEXPORT jint JNICALL SGPS(getCorrLength)(JNIEnv *env, jobject self, jint obj) { return corr_length(obj); }
JNIEXPORT jint JNICALL SGPS(getSignalLength)(JNIEnv *env, jobject self) { return speakers ? signal_len[0] : 0; }
JNIEXPORT jint JNICALL SGPS(getSampleLength)(JNIEnv *env, jobject self) { return sample_len; }
JNIEXPORT jint JNICALL SGPS(getFs)(JNIEnv *env, jobject self, jint obj) { return fs; }

/* Fills corr with the correlation from lag offset on; answers how many values it wrote. */
JNIEXPORT jint JNICALL SGPS(getCorr)(JNIEnv *env, jobject self, jint obj, jint index, jint offset, jfloatArray corr) {
    int n = corr_length(obj) - offset, size = (*env)->GetArrayLength(env, corr);
    if (n > size) n = size;
    for (int i = 0; i < n; i++) {
        jfloat c = corr_at(obj, offset + i);
        (*env)->SetFloatArrayRegion(env, corr, i, 1, &c);
    }
    return n > 0 ? n : 0;
}

JNIEXPORT jint JNICALL SGPS(getPeak)(JNIEnv *env, jobject self, jint obj, jint offset, jint distance, jfloat threshold) {
    return peak(obj, offset);
}

/* The peak's correlation over the mean absolute correlation around it. */
JNIEXPORT jfloat JNICALL SGPS(getPeakWithNoise)(JNIEnv *env, jobject self, jint obj, jint offset, jint half_window,
        jint distance, jfloat threshold) {
    int p = peak(obj, offset), n = corr_length(obj);
    if (p < 0) return 0;
    float sum = 0;
    int count = 0;
    for (int lag = 0; lag < n; lag++) {
        if (abs(lag - p) <= half_window) continue;
        sum += fabsf(corr_at(obj, lag)); count++;
    }
    return count && sum > 0 ? fabsf(corr_at(obj, p)) / (sum / count) : 0;
}

JNIEXPORT jint JNICALL SGPS(getPosition)(JNIEnv *env, jobject self, jint obj, jfloatArray pos) {
    int p = peak(obj, 0);
    if (p < 0 || fs == 0) return -1;
    jfloat xyz[3] = { p * SOUND_SPEED / fs, 0, 0 };
    (*env)->SetFloatArrayRegion(env, pos, 0, 3, xyz);
    return 0;
}

JNIEXPORT jint JNICALL SGPS(getPositionError)(JNIEnv *env, jobject self, jint obj, jfloatArray pos, jfloat grid) {
    return 0;
}

/* The median of the speakers' x positions. */
JNIEXPORT jint JNICALL SGPS(getMedianPosition)(JNIEnv *env, jobject self, jfloatArray out) {
    if (speakers == 0 || fs == 0) return -1;
    float x[MAX_SPK];
    for (int i = 0; i < speakers; i++) x[i] = peak(i, 0) * SOUND_SPEED / fs;
    for (int i = 1; i < speakers; i++)
        for (int j = i; j > 0 && x[j - 1] > x[j]; j--) { float t = x[j]; x[j] = x[j - 1]; x[j - 1] = t; }
    jfloat xyz[3] = { x[speakers / 2], 0, 0 };
    (*env)->SetFloatArrayRegion(env, out, 0, (*env)->GetArrayLength(env, out) < 3 ? (*env)->GetArrayLength(env, out) : 3, xyz);
    return 0;
}

JNIEXPORT jstring JNICALL SGPS(getSignalFilePath)(JNIEnv *env, jobject self, jint sig) {
    char path[300];
    snprintf(path, sizeof path, "%s/signal%d.wav", core, sig);
    return (*env)->NewStringUTF(env, path);
}

JNIEXPORT jfloat JNICALL SGPS(getYawAngle)(JNIEnv *env, jobject self, jint obj) { return 0; }
