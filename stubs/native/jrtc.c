/*
 * jrtc.c - a plain in-process stand-in for the JRTC native media engine and its room server.
 *
 * This is NOT the real engine: nothing is captured, encoded, rendered or sent over a network. It
 * implements the native methods that com.quanorio.jrtc.JRTCCloudJni calls, keeps all state
 * (engines, rooms, members, mutes, lists, settings) in memory in this process, and calls back into
 * Java synchronously on the calling thread. All engines in the process share the rooms, so a
 * second JRTCCloudJni is a second participant. One recursive lock guards all state, because a
 * handler may call the engine again from inside a callback.
 */
#define _XOPEN_SOURCE 700
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define PKG "com/quanorio/jrtc/"
#define CONN "L" PKG "RtcConnection;"
#define STR "Ljava/lang/String;"
#define AFRAME "L" PKG "JRTCCloudDef$JRTCAudioFrame;"
#define FN(name) Java_com_quanorio_jrtc_JRTCCloudJni_##name

/* JRTCCloudDef.ErrorCode values returned by the calls */
enum { OK = 0, FAILED = -1, INVALID = -2, NOT_JOINED = -100, ALREADY_JOINED = -101, MIX_INVALID = -112 };
/* JRTCErrorCode values carried by onError / onConnectOtherRoom / onDisconnectOtherRoom */
enum { ERR_TOKEN = -1005, ERR_NO_ROOM = -1008, ERR_LEAVE_ROOM_ID = -1101 };
/* VideoSourceType values; per-source state is kept for values 0..NSRC-1 */
enum { SRC_CAMERA = 0, SRC_SCREEN = 2, SRC_CUSTOM = 99, NSRC = 128 };
/* LogLevel, ConnectionStateType, StreamPublishState / StreamSubscribeState */
enum { LOG_INFO = 1, LOG_NONE = 4 };
enum { ST_DISCONNECTED = 0, ST_CONNECTING = 1, ST_CONNECTED = 2, ST_FAILED = 4 };
enum { IDLE = 0, DONE = 2 }; /* PUBLISHED / SUBSCRIBED */

/* Callback names and signatures (the int forms, where both exist) */
#define ON_STATE      "onConnectionStateChanged", "(" CONN "II)V"
#define ON_ERROR      "onError", "(" CONN "I" STR ")V"
#define ON_JOINED     "onJoinRoomSuccess", "(" CONN "I)V"
#define ON_USER_JOIN  "onUserJoined", "(" CONN STR STR "I)V"
#define ON_USER_OFF   "onUserOffline", "(" CONN STR ")V"
#define ON_LEAVE      "onLeaveRoom", "(" CONN ")V"
#define ON_STATS      "onRtcStats", "(" CONN "L" PKG "RtcStats;)V"
#define ON_APUB       "onAudioStreamPublishStateChanged", "(" CONN "III)V"
#define ON_VPUB       "onVideoStreamPublishStateChanged", "(" CONN "IIII)V"
#define ON_AMUTE      "onUserMuteAudio", "(" CONN STR "Z)V"
#define ON_VMUTE      "onUserMuteVideo", "(" CONN STR "IZ)V"
#define ON_ASUB       "onAudioSubscribeStateChanged", "(" CONN STR "III)V"
#define ON_VSUB       "onVideoSubscribeStateChanged", "(" CONN STR "IIII)V"
#define ON_VOLUME     "onAudioVolumeIndication", "(" CONN "[L" PKG "AudioVolumeInfo;II)V"
#define ON_VSIZE      "onVideoSizeChanged", "(" CONN "I" STR "III)V"
#define ON_FIRST      "onFirstRemoteVideoFrameReceived", "(" CONN STR "IIII)V"
#define ON_CONNECT    "onConnectOtherRoom", "(" CONN STR "I" STR ")V"
#define ON_DISCONNECT "onDisconnectOtherRoom", "(" CONN STR "I" STR ")V"
#define ON_SEI        "onSEIMessageReceived", "(" CONN STR STR ")V"
#define ON_ROOM_MSG   "onCustomRoomMessage", "(" CONN STR STR STR STR ")V"
#define ON_PEER_MSG   "onCustomMessage", "(" CONN STR STR STR STR ")V"
#define ON_REPORT     "onEventReportCallback", "(" STR ")V"
#define ON_LOG        "onLogMessage", "(" STR "I" STR ")V"

/* ---------------------------------------------------------------- state */

typedef struct { char **v; int n; } SL;                 /* a set of strings */
typedef struct { int w, h, fps; } VSize;
typedef struct { int on, w, h, fps, bitrate; } Cap;     /* camera or screen capture */

typedef struct Engine {
    jobject handler, uobs, robs;                        /* global refs or NULL */
    char *device, *sdkcfg, *loopdev;
    int gray, loglevel, vol_int, vol_smooth, vad;
    Cap cam, scr;
    int cw, ch;                                         /* last custom (99) frame size */
    VSize enc[NSRC];                                    /* encode size per source */
    unsigned char preview[NSRC];
    int front, torch, autofocus, beauty, inear, loop_on, loop_vol, mix_on, million, mix_type;
    int lrender[3], rrender[3], lfps, rfps, cam_ori[2], scr_ori[2], subopt[4], chsub[3], cap_vol[2];
    float zoom, focus[2], white, smooth, tone, clean_ts;
    struct Engine *next;
} Engine;

struct Room;
typedef struct Member {                                 /* one engine in one room */
    Engine *eng;
    struct Room *room;
    char *user;
    int pub_audio, pub_video, all_a, all_v, screen_ran, custom_sent, cw, ch;
    unsigned char vmuted[NSRC];
    jlong sent, recv;
    SL mute_a, mute_v, block_a, allow_a, block_v, allow_v, others;
    struct Member *next;
} Member;

typedef struct Room { char *id; Member *mem; struct Room *next; } Room;

static Engine *g_eng;
static Room *g_rooms;
static pthread_mutex_t g_mu;
static pthread_once_t g_once = PTHREAD_ONCE_INIT;

static void mu_init(void)
{
    pthread_mutexattr_t a;
    pthread_mutexattr_init(&a);
    pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&g_mu, &a);
    pthread_mutexattr_destroy(&a);
}
static void lock(void) { pthread_once(&g_once, mu_init); pthread_mutex_lock(&g_mu); }
static void unlock(void) { pthread_mutex_unlock(&g_mu); }

/* ---------------------------------------------------------------- C helpers */

static void *xrealloc(void *p, size_t n)
{
    p = realloc(p, n ? n : 1);
    if (!p) abort();
    return p;
}
static void *xcalloc(size_t n) { void *p = calloc(1, n ? n : 1); if (!p) abort(); return p; }
static char *sdupn(const char *s, size_t n)
{
    char *d = xrealloc(NULL, n + 1);
    if (n) memcpy(d, s, n);
    d[n] = 0;
    return d;
}
static char *sdup(const char *s) { return s ? sdupn(s, strlen(s)) : sdupn("", 0); }
static int seq(const char *a, const char *b) { return a && b && !strcmp(a, b); }

static int sl_has(const SL *l, const char *s)
{
    int i;
    for (i = 0; i < l->n; i++) if (seq(l->v[i], s)) return 1;
    return 0;
}
static void sl_add(SL *l, const char *s)
{
    if (!s || sl_has(l, s)) return;
    l->v = xrealloc(l->v, (size_t)(l->n + 1) * sizeof *l->v);
    l->v[l->n++] = sdup(s);
}
static void sl_del(SL *l, const char *s)
{
    int i;
    for (i = 0; i < l->n; i++)
        if (seq(l->v[i], s)) { free(l->v[i]); l->v[i] = l->v[--l->n]; return; }
}
static void sl_clear(SL *l)
{
    while (l->n) free(l->v[--l->n]);
    free(l->v);
    l->v = NULL;
}

static jlong now_ms(clockid_t clk)
{
    struct timespec ts;
    clock_gettime(clk, &ts);
    return (jlong)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* 64-bit FNV-1a, continuing from h */
static uint64_t fnv(uint64_t h, const char *s)
{
    for (; *s; s++) { h ^= (unsigned char)*s; h *= 0x100000001b3ULL; }
    return h;
}
static int hexval(int c)
{
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}
/* Decodes n hex digits; NULL when they are not an even run of hex digits. */
static char *unhex(const char *s, size_t n, size_t *len)
{
    size_t i;
    char *d;
    if (n % 2) return NULL;
    d = xrealloc(NULL, n / 2 + 1);
    for (i = 0; i < n; i += 2) {
        int a = hexval(s[i]), b = hexval(s[i + 1]);
        if (a < 0 || b < 0) { free(d); return NULL; }
        d[i / 2] = (char)(a << 4 | b);
    }
    d[n / 2] = 0;
    *len = n / 2;
    return d;
}

/* JSON string body with " \ and control characters escaped */
static char *jsonq(const char *s)
{
    char *d = xrealloc(NULL, (s ? strlen(s) : 0) * 6 + 1), *p = d;
    for (; s && *s; s++) {
        unsigned char c = (unsigned char)*s;
        if (c == '"' || c == '\\') { *p++ = '\\'; *p++ = (char)c; }
        else if (c < 0x20) p += sprintf(p, "\\u%04x", c);
        else *p++ = (char)c;
    }
    *p = 0;
    return d;
}

static uint64_t isqrt(uint64_t v)
{
    uint64_t r = 0, b = (uint64_t)1 << 62;
    while (b > v) b >>= 2;
    for (; b; b >>= 2) {
        if (v >= r + b) { v -= r + b; r = (r >> 1) + b; }
        else r >>= 1;
    }
    return r;
}
/* RMS of little-endian PCM16 samples, scaled to 0..255 */
static int pcm_level(const unsigned char *p, int size)
{
    uint64_t sum = 0, rms;
    int i, n = size / 2;
    if (n <= 0) return 0;
    for (i = 0; i < n; i++) {
        int16_t v = (int16_t)(uint16_t)(p[2 * i] | p[2 * i + 1] << 8);
        sum += (uint64_t)((int64_t)v * v);
    }
    rms = isqrt(sum / (uint64_t)n);
    return rms * 255 / 32768 > 255 ? 255 : (int)(rms * 255 / 32768);
}

static void res_size(int res, int *w, int *h)
{
    static const int t[5][2] = { { 320, 180 }, { 640, 360 }, { 960, 540 }, { 1280, 720 }, { 1920, 1080 } };
    if (res < 0 || res > 4) res = 1; /* VideoResolution.fromValue falls back to 640x360 */
    *w = t[res][0];
    *h = t[res][1];
}

static const char *errdesc(int code)
{
    switch (code) {
    case 0: return "success";
    case -1: return "failed";
    case -2: return "invalid argument";
    case -4: return "not ready";
    case -5: return "no permission";
    case -8: return "not supported";
    case -100: return "room not joined";
    case -101: return "room already joined";
    case -102: return "room has reached its maximum participants";
    case -103: return "invalid room token";
    case -104: return "room create failed";
    case -105: return "room join failed";
    case -106: return "room leave failed";
    case -107: return "publish failed";
    case -108: return "unpublish failed";
    case -109: return "subscribe failed";
    case -110: return "unsubscribe failed";
    case -111: return "room join timed out";
    case -112: return "mix stream parameters invalid";
    case ERR_TOKEN: return "join room: invalid token";
    case ERR_NO_ROOM: return "join room: room does not exist";
    case ERR_LEAVE_ROOM_ID: return "leave room: invalid room id";
    default: return "unknown error";
    }
}

/* ---------------------------------------------------------------- byte reader (DataOutputStream) */

typedef struct { unsigned char *b; int n, pos, bad; } Rd;

static int exc(JNIEnv *env) { return (*env)->ExceptionCheck(env) == JNI_TRUE; }

static void rd_open(JNIEnv *env, jbyteArray a, Rd *r)
{
    memset(r, 0, sizeof *r);
    if (!a || exc(env)) { r->bad = 1; return; }
    r->n = (*env)->GetArrayLength(env, a);
    r->b = xrealloc(NULL, (size_t)r->n);
    (*env)->GetByteArrayRegion(env, a, 0, r->n, (jbyte *)r->b);
}
static void rd_close(Rd *r) { free(r->b); r->b = NULL; }
static const unsigned char *rd_take(Rd *r, int k)
{
    const unsigned char *p;
    if (r->bad || k < 0 || r->n - r->pos < k) { r->bad = 1; return NULL; }
    p = r->b + r->pos;
    r->pos += k;
    return p;
}
static int rd_i32(Rd *r)
{
    const unsigned char *p = rd_take(r, 4);
    return p ? (int32_t)((uint32_t)p[0] << 24 | (uint32_t)p[1] << 16 | (uint32_t)p[2] << 8 | p[3]) : 0;
}
static int rd_bool(Rd *r) { const unsigned char *p = rd_take(r, 1); return p ? p[0] != 0 : 0; }
/* writeUTF string, malloc'd; NULL (and bad set) when the bytes run out */
static char *rd_utf(Rd *r)
{
    const unsigned char *p = rd_take(r, 2), *s;
    if (!p) return NULL;
    s = rd_take(r, p[0] << 8 | p[1]);
    return s ? sdupn((const char *)s, (size_t)(p[0] << 8 | p[1])) : NULL;
}

/* ---------------------------------------------------------------- JNI helpers */

static char *jstr(JNIEnv *env, jstring s) /* malloc'd copy, NULL for null */
{
    const char *u;
    char *d;
    if (!s || exc(env)) return NULL;
    u = (*env)->GetStringUTFChars(env, s, NULL);
    if (!u) return NULL;
    d = sdup(u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return d;
}
static jstring js(JNIEnv *env, const char *s)
{
    return !s || exc(env) ? NULL : (*env)->NewStringUTF(env, s);
}
static void dellocal(JNIEnv *env, jobject o) { if (o) (*env)->DeleteLocalRef(env, o); }

static jobject newobj(JNIEnv *env, const char *cls, const char *sig, ...)
{
    jclass c;
    jmethodID m;
    jobject o = NULL;
    va_list ap;
    if (exc(env) || !(c = (*env)->FindClass(env, cls))) return NULL;
    if ((m = (*env)->GetMethodID(env, c, "<init>", sig)) != NULL) {
        va_start(ap, sig);
        o = (*env)->NewObjectV(env, c, m, ap);
        va_end(ap);
    }
    dellocal(env, c);
    return o;
}
static jobjectArray newarr(JNIEnv *env, const char *cls, int n)
{
    jclass c;
    jobjectArray a;
    if (exc(env) || !(c = (*env)->FindClass(env, cls))) return NULL;
    a = (*env)->NewObjectArray(env, n, c, NULL);
    dellocal(env, c);
    return a;
}
static jobject mkconn(JNIEnv *env, const char *room, const char *user)
{
    jstring r = js(env, room), u = js(env, user);
    jobject c = newobj(env, PKG "RtcConnection", "(" STR STR ")V", r, u);
    dellocal(env, r);
    dellocal(env, u);
    return c;
}
/* obj.name() returning a String, as a malloc'd copy */
static char *getstr(JNIEnv *env, jobject obj, const char *name)
{
    jclass c;
    jmethodID m;
    jstring s = NULL;
    char *d;
    if (!obj || exc(env)) return NULL;
    c = (*env)->GetObjectClass(env, obj);
    if ((m = (*env)->GetMethodID(env, c, name, "()" STR)) != NULL)
        s = (jstring)(*env)->CallObjectMethod(env, obj, m);
    dellocal(env, c);
    d = jstr(env, s);
    dellocal(env, s);
    return d;
}
static int getint(JNIEnv *env, jobject obj, const char *name)
{
    jclass c;
    jmethodID m;
    int v = 0;
    if (!obj || exc(env)) return 0;
    c = (*env)->GetObjectClass(env, obj);
    if ((m = (*env)->GetMethodID(env, c, name, "()I")) != NULL) v = (*env)->CallIntMethod(env, obj, m);
    dellocal(env, c);
    return exc(env) ? 0 : v;
}
static void conn_ids(JNIEnv *env, jobject conn, char **room, char **user)
{
    *room = getstr(env, conn, "getRoomId");
    *user = getstr(env, conn, "getUserId");
}
static void set_ref(JNIEnv *env, jobject *slot, jobject v)
{
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = v ? (*env)->NewGlobalRef(env, v) : NULL;
}

/* A callback target, copied out of the state before any Java call, so that a handler that
 * changes the rooms (or destroys an engine) from inside a callback leaves nothing dangling. */
typedef struct {
    jobject h, uo, ro;          /* global refs to the engine's handler and observers */
    char *room, *user, *peer;   /* the member's connection, and the other party's user id */
    int vol, vad, k;
} Tgt;
typedef struct { Tgt *v; int n; } TL;

static void tgt_set(JNIEnv *env, Tgt *t, Engine *e, const char *room, const char *user,
                    const char *peer, int k)
{
    memset(t, 0, sizeof *t);
    if (!exc(env)) {
        if (e->handler) t->h = (*env)->NewGlobalRef(env, e->handler);
        if (e->uobs) t->uo = (*env)->NewGlobalRef(env, e->uobs);
        if (e->robs) t->ro = (*env)->NewGlobalRef(env, e->robs);
    }
    t->room = sdup(room);
    t->user = sdup(user);
    t->peer = sdup(peer);
    t->vol = e->vol_int > 0;
    t->vad = e->vad;
    t->k = k;
}
static void tgt_clear(JNIEnv *env, Tgt *t)
{
    if (t->h) (*env)->DeleteGlobalRef(env, t->h);
    if (t->uo) (*env)->DeleteGlobalRef(env, t->uo);
    if (t->ro) (*env)->DeleteGlobalRef(env, t->ro);
    free(t->room);
    free(t->user);
    free(t->peer);
    memset(t, 0, sizeof *t);
}
static Tgt *tl_add(JNIEnv *env, TL *l, Member *to, const char *peer, int k)
{
    l->v = xrealloc(l->v, (size_t)(l->n + 1) * sizeof *l->v);
    tgt_set(env, &l->v[l->n], to->eng, to->room->id, to->user, peer, k);
    return &l->v[l->n++];
}
static void tl_free(JNIEnv *env, TL *l)
{
    int i;
    for (i = 0; i < l->n; i++) tgt_clear(env, &l->v[i]);
    free(l->v);
    l->v = NULL;
    l->n = 0;
}

/* Calls obj.name(sig) with arguments from fmt: s = C string (a new String), i = int, z = boolean,
 * j = long, o = jobject. With t given, a new RtcConnection(t->room, t->user) comes first. Does
 * nothing once an exception is pending; returns 1 when one is pending afterwards. */
static int vcall(JNIEnv *env, jobject obj, const Tgt *t, const char *name, const char *sig,
                 const char *fmt, va_list ap)
{
    jvalue a[8];
    jobject loc[8];
    int n = 0, nl = 0;
    jclass c;
    jmethodID m;
    if (!obj || exc(env)) return exc(env);
    if (t) a[n++].l = loc[nl++] = mkconn(env, t->room, t->user);
    for (; *fmt && n < 8; fmt++, n++) {
        switch (*fmt) {
        case 's': a[n].l = loc[nl++] = js(env, va_arg(ap, const char *)); break;
        case 'i': a[n].i = va_arg(ap, int); break;
        case 'z': a[n].z = (jboolean)(va_arg(ap, int) != 0); break;
        case 'j': a[n].j = va_arg(ap, jlong); break;
        default: a[n].l = va_arg(ap, jobject); break;
        }
    }
    if (!exc(env)) {
        c = (*env)->GetObjectClass(env, obj);
        m = (*env)->GetMethodID(env, c, name, sig);
        dellocal(env, c);
        if (m) (*env)->CallVoidMethodA(env, obj, m, a);
    }
    while (nl) dellocal(env, loc[--nl]);
    return exc(env);
}
static int cb(JNIEnv *env, const Tgt *t, const char *name, const char *sig, const char *fmt, ...)
{
    int r;
    va_list ap;
    va_start(ap, fmt);
    r = vcall(env, t->h, t, name, sig, fmt, ap);
    va_end(ap);
    return r;
}
static int call(JNIEnv *env, jobject obj, const char *name, const char *sig, const char *fmt, ...)
{
    int r;
    va_list ap;
    va_start(ap, fmt);
    r = vcall(env, obj, NULL, name, sig, fmt, ap);
    va_end(ap);
    return r;
}

/* ---------------------------------------------------------------- rooms and members */

static Engine *eng(jlong h)
{
    Engine *e;
    for (e = g_eng; e; e = e->next) if ((jlong)(intptr_t)e == h) return e;
    return NULL;
}
static Room *room_find(const char *id)
{
    Room *r;
    for (r = g_rooms; r && id; r = r->next) if (!strcmp(r->id, id)) return r;
    return NULL;
}
static Member *mem_of(Engine *e, const char *room)
{
    Room *r = room_find(room);
    Member *m;
    for (m = r ? r->mem : NULL; m; m = m->next) if (m->eng == e) return m;
    return NULL;
}
static Member *mem_conn(JNIEnv *env, Engine *e, jobject conn)
{
    char *r, *u;
    Member *m;
    conn_ids(env, conn, &r, &u);
    m = mem_of(e, r);
    free(r);
    free(u);
    return m;
}
/* All memberships of e (malloc'd array, count returned). */
static int mems(Engine *e, Member ***out)
{
    Room *r;
    Member *m;
    int n = 0;
    *out = NULL;
    for (r = g_rooms; r; r = r->next)
        for (m = r->mem; m; m = m->next)
            if (m->eng == e) {
                *out = xrealloc(*out, (size_t)(n + 1) * sizeof **out);
                (*out)[n++] = m;
            }
    return n;
}
/* conn null: every room e is in; else that room, or -1 when e is not in it. */
static int pick(JNIEnv *env, Engine *e, jobject conn, Member ***out)
{
    Member *m;
    if (!conn) return mems(e, out);
    *out = NULL;
    if (!(m = mem_conn(env, e, conn))) return -1;
    *out = xrealloc(NULL, sizeof **out);
    (*out)[0] = m;
    return 1;
}
/* Adds a target for every other member of m's room (peer = m's user id). */
static void add_others(JNIEnv *env, TL *l, Member *m, int k)
{
    Member *p;
    for (p = m->room->mem; p; p = p->next) if (p != m) tl_add(env, l, p, m->user, k);
}
static void member_free(Member *m)
{
    SL *l[] = { &m->mute_a, &m->mute_v, &m->block_a, &m->allow_a, &m->block_v, &m->allow_v, &m->others };
    size_t i;
    for (i = 0; i < sizeof l / sizeof *l; i++) sl_clear(l[i]);
    free(m->user);
    free(m);
}

/* What the engine knows of one video source it sends in m's room: {source, w, h, fps} */
static void src_info(Member *m, int src, int out[4])
{
    Engine *e = m->eng;
    const Cap *c = src == SRC_SCREEN ? &e->scr : src == SRC_CAMERA ? &e->cam : NULL;
    out[0] = src;
    out[1] = e->enc[src].w;
    out[2] = e->enc[src].h;
    out[3] = e->enc[src].fps;
    if (src == SRC_CUSTOM) { out[1] = m->cw; out[2] = m->ch; }
    else if (!out[1] && c) { out[1] = c->w; out[2] = c->h; }
    if (!out[3] && c) out[3] = c->fps;
}

static jobject mkstats(JNIEnv *env, jlong sent, jlong recv, int loc[][4], int nl, const TL *others)
{
    jobject st = newobj(env, PKG "RtcStats", "()V"), o;
    jobjectArray la = newarr(env, PKG "RtcLocalStats", nl), ra = newarr(env, PKG "RtcRemoteStats", others->n);
    int i;
    for (i = 0; la && i < nl && !exc(env); i++) {
        o = newobj(env, PKG "RtcLocalStats", "()V");
        call(env, o, "setSourceType", "(I)V", "i", loc[i][0]);
        call(env, o, "setWidth", "(I)V", "i", loc[i][1]);
        call(env, o, "setHeight", "(I)V", "i", loc[i][2]);
        call(env, o, "setFrameRate", "(I)V", "i", loc[i][3]);
        if (!exc(env)) (*env)->SetObjectArrayElement(env, la, i, o);
        dellocal(env, o);
    }
    for (i = 0; ra && i < others->n && !exc(env); i++) {
        o = newobj(env, PKG "RtcRemoteStats", "()V");
        call(env, o, "setUserId", "(" STR ")V", "s", others->v[i].user);
        if (!exc(env)) (*env)->SetObjectArrayElement(env, ra, i, o);
        dellocal(env, o);
    }
    call(env, st, "setSentBytes", "(J)V", "j", sent);
    call(env, st, "setReceivedBytes", "(J)V", "j", recv);
    call(env, st, "setLocalStats", "([L" PKG "RtcLocalStats;)V", "o", la);
    call(env, st, "setRemoteStats", "([L" PKG "RtcRemoteStats;)V", "o", ra);
    dellocal(env, la);
    dellocal(env, ra);
    return st;
}

/* Takes m out of its room, then: the others get onUserOffline; m's engine gets onRtcStats,
 * onLeaveRoom and onConnectionStateChanged(DISCONNECTED). Frees m. */
static void leave(JNIEnv *env, Member *m)
{
    Room *r = m->room, **rp;
    Member **pp;
    TL others = { NULL, 0 };
    Tgt me;
    int loc[3][4], nl = 0, i;
    jobject st;
    for (pp = &r->mem; *pp != m; pp = &(*pp)->next) {}
    *pp = m->next;
    add_others(env, &others, m, 0);
    tgt_set(env, &me, m->eng, r->id, m->user, NULL, 0);
    if (m->pub_video) src_info(m, SRC_CAMERA, loc[nl++]);
    if (m->screen_ran) src_info(m, SRC_SCREEN, loc[nl++]);
    if (m->custom_sent) src_info(m, SRC_CUSTOM, loc[nl++]);
    if (!r->mem) {
        for (rp = &g_rooms; *rp != r; rp = &(*rp)->next) {}
        *rp = r->next;
        free(r->id);
        free(r);
    }
    st = mkstats(env, m->sent, m->recv, loc, nl, &others);
    member_free(m);
    for (i = 0; i < others.n; i++) cb(env, &others.v[i], ON_USER_OFF, "s", others.v[i].peer);
    cb(env, &me, ON_STATS, "o", st);
    cb(env, &me, ON_LEAVE, "");
    cb(env, &me, ON_STATE, "ii", ST_DISCONNECTED, 0);
    dellocal(env, st);
    tl_free(env, &others);
    tgt_clear(env, &me);
}

/* Video events for the targets: k 1 = first frame, 2 = size change */
static void video_cbs(JNIEnv *env, const TL *t, int src, int w, int h)
{
    int i;
    for (i = 0; i < t->n; i++) {
        if (t->v[i].k == 1) cb(env, &t->v[i], ON_FIRST, "siiii", t->v[i].peer, src, w, h, 0);
        else if (t->v[i].k == 2) cb(env, &t->v[i], ON_VSIZE, "isiii", src, t->v[i].peer, w, h, 0);
    }
}

/* ---------------------------------------------------------------- JNI: engine */

#define U(x) (void)(x)
/* an int method that keeps values: rv starts at OK when the engine exists, FAILED otherwise */
#define EINT(name, body, ...) \
    JNIEXPORT jint JNICALL FN(name)(JNIEnv *env, jobject self, jlong h, __VA_ARGS__) \
    { jint rv = FAILED; Engine *e; U(env); U(self); lock(); \
      if ((e = eng(h)) != NULL) { rv = OK; body; } unlock(); return rv; }
#define EVOID(name, body, ...) \
    JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self, jlong h, __VA_ARGS__) \
    { Engine *e; U(env); U(self); lock(); if ((e = eng(h)) != NULL) { body; } unlock(); }
#define EGET(type, name, def, expr) \
    JNIEXPORT type JNICALL FN(name)(JNIEnv *env, jobject self, jlong h) \
    { type rv; Engine *e; U(env); U(self); lock(); \
      rv = (e = eng(h)) != NULL ? (type)(expr) : (type)(def); unlock(); return rv; }
#define INRANGE(v, lo, hi) ((v) >= (lo) && (v) <= (hi))

JNIEXPORT void JNICALL FN(nativeGlobalInit)(JNIEnv *env, jclass cls, jobject context)
{
    U(env); U(cls); U(context);
}

JNIEXPORT jlong JNICALL FN(nativeCreateEngine)(JNIEnv *env, jobject self)
{
    Engine *e = xcalloc(sizeof *e);
    U(env); U(self);
    e->loglevel = LOG_INFO;
    e->front = e->autofocus = 1;
    e->loop_vol = 100;
    e->cap_vol[0] = e->cap_vol[1] = 100;
    e->zoom = 1.0f;
    e->enc[SRC_CAMERA].w = 640;
    e->enc[SRC_CAMERA].h = 360;
    lock();
    e->next = g_eng;
    g_eng = e;
    unlock();
    return (jlong)(intptr_t)e;
}

JNIEXPORT void JNICALL FN(nativeDestroyEngine)(JNIEnv *env, jobject self, jlong h)
{
    Engine *e, **pp;
    Member **ms;
    U(self);
    lock();
    while ((e = eng(h)) != NULL && mems(e, &ms) > 0) { /* callbacks may change the rooms */
        Member *m = ms[0];
        free(ms);
        leave(env, m);
    }
    if ((e = eng(h)) != NULL) {
        for (pp = &g_eng; *pp != e; pp = &(*pp)->next) {}
        *pp = e->next;
        set_ref(env, &e->handler, NULL);
        set_ref(env, &e->uobs, NULL);
        set_ref(env, &e->robs, NULL);
        free(e->device);
        free(e->sdkcfg);
        free(e->loopdev);
        free(e);
    }
    unlock();
}

EVOID(nativeSetEventHandler, set_ref(env, &e->handler, handler), jobject handler)
EVOID(nativeRegisterAudioFrameObserver, set_ref(env, &e->uobs, obs), jobject obs)
EVOID(nativeRegisterRoomAudioFrameObserver, set_ref(env, &e->robs, obs), jobject obs)
EINT(nativeSetSDKConfig, {
    char *s = jstr(env, data);
    if (!s || !*s) { rv = INVALID; free(s); } else { free(e->sdkcfg); e->sdkcfg = s; }
}, jstring data)
EVOID(nativeSetEnv, e->gray = gray, jboolean gray)

JNIEXPORT void JNICALL FN(nativeSetDeviceId)(JNIEnv *env, jclass cls, jlong h, jstring id)
{
    Engine *e;
    U(cls);
    lock();
    if ((e = eng(h)) != NULL) { free(e->device); e->device = jstr(env, id); }
    unlock();
}

JNIEXPORT jstring JNICALL FN(nativeGetVersion)(JNIEnv *env, jobject self, jlong h)
{
    U(self); U(h);
    return js(env, "5.5.201-stub");
}

JNIEXPORT jstring JNICALL FN(nativeGetErrorDescription)(JNIEnv *env, jobject self, jlong h, jint code)
{
    U(self); U(h);
    return js(env, errdesc(code));
}

JNIEXPORT jint JNICALL FN(nativeQueryDeviceScore)(JNIEnv *env, jobject self, jlong h)
{
    long n = sysconf(_SC_NPROCESSORS_ONLN);
    U(env); U(self); U(h);
    if (n < 1) n = 1;
    return n >= 4 ? 100 : (jint)(n * 25);
}

JNIEXPORT jstring JNICALL FN(nativeGenerateToken)(JNIEnv *env, jclass cls, jstring appId, jstring roomId,
                                                 jstring userId, jstring appKey, jstring secret, jlong time)
{
    char *s[5], *text, *out;
    size_t n, i;
    uint64_t hash;
    jstring r;
    U(cls);
    s[0] = jstr(env, appId); s[1] = jstr(env, roomId); s[2] = jstr(env, userId);
    s[3] = jstr(env, appKey); s[4] = jstr(env, secret);
    n = 32;
    for (i = 0; i < 5; i++) { if (!s[i]) s[i] = sdup(""); n += strlen(s[i]); }
    text = xrealloc(NULL, n);
    snprintf(text, n, "%s:%s:%s:%s:%lld", s[0], s[1], s[2], s[4], (long long)time);
    hash = fnv(fnv(0xcbf29ce484222325ULL, s[3]), text);
    n = strlen(text);
    out = xrealloc(NULL, 2 * n + 18);
    for (i = 0; i < n; i++) sprintf(out + 2 * i, "%02x", (unsigned char)text[i]);
    sprintf(out + 2 * n, ".%016llx", (unsigned long long)hash);
    r = js(env, out);
    for (i = 0; i < 5; i++) free(s[i]);
    free(text);
    free(out);
    return r;
}

/* ---------------------------------------------------------------- JNI: rooms */

JNIEXPORT jint JNICALL FN(nativeJoinRoom)(JNIEnv *env, jobject self, jlong h, jobject conn,
                                         jbyteArray auth, jbyteArray cfg, jbyteArray opts)
{
    jint rv = FAILED;
    char *room = NULL, *user = NULL, *a[4] = { NULL, NULL, NULL, NULL }, *expect = NULL, *got = NULL;
    char *q[3] = { NULL, NULL, NULL }, *json = NULL, *dot;
    int o[6] = { 1, 1, 1, 1, 1, 0 }, i, v, bad;
    size_t n, glen = 0;
    jlong t0 = now_ms(CLOCK_MONOTONIC);
    Tgt me;
    TL in = { NULL, 0 }, out = { NULL, 0 };
    Engine *e;
    Member *m, *p, **pp;
    Room *r;
    Rd rd;
    U(self); U(cfg); /* the room config changes nothing here */
    memset(&me, 0, sizeof me);
    lock();
    if (!(e = eng(h))) goto done;
    rv = INVALID;
    conn_ids(env, conn, &room, &user);
    if (!conn || !room || !*room || !user || !*user || !auth) goto done;
    rd_open(env, auth, &rd);
    for (i = 0; i < 4; i++) a[i] = rd_utf(&rd);
    bad = rd.bad;
    rd_close(&rd);
    if (bad) goto done;
    if (opts) {
        rd_open(env, opts, &rd);
        for (i = 0; i < 6; i++) { v = rd_bool(&rd); if (!rd.bad) o[i] = v; }
        rd_close(&rd);
    }
    rv = ALREADY_JOINED;
    if (mem_of(e, room)) goto done;
    rv = OK;
    tgt_set(env, &me, e, room, user, NULL, 0);
    if (cb(env, &me, ON_STATE, "ii", ST_CONNECTING, 0) || !(e = eng(h))) goto done;
    if (mem_of(e, room)) { rv = ALREADY_JOINED; goto done; } /* joined from inside the callback */
    tgt_clear(env, &me);
    tgt_set(env, &me, e, room, user, NULL, 0);

    n = strlen(a[0]) + strlen(room) + strlen(user) + strlen(a[2]) + strlen(a[3]) + 8;
    expect = xrealloc(NULL, n);
    snprintf(expect, n, "%s:%s:%s:%s:%s", a[0], room, user, a[2], a[3]);
    dot = strchr(a[1], '.');
    got = unhex(a[1], dot ? (size_t)(dot - a[1]) : strlen(a[1]), &glen);
    if (!got || glen != strlen(expect) || memcmp(got, expect, glen)) {
        if (!cb(env, &me, ON_ERROR, "is", ERR_TOKEN, errdesc(ERR_TOKEN)))
            cb(env, &me, ON_STATE, "ii", ST_FAILED, 0);
        goto done;
    }

    if (!(r = room_find(room))) {
        r = xcalloc(sizeof *r);
        r->id = sdup(room);
        r->next = g_rooms;
        g_rooms = r;
    }
    m = xcalloc(sizeof *m);
    m->eng = e;
    m->room = r;
    m->user = sdup(user);
    m->pub_audio = o[0];
    m->pub_video = o[1];
    m->screen_ran = e->scr.on;
    for (pp = &r->mem; *pp; pp = &(*pp)->next) {}
    *pp = m;
    for (p = r->mem; p; p = p->next)
        if (p != m) { tl_add(env, &in, m, p->user, 0); tl_add(env, &out, p, user, 0); }
    q[0] = jsonq(room); q[1] = jsonq(user); q[2] = jsonq(e->device);
    n = strlen(q[0]) + strlen(q[1]) + strlen(q[2]) + 96;
    json = xrealloc(NULL, n);
    snprintf(json, n, "{\"event\":\"joinRoom\",\"roomId\":\"%s\",\"userId\":\"%s\",\"deviceId\":\"%s\",\"env\":%s}",
             q[0], q[1], q[2], e->gray ? "true" : "false");

    cb(env, &me, ON_STATE, "ii", ST_CONNECTED, 0);
    cb(env, &me, ON_JOINED, "i", (int)(now_ms(CLOCK_MONOTONIC) - t0));
    call(env, me.h, ON_REPORT, "s", json);
    for (i = 0; i < in.n; i++) cb(env, &in.v[i], ON_USER_JOIN, "ssi", in.v[i].peer, "", 0);
    for (i = 0; i < out.n; i++) cb(env, &out.v[i], ON_USER_JOIN, "ssi", out.v[i].peer, "", 0);
    if (o[0]) cb(env, &me, ON_APUB, "iii", IDLE, DONE, 0);
    if (o[1]) cb(env, &me, ON_VPUB, "iiii", SRC_CAMERA, IDLE, DONE, 0);
done:
    tgt_clear(env, &me);
    tl_free(env, &in);
    tl_free(env, &out);
    for (i = 0; i < 4; i++) free(a[i]);
    for (i = 0; i < 3; i++) free(q[i]);
    free(room); free(user); free(expect); free(got); free(json);
    unlock();
    return rv;
}

JNIEXPORT jint JNICALL FN(nativeLeaveRoom)(JNIEnv *env, jobject self, jlong h, jobject conn)
{
    jint rv = FAILED;
    Engine *e;
    Member *m;
    U(self);
    lock();
    if ((e = eng(h)) != NULL) {
        rv = NOT_JOINED;
        if ((m = mem_conn(env, e, conn)) != NULL) { rv = OK; leave(env, m); }
    }
    unlock();
    return rv;
}

/* connect (1) or disconnect (0) another room for the member behind conn */
static jint other_room(JNIEnv *env, jlong h, jstring jroom, jobject conn, int connect)
{
    jint rv = FAILED;
    Engine *e;
    Member *m;
    Room *r;
    Tgt me;
    int code;
    char *room;
    lock();
    if ((e = eng(h)) != NULL) {
        rv = NOT_JOINED;
        if ((m = mem_conn(env, e, conn)) != NULL) {
            rv = OK;
            room = jstr(env, jroom);
            if (connect) {
                code = (r = room_find(room)) != NULL && r->mem ? 0 : ERR_NO_ROOM;
                if (!code) sl_add(&m->others, room);
            } else {
                code = sl_has(&m->others, room) ? 0 : ERR_LEAVE_ROOM_ID;
                sl_del(&m->others, room);
            }
            tgt_set(env, &me, e, m->room->id, m->user, NULL, 0);
            if (connect) cb(env, &me, ON_CONNECT, "sis", room, code, code ? errdesc(code) : "");
            else cb(env, &me, ON_DISCONNECT, "sis", room, code, code ? errdesc(code) : "");
            tgt_clear(env, &me);
            free(room);
        }
    }
    unlock();
    return rv;
}

JNIEXPORT jint JNICALL FN(nativeConnectOtherRoom)(JNIEnv *env, jobject self, jlong h, jboolean subscribe,
                                                 jstring token, jstring roomId, jobject conn)
{
    U(self); U(subscribe); U(token);
    return other_room(env, h, roomId, conn, 1);
}

JNIEXPORT jint JNICALL FN(nativeDisconnectOtherRoom)(JNIEnv *env, jobject self, jlong h, jstring userId,
                                                    jstring roomId, jobject conn)
{
    U(self); U(userId);
    return other_room(env, h, roomId, conn, 0);
}

JNIEXPORT jobject JNICALL FN(nativeGetUserInfoByUserId)(JNIEnv *env, jobject self, jlong h, jstring userId)
{
    jobject info = NULL;
    jstring a, b;
    Room *r;
    Member *m = NULL;
    char *id = NULL;
    U(self);
    lock();
    if (eng(h) && (id = jstr(env, userId)) != NULL)
        for (r = g_rooms; r && !m; r = r->next)
            for (m = r->mem; m && strcmp(m->user, id); m = m->next) {}
    if (m) { /* nothing sets nick names */
        a = js(env, id);
        b = js(env, "");
        info = newobj(env, PKG "JRTCCloudJni$UserInfo", "(" STR STR ")V", a, b);
        dellocal(env, a);
        dellocal(env, b);
    }
    free(id);
    unlock();
    return info;
}

/* ---------------------------------------------------------------- JNI: mutes */

static jint mute_local(JNIEnv *env, jlong h, jobject conn, int video, int src, int mute)
{
    jint rv = FAILED;
    Engine *e;
    Member **ms = NULL;
    TL me = { NULL, 0 }, oth = { NULL, 0 };
    int n, i;
    lock();
    if ((e = eng(h)) != NULL) {
        n = pick(env, e, conn, &ms);
        rv = n < 0 ? NOT_JOINED : OK;
        for (i = 0; i < n; i++) {
            if (!video) ms[i]->pub_audio = !mute;
            else if (INRANGE(src, 0, NSRC - 1)) ms[i]->vmuted[src] = (unsigned char)mute;
            tl_add(env, &me, ms[i], NULL, 0);
            add_others(env, &oth, ms[i], 0);
        }
        free(ms);
        for (i = 0; i < me.n; i++) {
            if (video) cb(env, &me.v[i], ON_VPUB, "iiii", src, mute ? DONE : IDLE, mute ? IDLE : DONE, 0);
            else cb(env, &me.v[i], ON_APUB, "iii", mute ? DONE : IDLE, mute ? IDLE : DONE, 0);
        }
        for (i = 0; i < oth.n; i++) {
            if (video) cb(env, &oth.v[i], ON_VMUTE, "siz", oth.v[i].peer, src, mute);
            else cb(env, &oth.v[i], ON_AMUTE, "sz", oth.v[i].peer, mute);
        }
        tl_free(env, &me);
        tl_free(env, &oth);
    }
    unlock();
    return rv;
}

JNIEXPORT jint JNICALL FN(nativeMuteLocalAudioStream)(JNIEnv *env, jobject self, jlong h, jboolean mute, jobject conn)
{
    U(self);
    return mute_local(env, h, conn, 0, 0, mute);
}

JNIEXPORT jint JNICALL FN(nativeMuteLocalVideoStream)(JNIEnv *env, jobject self, jlong h, jboolean mute,
                                                     jint src, jobject conn)
{
    U(self);
    return mute_local(env, h, conn, 1, src, mute);
}

/* Mutes one remote user (uid given) or all of them (uid NULL) for the member m. */
static jint mute_remote(JNIEnv *env, Member *m, const char *uid, int video, int src, int mute)
{
    TL t = { NULL, 0 };
    Member *p;
    int i, found = 0;
    for (p = m->room->mem; p; p = p->next)
        if (p != m && (!uid || !strcmp(p->user, uid))) {
            found = 1;
            if (!uid) tl_add(env, &t, m, p->user, 0);
        }
    if (uid && !found) return INVALID;
    if (uid) {
        tl_add(env, &t, m, uid, 0);
        if (mute) sl_add(video ? &m->mute_v : &m->mute_a, uid);
        else sl_del(video ? &m->mute_v : &m->mute_a, uid);
    } else if (video) m->all_v = mute;
    else m->all_a = mute;
    for (i = 0; i < t.n; i++) {
        if (video) cb(env, &t.v[i], ON_VSUB, "siiii", t.v[i].peer, src, mute ? DONE : IDLE, mute ? IDLE : DONE, 0);
        else cb(env, &t.v[i], ON_ASUB, "siii", t.v[i].peer, mute ? DONE : IDLE, mute ? IDLE : DONE, 0);
    }
    tl_free(env, &t);
    return OK;
}

/* one user (all 0) by connection, or every user (all 1) by room id */
static jint mute_remote_j(JNIEnv *env, jlong h, jobject conn, jstring jroom, jstring juid, int all,
                          int video, int src, int mute)
{
    jint rv = FAILED;
    Engine *e;
    Member *m;
    char *room, *uid;
    lock();
    if ((e = eng(h)) != NULL) {
        room = jstr(env, jroom);
        m = all ? mem_of(e, room) : mem_conn(env, e, conn);
        uid = jstr(env, juid);
        if (!m) rv = NOT_JOINED;
        else if (!all && !uid) rv = INVALID;
        else rv = mute_remote(env, m, all ? NULL : uid, video, src, mute);
        free(room);
        free(uid);
    }
    unlock();
    return rv;
}

JNIEXPORT jint JNICALL FN(nativeMuteRemoteAudioStream)(JNIEnv *env, jobject self, jlong h, jboolean mute,
                                                      jstring uid, jobject conn)
{
    U(self);
    return mute_remote_j(env, h, conn, NULL, uid, 0, 0, 0, mute);
}

JNIEXPORT jint JNICALL FN(nativeMuteRemoteVideoStream)(JNIEnv *env, jobject self, jlong h, jboolean mute,
                                                      jstring uid, jint src, jobject conn)
{
    U(self);
    return mute_remote_j(env, h, conn, NULL, uid, 0, 1, src, mute);
}

JNIEXPORT jint JNICALL FN(nativeMuteAllRemoteAudioStreams)(JNIEnv *env, jobject self, jlong h, jboolean mute,
                                                          jstring roomId)
{
    U(self);
    return mute_remote_j(env, h, NULL, roomId, NULL, 1, 0, 0, mute);
}

JNIEXPORT jint JNICALL FN(nativeMuteAllRemoteVideoStreams)(JNIEnv *env, jobject self, jlong h, jboolean mute,
                                                          jstring roomId)
{
    U(self);
    return mute_remote_j(env, h, NULL, roomId, NULL, 1, 1, SRC_CAMERA, mute);
}

/* which: 0 audio blocklist, 1 audio allowlist, 2 video blocklist, 3 video allowlist */
static jint set_list(JNIEnv *env, jlong h, jobjectArray arr, jobject conn, int which)
{
    jint rv = FAILED;
    Engine *e;
    Member *m;
    SL *l;
    int i, n;
    lock();
    if ((e = eng(h)) != NULL) {
        rv = NOT_JOINED;
        if ((m = mem_conn(env, e, conn)) != NULL) {
            rv = OK;
            l = which == 0 ? &m->block_a : which == 1 ? &m->allow_a : which == 2 ? &m->block_v : &m->allow_v;
            sl_clear(l);
            n = arr && !exc(env) ? (*env)->GetArrayLength(env, arr) : 0;
            for (i = 0; i < n && !exc(env); i++) {
                jstring s = (jstring)(*env)->GetObjectArrayElement(env, arr, i);
                char *c = jstr(env, s);
                sl_add(l, c);
                free(c);
                dellocal(env, s);
            }
        }
    }
    unlock();
    return rv;
}

JNIEXPORT jint JNICALL FN(nativeSetSubscribeAudioBlocklist)(JNIEnv *env, jobject self, jlong h,
                                                           jobjectArray ids, jobject conn)
{ U(self); return set_list(env, h, ids, conn, 0); }
JNIEXPORT jint JNICALL FN(nativeSetSubscribeAudioAllowlist)(JNIEnv *env, jobject self, jlong h,
                                                           jobjectArray ids, jobject conn)
{ U(self); return set_list(env, h, ids, conn, 1); }
JNIEXPORT jint JNICALL FN(nativeSetSubscribeVideoBlocklist)(JNIEnv *env, jobject self, jlong h,
                                                           jobjectArray ids, jobject conn)
{ U(self); return set_list(env, h, ids, conn, 2); }
JNIEXPORT jint JNICALL FN(nativeSetSubscribeVideoAllowlist)(JNIEnv *env, jobject self, jlong h,
                                                           jobjectArray ids, jobject conn)
{ U(self); return set_list(env, h, ids, conn, 3); }

/* ---------------------------------------------------------------- JNI: messages */

/* kind 0 SEI, 1 room message, 2 peer message; false when conn is not joined or no peer */
static jboolean send_msg(JNIEnv *env, jlong h, jobject conn, int kind, jstring peer, jstring cmd, jstring msg)
{
    jboolean ok = JNI_FALSE;
    Engine *e;
    Member *m, *p;
    TL t = { NULL, 0 };
    char *pid = NULL, *room = NULL;
    int i;
    lock();
    if ((e = eng(h)) != NULL && (m = mem_conn(env, e, conn)) != NULL) {
        pid = jstr(env, peer);
        room = sdup(m->room->id);
        for (p = m->room->mem; p; p = p->next)
            if (p != m && (kind != 2 || seq(p->user, pid))) tl_add(env, &t, p, m->user, 0);
        ok = kind != 2 || t.n > 0;
        for (i = 0; i < t.n; i++) {
            if (kind == 0) cb(env, &t.v[i], ON_SEI, "so", t.v[i].peer, msg);
            else if (kind == 1) cb(env, &t.v[i], ON_ROOM_MSG, "ssoo", room, t.v[i].peer, cmd, msg);
            else cb(env, &t.v[i], ON_PEER_MSG, "ssoo", room, t.v[i].peer, cmd, msg);
        }
        tl_free(env, &t);
    }
    free(pid);
    free(room);
    unlock();
    return ok;
}

JNIEXPORT jboolean JNICALL FN(nativeSendSEIMsg)(JNIEnv *env, jobject self, jlong h, jstring msg, jobject conn)
{ U(self); return send_msg(env, h, conn, 0, NULL, NULL, msg); }
JNIEXPORT jboolean JNICALL FN(nativeSendCustomRoomMessage)(JNIEnv *env, jobject self, jlong h, jstring cmd,
                                                          jstring msg, jobject conn)
{ U(self); return send_msg(env, h, conn, 1, NULL, cmd, msg); }
JNIEXPORT jboolean JNICALL FN(nativeSendCustomMessage)(JNIEnv *env, jobject self, jlong h, jstring peer,
                                                      jstring cmd, jstring msg, jobject conn)
{ U(self); return send_msg(env, h, conn, 2, peer, cmd, msg); }

/* ---------------------------------------------------------------- JNI: audio */

typedef struct { int codec, channel, rate, fmt, samples; jlong ts; } AF;

static void seti(JNIEnv *env, jobject o, jclass c, const char *name, jint v)
{
    jfieldID f;
    if (!exc(env) && (f = (*env)->GetFieldID(env, c, name, "I")) != NULL) (*env)->SetIntField(env, o, f, v);
}
static jobject mkframe(JNIEnv *env, const AF *a, const unsigned char *buf, int size)
{
    jobject o = newobj(env, PKG "JRTCCloudDef$JRTCAudioFrame", "()V");
    jclass c;
    jfieldID f;
    jbyteArray d;
    if (!o) return NULL;
    c = (*env)->GetObjectClass(env, o);
    seti(env, o, c, "codecType", a->codec);
    seti(env, o, c, "dataSize", size);
    seti(env, o, c, "channel", a->channel);
    seti(env, o, c, "sampleRate", a->rate);
    seti(env, o, c, "sampleFormat", a->fmt);
    seti(env, o, c, "samples", a->samples);
    if (!exc(env) && (f = (*env)->GetFieldID(env, c, "timestamp", "J")) != NULL) (*env)->SetLongField(env, o, f, a->ts);
    if (!exc(env) && (d = (*env)->NewByteArray(env, size)) != NULL) {
        (*env)->SetByteArrayRegion(env, d, 0, size, (const jbyte *)buf);
        if (!exc(env) && (f = (*env)->GetFieldID(env, c, "data", "[B")) != NULL) (*env)->SetObjectField(env, o, f, d);
        dellocal(env, d);
    }
    dellocal(env, c);
    return o;
}

static int hears(const Member *r, const char *s)
{
    return !r->all_a && !sl_has(&r->mute_a, s) && !sl_has(&r->block_a, s)
        && (r->allow_a.n == 0 || sl_has(&r->allow_a, s));
}

/* Delivers the first size bytes of data from h's engine to the room of conn (null: every room). */
static void send_audio(JNIEnv *env, jlong h, jobject conn, jbyteArray data, int size, const AF *a)
{
    Engine *e;
    Member **ms = NULL, *p;
    TL t = { NULL, 0 };
    unsigned char *buf;
    int n, i, len, level;
    lock();
    if (!(e = eng(h)) || exc(env)) { unlock(); return; }
    n = pick(env, e, conn, &ms);
    len = data && !exc(env) ? (*env)->GetArrayLength(env, data) : 0;
    if (size > len) size = len;
    if (size < 0) size = 0;
    buf = xrealloc(NULL, (size_t)size);
    if (size) (*env)->GetByteArrayRegion(env, data, 0, size, (jbyte *)buf);
    level = pcm_level(buf, size);
    for (i = 0; i < n; i++) {
        ms[i]->sent += size;
        for (p = ms[i]->room->mem; p; p = p->next)
            if (p != ms[i] && hears(p, ms[i]->user)) { p->recv += size; tl_add(env, &t, p, ms[i]->user, 0); }
    }
    free(ms);
    for (i = 0; i < t.n && !exc(env); i++) {
        Tgt *g = &t.v[i];
        jobject f;
        if (g->uo) {
            f = mkframe(env, a, buf, size);
            call(env, g->uo, "onRemoteAudioFrame", "(" STR AFRAME ")V", "so", g->peer, f);
            dellocal(env, f);
        }
        if (g->ro) {
            f = mkframe(env, a, buf, size);
            call(env, g->ro, "onRoomAudioFrame", "(" AFRAME ")V", "o", f);
            dellocal(env, f);
        }
        if (g->vol && g->h) {
            int vad = g->vad && level > 0;
            jobjectArray arr = newarr(env, PKG "AudioVolumeInfo", 1);
            jstring s = js(env, g->peer);
            jobject info = newobj(env, PKG "AudioVolumeInfo", "(" STR "II)V", s, level, vad);
            if (arr && info) (*env)->SetObjectArrayElement(env, arr, 0, info);
            cb(env, g, ON_VOLUME, "oii", arr, level, vad);
            dellocal(env, info);
            dellocal(env, s);
            dellocal(env, arr);
        }
    }
    tl_free(env, &t);
    free(buf);
    unlock();
}

JNIEXPORT void JNICALL FN(nativePushExternalAudioFrame)(JNIEnv *env, jobject self, jlong h, jbyteArray data,
                                                       jint samples, jint channel, jint rate, jint type, jint size)
{
    AF a;
    U(self);
    memset(&a, 0, sizeof a);
    a.codec = type; a.channel = channel; a.rate = rate; a.samples = samples;
    send_audio(env, h, NULL, data, size, &a);
}

JNIEXPORT void JNICALL FN(nativeMixExternalAudioData)(JNIEnv *env, jobject self, jlong h, jobject conn,
                                                     jbyteArray data, jint rate, jint channel, jlong ts,
                                                     jint fmt, jint dataType)
{
    AF a;
    Engine *e;
    U(self);
    lock();
    if ((e = eng(h)) != NULL) e->mix_type = dataType;
    unlock();
    memset(&a, 0, sizeof a);
    a.channel = channel; a.rate = rate; a.ts = ts; a.fmt = fmt;
    send_audio(env, h, conn, data, data ? (*env)->GetArrayLength(env, data) : 0, &a);
}

EVOID(nativeCleanSendBuffer, e->clean_ts = ts, jfloat ts)
EINT(nativeEnableAudioVolumeIndication, { e->vol_int = interval; e->vol_smooth = smooth; e->vad = vad; },
     jint interval, jint smooth, jboolean vad)
EINT(nativeEnableInEarMonitoring, e->inear = on, jboolean on)
EINT(nativeEnableLoopbackRecording, { e->loop_on = on; free(e->loopdev); e->loopdev = jstr(env, dev); },
     jboolean on, jstring dev)
EINT(nativeAdjustLoopbackSignalVolume, if (INRANGE(v, 0, 100)) e->loop_vol = v; else rv = INVALID, jint v)
EGET(jint, nativeGetLoopbackRecordingVolume, 0, e->loop_vol)
EVOID(nativeSetAudioCaptureVolume, if (INRANGE(ch, 0, 1)) e->cap_vol[ch] = v, jint ch, jint v)
EINT(nativeSubscribeMillionAudio, { U(conn); e->million = 1; }, jobject conn)
EINT(nativeUnSubscribeMillionAudio, { U(conn); e->million = 0; }, jobject conn)

/* ---------------------------------------------------------------- JNI: video */

static jint start_cap(JNIEnv *env, jlong h, jbyteArray cfg, int src)
{
    jint rv = FAILED;
    Engine *e;
    Cap *c;
    Member **ms = NULL;
    TL t = { NULL, 0 };
    Rd rd;
    int res = 1, fps = 0, br = 0, w, hh, k, n, i;
    if (cfg) { /* a short array keeps the defaults */
        rd_open(env, cfg, &rd);
        res = rd_i32(&rd); fps = rd_i32(&rd); br = rd_i32(&rd);
        if (rd.bad) { res = 1; fps = br = 0; }
        rd_close(&rd);
    }
    res_size(res, &w, &hh);
    lock();
    if ((e = eng(h)) != NULL) {
        rv = OK;
        c = src == SRC_SCREEN ? &e->scr : &e->cam;
        k = !c->on ? 1 : c->w != w || c->h != hh ? 2 : 0;
        c->on = 1; c->w = w; c->h = hh; c->fps = fps; c->bitrate = br;
        n = mems(e, &ms);
        for (i = 0; i < n; i++) {
            if (src == SRC_SCREEN) ms[i]->screen_ran = 1;
            if (k) add_others(env, &t, ms[i], k);
        }
        free(ms);
        video_cbs(env, &t, src, w, hh);
        tl_free(env, &t);
    }
    unlock();
    return rv;
}

static jint stop_cap(jlong h, int src)
{
    jint rv = FAILED;
    Engine *e;
    Cap *c;
    lock();
    if ((e = eng(h)) != NULL) {
        c = src == SRC_SCREEN ? &e->scr : &e->cam;
        if (c->on) { c->on = 0; rv = OK; }
    }
    unlock();
    return rv;
}

JNIEXPORT jint JNICALL FN(nativeStartCameraCapture)(JNIEnv *env, jobject self, jlong h, jbyteArray cfg)
{ U(self); return start_cap(env, h, cfg, SRC_CAMERA); }
JNIEXPORT jint JNICALL FN(nativeStartScreenCapture)(JNIEnv *env, jobject self, jlong h, jbyteArray cfg)
{ U(self); return start_cap(env, h, cfg, SRC_SCREEN); }
JNIEXPORT jint JNICALL FN(nativeStopCameraCapture)(JNIEnv *env, jobject self, jlong h)
{ U(env); U(self); return stop_cap(h, SRC_CAMERA); }
JNIEXPORT jint JNICALL FN(nativeStopScreenCapture)(JNIEnv *env, jobject self, jlong h)
{ U(env); U(self); return stop_cap(h, SRC_SCREEN); }

JNIEXPORT jint JNICALL FN(nativeSetVideoEncoderConfiguration)(JNIEnv *env, jobject self, jlong h,
                                                             jbyteArray cfg, jobject conn)
{
    jint rv = FAILED;
    Engine *e;
    Member **ms = NULL;
    TL t = { NULL, 0 };
    Rd rd;
    int v[9], i, n, w, hh, bad, changed;
    U(self);
    rd_open(env, cfg, &rd); /* sourceType, capture res, encode res, capture fps, encode fps, ... */
    for (i = 0; i < 7; i++) v[i] = rd_i32(&rd);
    v[7] = rd_bool(&rd);
    v[8] = rd_i32(&rd);
    bad = rd.bad || !INRANGE(v[0], 0, NSRC - 1);
    rd_close(&rd);
    res_size(v[2], &w, &hh);
    lock();
    if ((e = eng(h)) != NULL) {
        rv = bad ? INVALID : OK;
        if (!bad) {
            changed = e->enc[v[0]].w != w || e->enc[v[0]].h != hh;
            e->enc[v[0]].w = w;
            e->enc[v[0]].h = hh;
            e->enc[v[0]].fps = v[4];
            n = pick(env, e, conn, &ms);
            for (i = 0; changed && i < n; i++) add_others(env, &t, ms[i], 2);
            free(ms);
            video_cbs(env, &t, v[0], w, hh);
            tl_free(env, &t);
        }
    }
    unlock();
    return rv;
}

/* a frame of the custom (99) source */
static void custom_frame(JNIEnv *env, jlong h, int w, int hh, jlong bytes)
{
    Engine *e;
    Member **ms = NULL, *m, *p;
    TL t = { NULL, 0 };
    int n, i, k;
    lock();
    if ((e = eng(h)) != NULL && w > 0 && hh > 0) {
        e->cw = w;
        e->ch = hh;
        n = mems(e, &ms);
        for (i = 0; i < n; i++) {
            m = ms[i];
            k = !m->custom_sent ? 1 : m->cw != w || m->ch != hh ? 2 : 0;
            m->custom_sent = 1; m->cw = w; m->ch = hh;
            m->sent += bytes;
            for (p = m->room->mem; p; p = p->next) if (p != m) p->recv += bytes;
            if (k) add_others(env, &t, m, k);
        }
        free(ms);
        video_cbs(env, &t, SRC_CUSTOM, w, hh);
        tl_free(env, &t);
    }
    unlock();
}

JNIEXPORT void JNICALL FN(nativePushExternalVideoFrame)(JNIEnv *env, jobject self, jlong h, jint type,
                                                       jbyteArray data, jint dataSize, jint width, jint height,
                                                       jint strideY, jint strideU, jint strideV, jlong ts, jint rotation)
{
    U(self); U(type); U(data); U(strideY); U(strideU); U(strideV); U(ts); U(rotation);
    custom_frame(env, h, width, height, dataSize > 0 ? dataSize : 0);
}

JNIEXPORT void JNICALL FN(nativeExternalVideoBuffer)(JNIEnv *env, jobject self, jlong h, jint index,
                                                    jobject frame, jlong ts)
{
    int w, hh;
    U(self); U(index); U(ts);
    if (!frame) return;
    w = getint(env, frame, "getWidth");
    hh = getint(env, frame, "getHeight");
    if (!exc(env)) custom_frame(env, h, w, hh, 0);
}

EINT(nativeSetupLocalVideo, U(canvas), jobject canvas)
EINT(nativeSetupRemoteVideo, { U(canvas); U(uid); U(conn); }, jobject canvas, jstring uid, jobject conn)
EINT(nativeStartPreview, if (INRANGE(src, 0, NSRC - 1)) e->preview[src] = 1, jint src)
EINT(nativeStopPreview, if (INRANGE(src, 0, NSRC - 1)) e->preview[src] = 0, jint src)
EINT(nativeSetLocalRenderMode, { e->lrender[0] = src; e->lrender[1] = mode; e->lrender[2] = mirror; },
     jint src, jint mode, jint mirror)
EINT(nativeSetLocalRenderTargetFps, { U(src); e->lfps = fps; }, jint src, jint fps)
EINT(nativeSetRemoteRenderTargetFps, { U(src); e->rfps = fps; }, jint src, jint fps)
EINT(nativeSetRemoteRenderMode, { U(uid); U(conn); e->rrender[0] = src; e->rrender[1] = mode; e->rrender[2] = mirror; },
     jstring uid, jint src, jint mode, jint mirror, jobject conn)
JNIEXPORT jint JNICALL FN(nativeSetRemoteVideoSubscriptionOptions)(JNIEnv *env, jobject self, jlong h,
                                                                  jstring uid, jbyteArray opts, jobject conn)
{
    jint rv = FAILED;
    Engine *e;
    Rd rd;
    int i, v[4];
    U(self); U(uid); U(conn);
    rd_open(env, opts, &rd); /* sourceType, maxWidth, maxHeight, maxBitrate */
    for (i = 0; i < 4; i++) v[i] = rd_i32(&rd);
    lock();
    if ((e = eng(h)) != NULL) {
        rv = rd.bad ? INVALID : OK;
        if (!rd.bad) memcpy(e->subopt, v, sizeof v);
    }
    unlock();
    rd_close(&rd);
    return rv;
}
EINT(nativeChangeSubscribeVideoStream, { U(uid); U(conn); e->chsub[0] = model; e->chsub[1] = type; e->chsub[2] = src; },
     jstring uid, jint model, jint type, jint src, jobject conn)

JNIEXPORT jint JNICALL FN(nativeStartPublishMixStream)(JNIEnv *env, jobject self, jlong h,
                                                      jbyteArray encParam, jbyteArray cfg)
{
    jint rv = FAILED;
    Engine *e;
    Rd a, b;
    char *url, *s;
    int count, i, j, bad;
    U(self);
    rd_open(env, encParam, &a); /* publishURLString first */
    url = rd_utf(&a);
    bad = !url || !*url;
    rd_close(&a);
    rd_open(env, cfg, &b); /* backgroundColor, backgroundImage, layout count, layouts */
    rd_i32(&b);
    free(rd_utf(&b));
    count = rd_i32(&b);
    for (i = 0; i < count && !b.bad; i++) {
        free(rd_utf(&b));                       /* userId */
        for (j = 0; j < 5; j++) rd_i32(&b);     /* x, y, width, height, zOrder */
        rd_bool(&b); rd_bool(&b); rd_i32(&b);   /* audioMix, videoMix, backgroundColor */
        s = rd_utf(&b);                         /* placeHolderImage */
        free(s);
        rd_i32(&b); rd_i32(&b);                 /* sourceType, fillMode */
    }
    bad = bad || b.bad || count <= 0;
    rd_close(&b);
    free(url);
    lock();
    if ((e = eng(h)) != NULL) {
        rv = bad ? MIX_INVALID : OK;
        if (!bad) e->mix_on = 1;
    }
    unlock();
    return rv;
}

JNIEXPORT jint JNICALL FN(nativeStopPublishMixStream)(JNIEnv *env, jobject self, jlong h)
{
    jint rv = FAILED;
    Engine *e;
    U(env); U(self);
    lock();
    if ((e = eng(h)) != NULL && e->mix_on) { e->mix_on = 0; rv = OK; }
    unlock();
    return rv;
}

/* ---------------------------------------------------------------- JNI: camera and beauty */

JNIEXPORT void JNICALL FN(nativeSwitchCamera)(JNIEnv *env, jobject self, jlong h)
{
    Engine *e;
    U(env); U(self);
    lock();
    if ((e = eng(h)) != NULL) e->front = !e->front;
    unlock();
}

#define ZOOM_MAX 5.0f
EGET(jboolean, nativeIsFrontCamera, JNI_FALSE, e->front ? JNI_TRUE : JNI_FALSE)
EGET(jboolean, nativeIsCameraZoomSupported, JNI_FALSE, JNI_TRUE)
EGET(jfloat, nativeGetCameraZoomMaxRatio, 0.0f, ZOOM_MAX)
EGET(jboolean, nativeIsCameraTorchSupported, JNI_FALSE, JNI_TRUE)
EGET(jboolean, nativeIsAutoFocusEnabled, JNI_FALSE, e->autofocus ? JNI_TRUE : JNI_FALSE)
EINT(nativeSetCameraZoomRatio, if (r >= 1.0f && r <= ZOOM_MAX) e->zoom = r; else rv = INVALID, jfloat r)
EINT(nativeEnableCameraTorch, e->torch = on, jboolean on)
EINT(nativeEnableCameraAutoFocus, e->autofocus = on, jboolean on)
EINT(nativeSetCameraFocusPosition, { e->focus[0] = x; e->focus[1] = y; }, jfloat x, jfloat y)
EINT(nativeSetCameraDeviceOrientation, { e->cam_ori[0] = mode; e->cam_ori[1] = ori; }, jint mode, jint ori)
EINT(nativeSetScreenCaptureOrientation, { e->scr_ori[0] = mode; e->scr_ori[1] = ori; }, jint mode, jint ori)
EINT(nativeSetBeautyEffect, e->beauty = on, jboolean on)
EINT(nativeSetWhitenessLevel, if (l >= 0.0f && l <= 1.0f) e->white = l; else rv = INVALID, jfloat l)
EINT(nativeSetBeautyLevel, if (l >= 0.0f && l <= 1.0f) e->smooth = l; else rv = INVALID, jfloat l)
EINT(nativeSetToneLevel, if (l >= 0.0f && l <= 1.0f) e->tone = l; else rv = INVALID, jfloat l)

/* ---------------------------------------------------------------- JNI: logs */

EINT(nativeSetLogLevel, e->loglevel = level, jint level)

JNIEXPORT jint JNICALL FN(nativeWriteLog)(JNIEnv *env, jobject self, jlong h, jint level, jstring msg)
{
    jint rv = FAILED;
    Engine *e;
    jobject hd;
    char when[32];
    U(self);
    lock();
    if ((e = eng(h)) != NULL) {
        rv = msg ? OK : INVALID;
        if (msg && e->handler && e->loglevel < LOG_NONE && level >= e->loglevel) {
            snprintf(when, sizeof when, "%lld", (long long)now_ms(CLOCK_REALTIME));
            hd = (*env)->NewLocalRef(env, e->handler);
            call(env, hd, ON_LOG, "ois", msg, level, when);
            dellocal(env, hd);
        }
    }
    unlock();
    return rv;
}
