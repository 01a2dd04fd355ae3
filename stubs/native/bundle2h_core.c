/*
 * Stand-in for the worker engine's native core (libbundle2h_core): keeps the engines and pages it is
 * asked to create, each with a unique id, handle and key, and records what it is asked in the engine
 * stand-in's record (CKEngineManager.note). It runs no JS: page creation is answered {"code":0}, page
 * events are answered with an empty result, app events and JS API callbacks are recorded, and a call
 * that needs an engine or page it does not hold is reported through B2HJNIUtil.onError (releasing one
 * it does not hold is only recorded).
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PKG "com/alipay/android/phone/xriver/bundlex/"

typedef struct engine {
    jlong handle;
    char id[48];
    char key[48];
    struct engine *next;
} engine;

typedef struct page {
    jlong handle;
    jlong engine_handle;
    char *instance_id;
    char map_id[48];
    struct page *next;
} page;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static engine *engines;
static page *pages;
static jlong counter;

/* ---- JNI helpers ---- */

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (s == NULL) {
        return strdup("");
    }
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(utf != NULL ? utf : "");
    if (utf != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, utf);
    }
    return copy;
}

/* A short text form of a Java value, as the engine stand-in shortens it in its record. */
static char *describe(JNIEnv *env, jobject value) {
    jclass manager = (*env)->FindClass(env, "com/antfin/cube/cubecore/api/CKEngineManager");
    jstring text = NULL;
    if (manager != NULL) {
        jmethodID brief = (*env)->GetStaticMethodID(env, manager, "brief", "(Ljava/lang/Object;)Ljava/lang/String;");
        text = (jstring) (*env)->CallStaticObjectMethod(env, manager, brief, value);
    } else {
        (*env)->ExceptionClear(env);
        jclass str = (*env)->FindClass(env, "java/lang/String");
        jmethodID valueOf = (*env)->GetStaticMethodID(env, str, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
        text = (jstring) (*env)->CallStaticObjectMethod(env, str, valueOf, value);
    }
    char *out = dup_jstring(env, text);
    if (text != NULL) {
        (*env)->DeleteLocalRef(env, text);
    }
    return out;
}

static void note(JNIEnv *env, const char *fmt, ...) {
    char buf[2048];
    va_list args;
    va_start(args, fmt);
    vsnprintf(buf, sizeof buf, fmt, args);
    va_end(args);
    jclass manager = (*env)->FindClass(env, "com/antfin/cube/cubecore/api/CKEngineManager");
    if (manager == NULL) {
        (*env)->ExceptionClear(env);
        printf("[bundle2h_core] %s\n", buf);
        fflush(stdout);
        return;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, manager, "note", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, buf);
    (*env)->CallStaticVoidMethod(env, manager, m, text);
    (*env)->DeleteLocalRef(env, text);
}

static jobject new_map(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "java/util/HashMap");
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

static void map_put(JNIEnv *env, jobject map, const char *key, jobject value) {
    jclass cls = (*env)->FindClass(env, "java/util/Map");
    jmethodID put = (*env)->GetMethodID(env, cls, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    jstring k = (*env)->NewStringUTF(env, key);
    (*env)->CallObjectMethod(env, map, put, k, value);
    (*env)->DeleteLocalRef(env, k);
}

static void map_put_str(JNIEnv *env, jobject map, const char *key, const char *value) {
    jstring v = (*env)->NewStringUTF(env, value);
    map_put(env, map, key, v);
    (*env)->DeleteLocalRef(env, v);
}

static void map_put_int(JNIEnv *env, jobject map, const char *key, jint value) {
    jclass cls = (*env)->FindClass(env, "java/lang/Integer");
    jobject v = (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "valueOf", "(I)Ljava/lang/Integer;"), value);
    map_put(env, map, key, v);
    (*env)->DeleteLocalRef(env, v);
}

/* Hands an error back to the Java side, as the engine reports its errors. */
static void report_error(JNIEnv *env, const char *message, const char *app_id, const char *page_id) {
    note(env, "bundle2h error: %s", message);
    jint type = 0;
    jclass types = (*env)->FindClass(env, "com/antfin/cube/platform/handler/CKErrorType");
    if (types != NULL) {
        jfieldID f = (*env)->GetStaticFieldID(env, types, "CKErrorTypeNative", "Lcom/antfin/cube/platform/handler/CKErrorType;");
        if (f != NULL) {
            jobject native = (*env)->GetStaticObjectField(env, types, f);
            type = (*env)->CallIntMethod(env, native, (*env)->GetMethodID(env, types, "ordinal", "()I"));
        }
    }
    (*env)->ExceptionClear(env);
    jclass util = (*env)->FindClass(env, PKG "B2HJNIUtil");
    jmethodID onError = (*env)->GetStaticMethodID(env, util, "onError",
            "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V");
    jstring msg = (*env)->NewStringUTF(env, message);
    jstring data = (*env)->NewStringUTF(env, "");
    jstring app = (*env)->NewStringUTF(env, app_id);
    jstring pg = (*env)->NewStringUTF(env, page_id);
    (*env)->CallStaticVoidMethod(env, util, onError, type, msg, data, app, pg, new_map(env));
}

/* ---- registry (callers hold the lock) ---- */

static engine *engine_by_handle(jlong handle) {
    for (engine *e = engines; e != NULL; e = e->next) {
        if (e->handle == handle) {
            return e;
        }
    }
    return NULL;
}

static engine *engine_by_key(const char *key) {
    for (engine *e = engines; e != NULL; e = e->next) {
        if (strcmp(e->key, key) == 0) {
            return e;
        }
    }
    return NULL;
}

static page *page_by_handle(jlong handle) {
    for (page *p = pages; p != NULL; p = p->next) {
        if (p->handle == handle) {
            return p;
        }
    }
    return NULL;
}

static page *page_by_key(const char *engine_key, const char *map_id) {
    engine *e = engine_by_key(engine_key);
    for (page *p = pages; e != NULL && p != NULL; p = p->next) {
        if (p->engine_handle == e->handle && strcmp(p->map_id, map_id) == 0) {
            return p;
        }
    }
    return NULL;
}

static void free_page(page *p) {
    free(p->instance_id);
    free(p);
}

/* ---- app engine ---- */

static jobject create_engine(JNIEnv *env, jobject properties, jobject tags, jbyteArray snapshot, jobject bundle_info,
                             jint context_id, int with_key) {
    engine *e = calloc(1, sizeof *e);
    pthread_mutex_lock(&lock);
    e->handle = ++counter;
    snprintf(e->id, sizeof e->id, "b2h_engine_%lld", (long long) e->handle);
    snprintf(e->key, sizeof e->key, "b2h_engine_key_%lld", (long long) e->handle);
    e->next = engines;
    engines = e;
    pthread_mutex_unlock(&lock);

    char *info = describe(env, bundle_info);
    char *props = describe(env, properties);
    char *tag_list = describe(env, tags);
    note(env, "bundle2h engine %s created: bundle %s, snapshot %d bytes, env %s, tags %s, context %d",
         e->id, info, snapshot == NULL ? 0 : (*env)->GetArrayLength(env, snapshot), props, tag_list, context_id);
    free(info);
    free(props);
    free(tag_list);

    char handle[32];
    snprintf(handle, sizeof handle, "%lld", (long long) e->handle);
    jobject result = new_map(env);
    map_put_str(env, result, "engineId", e->id);
    map_put_str(env, result, "engineHandler", handle);
    if (with_key) {
        map_put_str(env, result, "engineStr", e->key);
    }
    return result;
}

/* Copies the engine id out while the lock is held; 0 when there is no such engine. */
static int find_engine(jlong handle, const char *key, char *id_out) {
    pthread_mutex_lock(&lock);
    engine *e = key != NULL ? engine_by_key(key) : engine_by_handle(handle);
    if (e != NULL) {
        strcpy(id_out, e->id);
    }
    pthread_mutex_unlock(&lock);
    return e != NULL;
}

static void create_app(JNIEnv *env, jlong handle, const char *key) {
    char id[48];
    if (!find_engine(handle, key, id)) {
        report_error(env, "createApp: no such engine", "", "");
        return;
    }
    note(env, "bundle2h engine %s app created", id);
}

static void clean_engine(JNIEnv *env, jlong handle, const char *key, jstring app_instance_id) {
    char id[48];
    int released = 0;
    pthread_mutex_lock(&lock);
    engine **link = &engines;
    while (*link != NULL && !(key != NULL ? strcmp((*link)->key, key) == 0 : (*link)->handle == handle)) {
        link = &(*link)->next;
    }
    engine *e = *link;
    if (e != NULL) {
        *link = e->next;
        strcpy(id, e->id);
        for (page **p = &pages; *p != NULL;) {
            if ((*p)->engine_handle == e->handle) {
                page *gone = *p;
                *p = gone->next;
                free_page(gone);
                released++;
            } else {
                p = &(*p)->next;
            }
        }
        free(e);
    }
    pthread_mutex_unlock(&lock);
    char *app = dup_jstring(env, app_instance_id);
    if (e == NULL) {
        note(env, "bundle2h clean (app %s): no such engine, nothing to release", app);
    } else {
        note(env, "bundle2h engine %s cleaned (app %s), %d pages released", id, app, released);
    }
    free(app);
}

static void save_debug_info(JNIEnv *env, jlong handle, const char *key, jboolean enabled, jstring info, jint port, jint type) {
    char id[48];
    if (!find_engine(handle, key, id)) {
        report_error(env, "saveDebugInfo: no such engine", "", "");
        return;
    }
    char *host = dup_jstring(env, info);
    note(env, "bundle2h engine %s debug %s %s:%d framework type %d", id, enabled ? "on" : "off", host, port, type);
    free(host);
}

static void app_event(JNIEnv *env, jlong handle, const char *key, jstring name, jobject data) {
    char id[48];
    if (!find_engine(handle, key, id)) {
        report_error(env, "notifyAppEvent: no such engine", "", "");
        return;
    }
    char *event = dup_jstring(env, name);
    char *text = describe(env, data);
    note(env, "bundle2h engine %s app event %s data %s", id, event, text);
    free(event);
    free(text);
}

static void app_callback(JNIEnv *env, jlong handle, const char *key, jstring callback_id, jobject data, jboolean keep) {
    char id[48];
    if (!find_engine(handle, key, id)) {
        report_error(env, "jsapiCallback: no such engine", "", "");
        return;
    }
    char *cb = dup_jstring(env, callback_id);
    char *text = describe(env, data);
    note(env, "bundle2h engine %s jsapi callback %s keepAlive %s data %s", id, cb, keep ? "true" : "false", text);
    free(cb);
    free(text);
}

/* ---- pages ---- */

static jobject create_page_engine(JNIEnv *env, jlong app_handle, const char *app_key, jstring instance_id) {
    page *p = NULL;
    char id[48];
    pthread_mutex_lock(&lock);
    engine *e = app_key != NULL ? engine_by_key(app_key) : engine_by_handle(app_handle);
    if (e != NULL) {
        p = calloc(1, sizeof *p);
        p->handle = ++counter;
        p->engine_handle = e->handle;
        snprintf(p->map_id, sizeof p->map_id, "b2h_page_map_%lld", (long long) p->handle);
        strcpy(id, e->id);
    }
    pthread_mutex_unlock(&lock);
    if (p == NULL) {
        note(env, "bundle2h createPageEngine: no such engine");
        return NULL;
    }
    p->instance_id = dup_jstring(env, instance_id);
    if (p->instance_id[0] == '\0') {
        free(p->instance_id);
        p->instance_id = malloc(48);
        snprintf(p->instance_id, 48, "b2h_page_%lld", (long long) p->handle);
    }
    char handle[32];
    snprintf(handle, sizeof handle, "%lld", (long long) p->handle);
    jobject result = new_map(env);
    map_put_str(env, result, "instanceId", p->instance_id);
    map_put_str(env, result, "engineHandler", handle);
    map_put_str(env, result, "engineMapId", p->map_id);
    note(env, "bundle2h engine %s page %s created", id, p->instance_id);
    pthread_mutex_lock(&lock);
    p->next = pages;
    pages = p;
    pthread_mutex_unlock(&lock);
    return result;
}

/* Copies the page's instance id out while the lock is held; NULL when there is no such page. */
static char *find_page(jlong handle, const char *app_key, const char *map_id) {
    pthread_mutex_lock(&lock);
    page *p = app_key != NULL ? page_by_key(app_key, map_id) : page_by_handle(handle);
    char *id = p != NULL ? strdup(p->instance_id) : NULL;
    pthread_mutex_unlock(&lock);
    return id;
}

static void create_page(JNIEnv *env, jlong handle, const char *app_key, const char *map_id, jstring page_id,
                        jobject query, jobject listener) {
    char *id = find_page(handle, app_key, map_id);
    jobject result = new_map(env);
    if (id == NULL) {
        note(env, "bundle2h createPage: no such page");
        map_put_int(env, result, "code", -1);
        map_put_str(env, result, "message", "no such page");
    } else {
        char *name = dup_jstring(env, page_id);
        char *text = describe(env, query);
        note(env, "bundle2h page %s createPage pageId %s query %s", id, name, text);
        free(name);
        free(text);
        free(id);
        map_put_int(env, result, "code", 0);
    }
    if (listener != NULL) {
        jclass cls = (*env)->FindClass(env, PKG "B2HPageEngine$onCreatePageListener");
        (*env)->CallVoidMethod(env, listener, (*env)->GetMethodID(env, cls, "onPageCreated", "(Ljava/util/Map;)V"), result);
    }
}

static void page_event(JNIEnv *env, jlong handle, const char *app_key, const char *map_id, jstring event,
                       jobject params, jobject listener) {
    char *id = find_page(handle, app_key, map_id);
    if (id == NULL) {
        report_error(env, "notifyEvent: no such page", "", "");
        return;
    }
    char *name = dup_jstring(env, event);
    char *text = describe(env, params);
    note(env, "bundle2h page %s event %s data %s", id, name, text);
    free(name);
    free(text);
    free(id);
    if (listener != NULL) {
        jclass cls = (*env)->FindClass(env, PKG "B2HPageEngine$EventNotifyListener");
        (*env)->CallVoidMethod(env, listener, (*env)->GetMethodID(env, cls, "onEventCallback", "(Ljava/lang/Object;)V"), new_map(env));
    }
}

static void page_callback(JNIEnv *env, jlong handle, const char *app_key, const char *map_id, jstring callback_id,
                          jobject params, jboolean keep) {
    char *id = find_page(handle, app_key, map_id);
    if (id == NULL) {
        report_error(env, "jsapiCallback: no such page", "", "");
        return;
    }
    char *cb = dup_jstring(env, callback_id);
    char *text = describe(env, params);
    note(env, "bundle2h page %s jsapi callback %s keepAlive %s data %s", id, cb, keep ? "true" : "false", text);
    free(cb);
    free(text);
    free(id);
}

static void destroy_page(JNIEnv *env, jlong handle, const char *app_key, const char *map_id) {
    page *gone = NULL;
    pthread_mutex_lock(&lock);
    engine *e = app_key != NULL ? engine_by_key(app_key) : NULL;
    for (page **p = &pages; *p != NULL; p = &(*p)->next) {
        if (app_key != NULL ? (e != NULL && (*p)->engine_handle == e->handle && strcmp((*p)->map_id, map_id) == 0)
                            : (*p)->handle == handle) {
            gone = *p;
            *p = gone->next;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    if (gone == NULL) {
        note(env, "bundle2h destroyPage: no such page, nothing to release");
        return;
    }
    note(env, "bundle2h page %s destroyed", gone->instance_id);
    free_page(gone);
}

/* ---- entry points: B2HAppEngine ---- */

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HAppEngine_nativeFalconBundleXInit(JNIEnv *env, jclass cls, jbyteArray data) {
    note(env, "bundle2h framework loaded, %d bytes", data == NULL ? 0 : (*env)->GetArrayLength(env, data));
}

/* ---- entry points: B2HAppBaseEngine (by handle) ---- */

JNIEXPORT jobject JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HAppBaseEngine_nativeCreateFalconBaseEngine(
        JNIEnv *env, jobject self, jobject properties, jobject tags, jbyteArray snapshot, jobject bundle_info, jint context_id) {
    return create_engine(env, properties, tags, snapshot, bundle_info, context_id, 0);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HAppBaseEngine_nativeCreateApp(JNIEnv *env, jobject self, jlong handle) {
    create_app(env, handle, NULL);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HAppBaseEngine_clean(JNIEnv *env, jclass cls, jlong handle, jstring app_instance_id) {
    clean_engine(env, handle, NULL, app_instance_id);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HAppBaseEngine_nativeSaveDebugInfo(
        JNIEnv *env, jclass cls, jlong handle, jboolean enabled, jstring info, jint port, jint type) {
    save_debug_info(env, handle, NULL, enabled, info, port, type);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HAppBaseEngine_nativeJSAPICallback(
        JNIEnv *env, jclass cls, jlong handle, jstring callback_id, jobject data, jboolean keep) {
    app_callback(env, handle, NULL, callback_id, data, keep);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HAppBaseEngine_nativeNotifyAppEvent(
        JNIEnv *env, jclass cls, jlong handle, jstring name, jobject data) {
    app_event(env, handle, NULL, name, data);
}

/* ---- entry points: B2HAppEngineFix (by engine key) ---- */

JNIEXPORT jobject JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HAppEngineFix_nativeCreateFalconBaseEngine(
        JNIEnv *env, jobject self, jobject properties, jobject tags, jbyteArray snapshot, jobject bundle_info, jint context_id) {
    return create_engine(env, properties, tags, snapshot, bundle_info, context_id, 1);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HAppEngineFix_nativeCreateApp(JNIEnv *env, jobject self, jstring key) {
    char *k = dup_jstring(env, key);
    create_app(env, 0, k);
    free(k);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HAppEngineFix_nativeSaveDebugInfo(
        JNIEnv *env, jclass cls, jstring key, jboolean enabled, jstring info, jint port, jint type) {
    char *k = dup_jstring(env, key);
    save_debug_info(env, 0, k, enabled, info, port, type);
    free(k);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HAppEngineFix_clean(JNIEnv *env, jclass cls, jstring key, jstring app_instance_id) {
    char *k = dup_jstring(env, key);
    clean_engine(env, 0, k, app_instance_id);
    free(k);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HAppEngineFix_nativeNotifyAppEvent(
        JNIEnv *env, jclass cls, jstring key, jstring name, jobject data) {
    char *k = dup_jstring(env, key);
    app_event(env, 0, k, name, data);
    free(k);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HAppEngineFix_nativeJSAPICallback(
        JNIEnv *env, jclass cls, jstring key, jstring callback_id, jobject data, jboolean keep) {
    char *k = dup_jstring(env, key);
    app_callback(env, 0, k, callback_id, data, keep);
    free(k);
}

/* ---- entry points: B2HPageEngine (by page handle) ---- */

JNIEXPORT jobject JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HPageEngine_nativeCreateB2HPageEngine(
        JNIEnv *env, jobject self, jlong app_handle, jstring instance_id) {
    return create_page_engine(env, app_handle, NULL, instance_id);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HPageEngine_nativeCreatePage(
        JNIEnv *env, jclass cls, jlong handle, jstring page_id, jobject query, jobject listener) {
    create_page(env, handle, NULL, NULL, page_id, query, listener);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HPageEngine_nativeNotifyEvent(
        JNIEnv *env, jobject self, jlong handle, jstring event, jobject params, jobject listener) {
    page_event(env, handle, NULL, NULL, event, params, listener);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HPageEngine_nativeJSAPICallback(
        JNIEnv *env, jobject self, jlong handle, jstring callback_id, jobject params, jboolean keep) {
    page_callback(env, handle, NULL, NULL, callback_id, params, keep);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HPageEngine_nativeDestroyPage(JNIEnv *env, jclass cls, jlong handle) {
    destroy_page(env, handle, NULL, NULL);
}

/* ---- entry points: B2HPageEngineNative (by engine key and page map id) ---- */

JNIEXPORT jobject JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HPageEngineNative_nativeCreateB2HPageEngine(
        JNIEnv *env, jobject self, jstring app_key, jstring instance_id) {
    char *k = dup_jstring(env, app_key);
    jobject result = create_page_engine(env, 0, k, instance_id);
    free(k);
    return result;
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HPageEngineNative_nativeCreatePage(
        JNIEnv *env, jclass cls, jstring app_key, jstring map_id, jstring page_id, jobject query, jobject listener) {
    char *k = dup_jstring(env, app_key);
    char *m = dup_jstring(env, map_id);
    create_page(env, 0, k, m, page_id, query, listener);
    free(k);
    free(m);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HPageEngineNative_nativeNotifyEvent(
        JNIEnv *env, jobject self, jstring app_key, jstring map_id, jstring event, jobject params, jobject listener) {
    char *k = dup_jstring(env, app_key);
    char *m = dup_jstring(env, map_id);
    page_event(env, 0, k, m, event, params, listener);
    free(k);
    free(m);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HPageEngineNative_nativeJSAPICallback(
        JNIEnv *env, jobject self, jstring app_key, jstring map_id, jstring callback_id, jobject params, jboolean keep) {
    char *k = dup_jstring(env, app_key);
    char *m = dup_jstring(env, map_id);
    page_callback(env, 0, k, m, callback_id, params, keep);
    free(k);
    free(m);
}

JNIEXPORT void JNICALL Java_com_alipay_android_phone_xriver_bundlex_B2HPageEngineNative_nativeDestroyPage(
        JNIEnv *env, jclass cls, jstring app_key, jstring map_id) {
    char *k = dup_jstring(env, app_key);
    char *m = dup_jstring(env, map_id);
    destroy_page(env, 0, k, m);
    free(k);
    free(m);
}
