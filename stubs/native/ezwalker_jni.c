/*
 * Stand-in for the viewer's native renderer libEzwalkerJni (Vulkan), which is not in the sources.
 * It draws nothing. It keeps in memory what the Java side hands it and answers from that: the model
 * files loaded (one node for each, under a root, named after its file; the files' insides are not
 * read), node visibility, colours, transparency and selection, the camera (viewpoints), section
 * planes and the measuring mode. It calls back VulkanActivity as the renderer does:
 * initPlatformFinished() once an activity's window is ready, allModelLoadFinished() after loading.
 * Built by the pom with gcc into target/native/libEzwalkerJni.so.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define ROOT_ID 1
#define MAX_MODELS 256
#define MAX_PLANES 64

typedef struct {
    jlong id;
    char *name;       /* file name */
    char *path;
    long long size;
    int hidden;       /* setNodeHidden */
    int temp_hidden;  /* hideUnselectedNode, until restoreUnselectedNodeTempState */
    int selected;
    int colored;
    int rgb[3];
    float transparency;      /* 0: opaque */
    float temp_transparency; /* transparentUnselectedNode */
    int exploded;
} Node;

typedef struct {
    int id;
    char axis[8];
    float position;
    int reversed;
    int shown;
} Plane;

static Node models[MAX_MODELS];
static int model_count;
static char *view;          /* camera: {"node":id} of the node it frames */
static jlong framed;        /* the node in the middle of the view */
static Plane planes[MAX_PLANES];
static int plane_count, next_plane_id = 1;
static const char *measure_mode; /* NULL: not measuring */
static int background[4], grid, endless_rendering;
static float box_magnification = 1;
static jobject activity;    /* the activity whose window the platform was set up for */

/* ---- growing text buffer for the JSON answers ---- */
typedef struct { char *s; size_t len, cap; } Buf;

static void put(Buf *b, const char *fmt, ...) {
    va_list ap;
    for (;;) {
        va_start(ap, fmt);
        int n = vsnprintf(b->s ? b->s + b->len : NULL, b->s ? b->cap - b->len : 0, fmt, ap);
        va_end(ap);
        if (b->s && b->len + n < b->cap) { b->len += n; return; }
        b->cap = (b->cap + n + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
}

static void put_str(Buf *b, const char *s) {
    put(b, "\"");
    for (; *s; s++) {
        unsigned char c = *s;
        if (c == '"' || c == '\\') put(b, "\\%c", c);
        else if (c < 0x20) put(b, "\\u%04x", c);
        else put(b, "%c", c);
    }
    put(b, "\"");
}

static jstring answer(JNIEnv *env, Buf *b) {
    jstring s = (*env)->NewStringUTF(env, b->s ? b->s : "");
    free(b->s);
    return s;
}

static char *dup_jstring(JNIEnv *env, jstring js) {
    if (!js) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, js, NULL);
    char *s = strdup(c);
    (*env)->ReleaseStringUTFChars(env, js, c);
    return s;
}

static Node *find(jlong id) {
    for (int i = 0; i < model_count; i++)
        if (models[i].id == id) return &models[i];
    return NULL;
}

static void put_node(Buf *b, jlong id, const char *name) {
    put(b, "{\"objId\":%lld,\"name\":", (long long) id);
    put_str(b, name);
    put(b, "}");
}

static void set_view_on(jlong id) {
    char text[48];
    snprintf(text, sizeof text, "{\"node\":%lld}", (long long) id);
    free(view);
    view = strdup(text);
    framed = id;
}

static void close_all(void) {
    for (int i = 0; i < model_count; i++) {
        free(models[i].name);
        free(models[i].path);
    }
    model_count = 0;
    free(view);
    view = NULL;
    framed = 0;
    plane_count = 0;
    measure_mode = NULL;
}

/* the file paths in the JSON array of strings that EzWalkerFileUtil.convertListToString writes */
static int parse_paths(const char *s, char **out, int max) {
    int n = 0;
    while (*s && n < max) {
        if (*s++ != '"') continue;
        char *p = malloc(strlen(s) + 1), *q = p;
        while (*s && *s != '"') {
            if (*s != '\\') { *q++ = *s++; continue; }
            s++;
            if (*s == 'u') {
                unsigned cp = 0;
                sscanf(s + 1, "%4x", &cp);
                s += 5;
                if (cp < 0x80) *q++ = cp;
                else if (cp < 0x800) { *q++ = 0xC0 | cp >> 6; *q++ = 0x80 | (cp & 0x3F); }
                else { *q++ = 0xE0 | cp >> 12; *q++ = 0x80 | (cp >> 6 & 0x3F); *q++ = 0x80 | (cp & 0x3F); }
            } else {
                *q++ = *s == 'n' ? '\n' : *s == 't' ? '\t' : *s;
                s++;
            }
        }
        *q = 0;
        if (*s) s++;
        out[n++] = p;
    }
    return n;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_ralrizo_ezwalker_VulkanActivity_##name

/* ---- platform ---- */

/* GameActivity stand-in: the activity's window is ready. A new activity gets the platform set up. */
JNIEXPORT void JNICALL Java_com_google_androidgamesdk_GameActivity_onWindowReadyNative(JNIEnv *env, jobject thiz) {
    if (activity && (*env)->IsSameObject(env, activity, thiz)) return;
    if (activity) (*env)->DeleteGlobalRef(env, activity);
    activity = (*env)->NewGlobalRef(env, thiz);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    (*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, cls, "initPlatformFinished", "()V"));
}

FN(void, unInit)(JNIEnv *env, jclass cls) {
    close_all();
    if (activity) (*env)->DeleteGlobalRef(env, activity);
    activity = NULL;
}

FN(void, setEndlessRendering)(JNIEnv *env, jclass cls, jboolean on) { endless_rendering = on; }
FN(void, setBoxMagnification)(JNIEnv *env, jclass cls, jfloat f) { box_magnification = f; }
FN(void, showGrid)(JNIEnv *env, jclass cls, jboolean on) { grid = on; }

FN(void, setBackgroundColor)(JNIEnv *env, jclass cls, jint r, jint g, jint b, jint a) {
    background[0] = r; background[1] = g; background[2] = b; background[3] = a;
}

/* ---- models ---- */

/* The stand-in reads no file format: -1 for a file it cannot stat, else 0 (not the packed version 7). */
FN(jint, getWlkxVersion)(JNIEnv *env, jobject thiz, jstring path) {
    char *p = dup_jstring(env, path);
    struct stat st;
    int version = stat(p, &st) == 0 ? 0 : -1;
    free(p);
    return version;
}

/* Replaces the scene with the listed files; false (scene untouched) if one cannot be read. */
FN(jboolean, loadModel)(JNIEnv *env, jobject thiz, jstring list) {
    char *text = dup_jstring(env, list), *paths[MAX_MODELS];
    int n = parse_paths(text, paths, MAX_MODELS), ok = n > 0;
    free(text);
    struct stat st[MAX_MODELS];
    for (int i = 0; i < n; i++)
        if (stat(paths[i], &st[i]) != 0 || !S_ISREG(st[i].st_mode)) ok = 0;
    if (ok) {
        close_all();
        for (int i = 0; i < n; i++) {
            Node *m = &models[model_count++];
            memset(m, 0, sizeof *m);
            m->id = ROOT_ID + 1 + i;
            m->path = paths[i];
            const char *slash = strrchr(paths[i], '/');
            m->name = strdup(slash ? slash + 1 : paths[i]);
            m->size = st[i].st_size;
        }
        set_view_on(ROOT_ID);
    } else {
        for (int i = 0; i < n; i++) free(paths[i]);
    }
    if (ok) {
        jclass cls = (*env)->GetObjectClass(env, thiz);
        jmethodID done = (*env)->GetMethodID(env, cls, "allModelLoadFinished", "(Ljava/lang/String;)V");
        (*env)->CallVoidMethod(env, thiz, done, (*env)->NewStringUTF(env, "Succeed"));
    }
    return ok;
}

FN(void, closeAllModels)(JNIEnv *env, jclass cls) { close_all(); }

/* ---- the node tree ---- */

FN(jstring, getRootNodeInfo)(JNIEnv *env, jclass cls) {
    Buf b = {0};
    put_node(&b, ROOT_ID, "root");
    return answer(env, &b);
}

/* Only the root has children (the files); count -1 means all from begin. */
FN(jstring, getChildNodeInfo)(JNIEnv *env, jclass cls, jlong ptr, jint begin, jint count) {
    Buf b = {0};
    put(&b, "[");
    if (ptr == ROOT_ID) {
        int end = count < 0 || begin + count > model_count ? model_count : begin + count;
        for (int i = begin; i < end; i++) {
            if (i > begin) put(&b, ",");
            put_node(&b, models[i].id, models[i].name);
        }
    }
    put(&b, "]");
    return answer(env, &b);
}

/* From the parent up to the root; "" for a node that is not in the scene. */
FN(jstring, getAncestorsNodeInfo)(JNIEnv *env, jclass cls, jlong ptr, jlong root) {
    Buf b = {0};
    if (find(ptr)) {
        put(&b, "[");
        put_node(&b, ROOT_ID, "root");
        put(&b, "]");
    } else if (ptr == ROOT_ID) {
        put(&b, "[]");
    }
    return answer(env, &b);
}

FN(jstring, searchNodeByName)(JNIEnv *env, jclass cls, jstring name) {
    char *key = dup_jstring(env, name);
    Buf b = {0};
    int n = 0;
    put(&b, "[");
    for (int i = 0; i < model_count; i++) {
        if (!strstr(models[i].name, key)) continue;
        if (n++) put(&b, ",");
        put_node(&b, models[i].id, models[i].name);
    }
    put(&b, "]");
    free(key);
    return answer(env, &b);
}

static void put_attr(Buf *b, const char *name, const char *value, int first) {
    put(b, first ? "{\"name\":" : ",{\"name\":");
    put_str(b, name);
    put(b, ",\"value\":");
    put_str(b, value);
    put(b, "}");
}

/* The file's name, path and size, and what the viewer has done to the node. */
FN(jstring, getNodeProperty)(JNIEnv *env, jclass cls, jlong ptr) {
    Node *m = find(ptr);
    Buf b = {0};
    if (!m) {
        put(&b, "null");
        return answer(env, &b);
    }
    char text[64];
    put(&b, "[{\"groupname\":\"File\",\"attr\":[");
    put_attr(&b, "Name", m->name, 1);
    put_attr(&b, "Path", m->path, 0);
    snprintf(text, sizeof text, "%lld", m->size);
    put_attr(&b, "Size", text, 0);
    put(&b, "]},{\"groupname\":\"Display\",\"attr\":[");
    put_attr(&b, "Visible", m->hidden || m->temp_hidden ? "no" : "yes", 1);
    if (m->colored) snprintf(text, sizeof text, "#%02X%02X%02X", m->rgb[0], m->rgb[1], m->rgb[2]);
    put_attr(&b, "Colour", m->colored ? text : "original", 0);
    snprintf(text, sizeof text, "%g", m->transparency ? m->transparency : m->temp_transparency);
    put_attr(&b, "Transparency", text, 0);
    put_attr(&b, "Exploded", m->exploded ? "yes" : "no", 0);
    put(&b, "]}]");
    return answer(env, &b);
}

/* The node in the middle of the view, the one the camera last flew to, if it shows. */
FN(jstring, pickNode)(JNIEnv *env, jclass cls) {
    Node *m = find(framed);
    Buf b = {0};
    if (m && !m->hidden && !m->temp_hidden) put_node(&b, m->id, m->name);
    else put(&b, "null");
    return answer(env, &b);
}

FN(void, setNodeHidden)(JNIEnv *env, jclass cls, jlong ptr, jboolean hidden) {
    for (int i = 0; i < model_count; i++)
        if (ptr == ROOT_ID || models[i].id == ptr) models[i].hidden = hidden;
}

/* ---- camera ---- */

FN(void, flyToNodeByPtr)(JNIEnv *env, jclass cls, jlong ptr) {
    if (ptr == ROOT_ID || find(ptr)) set_view_on(ptr);
}

FN(jstring, getView)(JNIEnv *env, jclass cls) {
    Buf b = {0};
    put(&b, "%s", view ? view : "");
    return answer(env, &b);
}

FN(void, setView)(JNIEnv *env, jclass cls, jstring data) {
    free(view);
    view = dup_jstring(env, data);
    long long id = 0;
    sscanf(view, "{\"node\":%lld", &id);
    framed = id;
}

/* ---- selection and what is done to it ---- */

FN(void, addNodeToSelSet)(JNIEnv *env, jclass cls, jlongArray ids, jboolean replace) {
    if (replace)
        for (int i = 0; i < model_count; i++) models[i].selected = 0;
    jsize n = (*env)->GetArrayLength(env, ids);
    jlong *p = (*env)->GetLongArrayElements(env, ids, NULL);
    for (jsize k = 0; k < n; k++)
        for (int i = 0; i < model_count; i++)
            if (p[k] == ROOT_ID || models[i].id == p[k]) models[i].selected = 1;
    (*env)->ReleaseLongArrayElements(env, ids, p, JNI_ABORT);
}

FN(jlongArray, getSelectedNodes)(JNIEnv *env, jclass cls) {
    jlong ids[MAX_MODELS];
    int n = 0;
    for (int i = 0; i < model_count; i++)
        if (models[i].selected) ids[n++] = models[i].id;
    jlongArray a = (*env)->NewLongArray(env, n);
    (*env)->SetLongArrayRegion(env, a, 0, n, ids);
    return a;
}

FN(void, clearSelectSet)(JNIEnv *env, jclass cls) {
    for (int i = 0; i < model_count; i++) models[i].selected = 0;
}

FN(void, setSelectedNodeColor)(JNIEnv *env, jclass cls, jfloat r, jfloat g, jfloat b, jfloat a) {
    for (int i = 0; i < model_count; i++) {
        if (!models[i].selected) continue;
        models[i].colored = 1;
        models[i].rgb[0] = (int) r; models[i].rgb[1] = (int) g; models[i].rgb[2] = (int) b;
    }
}

FN(void, setSelectedNodeTransparent)(JNIEnv *env, jclass cls, jfloat alpha) {
    for (int i = 0; i < model_count; i++)
        if (models[i].selected) models[i].transparency = alpha;
}

FN(void, restoreSelectedNodeTransparent)(JNIEnv *env, jclass cls) {
    for (int i = 0; i < model_count; i++)
        if (models[i].selected) models[i].transparency = 0;
}

FN(void, hideUnselectedNode)(JNIEnv *env, jclass cls) {
    for (int i = 0; i < model_count; i++)
        if (!models[i].selected) models[i].temp_hidden = 1;
}

FN(void, transparentUnselectedNode)(JNIEnv *env, jclass cls, jfloat t) {
    for (int i = 0; i < model_count; i++)
        if (!models[i].selected) models[i].temp_transparency = t;
}

FN(void, restoreUnselectedNodeTempState)(JNIEnv *env, jclass cls) {
    for (int i = 0; i < model_count; i++) {
        models[i].temp_hidden = 0;
        models[i].temp_transparency = 0;
    }
}

/* Initial materials and view, every node shown, no selection, no explosion. */
FN(void, restoreAllNodes)(JNIEnv *env, jclass cls) {
    for (int i = 0; i < model_count; i++) {
        Node *m = &models[i];
        m->hidden = m->temp_hidden = m->selected = m->colored = m->exploded = 0;
        m->transparency = m->temp_transparency = 0;
    }
    set_view_on(ROOT_ID);
}

FN(void, setCurExplosionNodes)(JNIEnv *env, jclass cls, jlongArray ids, jint state, jfloat unit) {
    jsize n = (*env)->GetArrayLength(env, ids);
    jlong *p = (*env)->GetLongArrayElements(env, ids, NULL);
    for (int i = 0; i < model_count; i++) {
        models[i].exploded = 0;
        for (jsize k = 0; k < n; k++)
            if (p[k] == ROOT_ID || models[i].id == p[k]) models[i].exploded = 1;
    }
    (*env)->ReleaseLongArrayElements(env, ids, p, JNI_ABORT);
}

FN(void, setEffectClear)(JNIEnv *env, jclass cls) {
    for (int i = 0; i < model_count; i++) models[i].exploded = 0;
}

/* The nodes that explode, as a JSON list. */
FN(jstring, buildNodeExplosObj)(JNIEnv *env, jclass cls) {
    Buf b = {0};
    int n = 0;
    put(&b, "[");
    for (int i = 0; i < model_count; i++) {
        if (!models[i].exploded) continue;
        if (n++) put(&b, ",");
        put_node(&b, models[i].id, models[i].name);
    }
    put(&b, "]");
    return answer(env, &b);
}

/* ---- section planes ---- */

static Plane *plane(int id) {
    for (int i = 0; i < plane_count; i++)
        if (planes[i].id == id) return &planes[i];
    return NULL;
}

FN(jint, addPlaneSection)(JNIEnv *env, jclass cls, jstring axis, jfloat position) {
    if (plane_count == MAX_PLANES) return -1;
    Plane *p = &planes[plane_count++];
    char *a = dup_jstring(env, axis);
    snprintf(p->axis, sizeof p->axis, "%s", a);
    free(a);
    p->id = next_plane_id++;
    p->position = position;
    p->reversed = 0;
    p->shown = 1;
    return p->id;
}

FN(void, updatePlaneSection)(JNIEnv *env, jclass cls, jint id, jfloat position) {
    Plane *p = plane(id);
    if (p) p->position = position;
}

FN(void, reversePlaneSection)(JNIEnv *env, jclass cls, jint id) {
    Plane *p = plane(id);
    if (p) p->reversed = !p->reversed;
}

FN(void, removePlaneSection)(JNIEnv *env, jclass cls, jint id) {
    Plane *p = plane(id);
    if (p) *p = planes[--plane_count];
}

FN(void, setPlaneSectionShowState)(JNIEnv *env, jclass cls, jint id, jboolean shown) {
    Plane *p = plane(id);
    if (p) p->shown = shown;
}

FN(jboolean, getPlaneSectionShowState)(JNIEnv *env, jclass cls, jint id) {
    Plane *p = plane(id);
    return p && p->shown;
}

/* ---- measuring: the mode is kept; lines need touches on a drawn model, so none are made ---- */

static jboolean measure(const char *mode) {
    measure_mode = mode;
    return JNI_TRUE;
}

FN(jboolean, twoPointMeasure)(JNIEnv *env, jclass cls, jstring style) { return measure("twoPoint"); }
FN(jboolean, verticalMeasure)(JNIEnv *env, jclass cls, jstring style) { return measure("vertical"); }
FN(jboolean, clearDistanceMeasure)(JNIEnv *env, jclass cls, jstring style) { return measure("distance"); }
FN(void, stopMeasure)(JNIEnv *env, jclass cls) { measure_mode = NULL; }
FN(void, clearMeasureLine)(JNIEnv *env, jclass cls) {}

/* ---- marks: they live inside the model files, which the stand-in does not read ---- */

FN(jboolean, loadWlkxMark)(JNIEnv *env, jclass cls) { return JNI_FALSE; }

/* ---- the other version's EzwalkerJniLib: nothing is cached here, so there is nothing to free ---- */

JNIEXPORT void JNICALL Java_com_ralrizo_ezwalker_EzwalkerJniLib_onLowMemory(JNIEnv *env, jclass cls) {}
