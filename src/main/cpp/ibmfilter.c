/*
 * libibmfilter: the cranking analyser behind com.dorritro.btmobile.pro.jni.btmobile.so.ibmfilter (Version, Init,
 * Input). The tester streams the battery voltage in samples 4 ms apart (command ED 04 [04]); Input takes them in
 * batches, volts as floats. A crank is a fall from the rest voltage below the crank level within 100 ms, held at
 * least 40 ms, that ends when the voltage is back at the rest level for 100 ms (type 1, the engine started) or has
 * not come back after 5 s (type 2, anomaly). For each crank the analyser calls the static
 * com.dorritro.btmobile.pro.jni.btmobile.jni.ibmfilter.Output(type, crankingTimeCount, secondIndex, volMin,
 * volStart, dataArray) once, on the thread that fed the samples:
 *   dataArray          the window to plot: up to 0.5 s before the crank, the crank, and the recovery;
 *   secondIndex        index in dataArray of the first sample of the crank;
 *   crankingTimeCount  samples from the start of the crank to its end (x 4 ms = cranking time);
 *   volMin             the lowest sample of the crank (the starter's inrush), an element of dataArray;
 *   volStart           the cranking voltage: mean of the crank after that minimum (the starter turning the engine).
 * Levels are fractions of the rest voltage, so 12 V and 24 V batteries are analysed alike.
 */
#include <jni.h>

#define PRE 125         /* samples kept before the crank for the plotted window (0.5 s) */
#define BASE 25         /* rest voltage = mean of the last 25 samples before the fall (100 ms) */
#define CONFIRM 25      /* the fall must pass the crank level within 100 ms of its start */
#define MIN_CRANK 10    /* shorter dips (40 ms) are loads switching, not a crank */
#define MAX_CRANK 1250  /* still down after 5 s: the engine did not start */
#define RECOVER 25      /* 100 ms back at the rest level ends the crank */
#define CAP (PRE + MAX_CRANK + RECOVER)
#define FALL_LEVEL 0.97f  /* below 97 % of the rest voltage a fall starts; back above it the voltage has recovered */
#define CRANK_LEVEL 0.90f /* below 90 % of the rest voltage the fall is a crank */

enum { IDLE, FALLING, CRANKING };

static float hist[PRE];
static int hist_len, hist_pos;
static float win[CAP];
static int state, len, start, min_idx, back;
static float rest;

static void push_hist(float v) {
    hist[hist_pos] = v;
    hist_pos = (hist_pos + 1) % PRE;
    if (hist_len < PRE) hist_len++;
}

static float rest_level(void) {
    float sum = 0;
    for (int i = 1; i <= BASE; i++) sum += hist[(hist_pos - i + PRE) % PRE];
    return sum / BASE;
}

static void reset(void) {
    state = IDLE;
    hist_len = hist_pos = len = start = min_idx = back = 0;
    rest = 0;
}

/* The fall was no crank: its samples go back to the history and the watch goes on. */
static void abandon(void) {
    for (int i = start; i < len; i++) push_hist(win[i]);
    state = IDLE;
    len = 0;
}

/* Hands the crank to Output; returns 0 when Output threw (the exception goes on to the caller of Input). */
static int output(JNIEnv *env, int type, int end) {
    float sum = 0;
    int n = 0;
    for (int i = min_idx + 1; i < end; i++, n++) sum += win[i];
    float vol_start = n > 0 ? sum / n : win[min_idx];
    jfloatArray data = (*env)->NewFloatArray(env, len);
    if (data == NULL) return 0;
    (*env)->SetFloatArrayRegion(env, data, 0, len, win);
    jclass cls = (*env)->FindClass(env, "com/dorritro/btmobile/pro/jni/btmobile/jni/ibmfilter");
    if (cls == NULL) return 0;
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "Output", "(IIIFF[F)V");
    if (mid == NULL) return 0;
    int count = end - start, second = start;
    float vol_min = win[min_idx];
    reset();
    (*env)->CallStaticVoidMethod(env, cls, mid, type, count, second, vol_min, vol_start, data);
    (*env)->DeleteLocalRef(env, data);
    (*env)->DeleteLocalRef(env, cls);
    return !(*env)->ExceptionCheck(env);
}

static int feed(JNIEnv *env, float v) {
    switch (state) {
    case IDLE:
        if (hist_len >= BASE && v < (rest = rest_level()) * FALL_LEVEL) {
            for (len = 0; len < hist_len; len++) win[len] = hist[(hist_pos - hist_len + len + PRE) % PRE];
            start = min_idx = len;
            win[len++] = v;
            state = FALLING;
        } else {
            push_hist(v);
        }
        return 1;
    case FALLING:
        win[len++] = v;
        if (v < win[min_idx]) min_idx = len - 1;
        if (v < rest * CRANK_LEVEL) {
            state = CRANKING;
            back = 0;
        } else if (v >= rest * FALL_LEVEL || len - start >= CONFIRM) {
            abandon();
        }
        return 1;
    default: /* CRANKING */
        win[len++] = v;
        if (v >= rest * FALL_LEVEL) {
            back++;
        } else {
            back = 0;
            if (v < win[min_idx]) min_idx = len - 1;
        }
        if (back == RECOVER) {
            int end = len - RECOVER;
            if (end - start < MIN_CRANK) {
                abandon();
                return 1;
            }
            return output(env, 1, end);
        }
        if (len - start >= MAX_CRANK) return output(env, 2, len - back);
        return 1;
    }
}

JNIEXPORT jstring JNICALL Java_com_dorritro_btmobile_pro_jni_btmobile_so_ibmfilter_Version(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "ibmfilter 1.0");
}

JNIEXPORT void JNICALL Java_com_dorritro_btmobile_pro_jni_btmobile_so_ibmfilter_Init(JNIEnv *env, jclass cls) {
    reset();
}

JNIEXPORT void JNICALL Java_com_dorritro_btmobile_pro_jni_btmobile_so_ibmfilter_Input(JNIEnv *env, jclass cls,
                                                                                     jint num, jfloatArray data) {
    jsize size = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    if (num > size) num = size;
    float chunk[256];
    for (jint at = 0; at < num; at += 256) {
        jint n = num - at < 256 ? num - at : 256;
        (*env)->GetFloatArrayRegion(env, data, at, n, chunk);
        for (jint i = 0; i < n; i++) {
            if (!feed(env, chunk[i])) return;
        }
    }
}
