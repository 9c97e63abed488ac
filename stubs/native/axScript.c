/*
 * Stand-in for the app's native libaxScript (axis.core.script.axScript), written from axScript.java and its
 * Lua prelude: a LuaJIT state per handle (with ffi and bit), Java objects bound as `struct _Object` whose
 * function pointers call the object's lu_<name> methods by the letter signatures (I S F L D C O A Z V),
 * callErrorMessage, and __android_log_print written to android.util.Log.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dlfcn.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <lua.h>
#include <lualib.h>
#include <lauxlib.h>

/* The prelude's struct _Object, field for field; the last two fields are this library's own. */
typedef struct _Object {
	jobject object;
	const char *(*GetClassName)(struct _Object *);
	struct _Object *(*CallObjectMethod)(struct _Object *, const char *, const char *, double, ...);
	const char *(*CallStringMethod)(struct _Object *, const char *, const char *, double, ...);
	double (*CallNumberMethod)(struct _Object *, const char *, const char *, const char *, double, ...);
	void (*CallVoidMethod)(struct _Object *, const char *, const char *, double, ...);
	int (*CallBooleanMethod)(struct _Object *, const char *, const char *, double, ...);
	int lua;
	char *className;
	struct _Object *next;
} Object;

#define MAX_STATES 1024
static struct { lua_State *L; Object *objects; char *text; } states[MAX_STATES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *vm;

static JNIEnv *getEnv(void)
{
	JNIEnv *env = NULL;
	(*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6);
	return env;
}

int __android_log_print(int prio, const char *tag, const char *fmt, ...)
{
	char msg[4096];
	va_list ap;
	va_start(ap, fmt);
	int n = vsnprintf(msg, sizeof msg, fmt, ap);
	va_end(ap);
	JNIEnv *env = getEnv();
	jclass log = env ? (*env)->FindClass(env, "android/util/Log") : NULL;
	jmethodID println = log ? (*env)->GetStaticMethodID(env, log, "println", "(ILjava/lang/String;Ljava/lang/String;)I") : NULL;
	if (!println) {
		if (env) (*env)->ExceptionClear(env);
		fprintf(stderr, "%s: %s\n", tag, msg);
		return n;
	}
	jstring jtag = (*env)->NewStringUTF(env, tag), jmsg = (*env)->NewStringUTF(env, msg);
	(*env)->CallStaticIntMethod(env, log, println, prio, jtag, jmsg);
	(*env)->DeleteLocalRef(env, jtag);
	(*env)->DeleteLocalRef(env, jmsg);
	(*env)->DeleteLocalRef(env, log);
	return n;
}

void callErrorMessage(Object *self, const char *message, const char *name)
{
	__android_log_print(6, "Lua", "%s %s", message, name ? name : "");
}

static const char *getClassName(Object *self)
{
	return self->className;
}

/* The one wrapper of a Java object in a state (made on first use, freed by close). */
static Object *wrap(JNIEnv *env, int handle, jobject object);

/* Calls self's method name with the arguments typed by the letters of args, answering its value in *out. */
static int invoke(Object *self, const char *name, const char *args, char ret, va_list ap, jvalue *out)
{
	static const char *types[128] = { ['I'] = "I", ['S'] = "Ljava/lang/String;", ['F'] = "F", ['L'] = "J", ['D'] = "D",
		['C'] = "C", ['O'] = "Ljava/lang/Object;", ['A'] = "Ljava/lang/Object;", ['Z'] = "Z", ['V'] = "V" };
	JNIEnv *env = getEnv();
	char sig[512] = "("; /* room for 24 arguments of the longest type */
	jvalue argv[24];
	size_t n = strlen(args);
	if (n > 24 || !types[ret & 127]) {
		callErrorMessage(self, "[Argument Error] Unknown signature :", name);
		return 0;
	}
	(*env)->PushLocalFrame(env, (jint)n + 8);
	for (size_t i = 0; i < n; i++) {
		const char *s;
		Object *o;
		switch (args[i]) {
		case 'I': argv[i].i = (jint)(jlong)va_arg(ap, double); break;
		case 'F': argv[i].f = (jfloat)va_arg(ap, double); break;
		case 'L': argv[i].j = (jlong)va_arg(ap, double); break;
		case 'D': argv[i].d = va_arg(ap, double); break;
		case 'Z': argv[i].z = va_arg(ap, int) != 0; break;
		case 'C': s = va_arg(ap, const char *); argv[i].c = s ? (unsigned char)s[0] : 0; break;
		case 'S': s = va_arg(ap, const char *); argv[i].l = s ? (*env)->NewStringUTF(env, s) : NULL; break;
		case 'O': case 'A': o = va_arg(ap, Object *); argv[i].l = o ? o->object : NULL; break;
		default:
			callErrorMessage(self, "[Argument Error] Unknown signature :", name);
			(*env)->PopLocalFrame(env, NULL);
			return 0;
		}
		strcat(sig, types[(int)args[i]]);
	}
	strcat(strcat(sig, ")"), types[(int)ret]);
	jclass cls = (*env)->GetObjectClass(env, self->object);
	jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
	if (!id) {
		(*env)->ExceptionClear(env);
		(*env)->PopLocalFrame(env, NULL);
		callErrorMessage(self, "[NoSuchMethodError] There is no java method :", name);
		return 0;
	}
	switch (ret) {
	case 'I': out->i = (*env)->CallIntMethodA(env, self->object, id, argv); break;
	case 'F': out->f = (*env)->CallFloatMethodA(env, self->object, id, argv); break;
	case 'L': out->j = (*env)->CallLongMethodA(env, self->object, id, argv); break;
	case 'D': out->d = (*env)->CallDoubleMethodA(env, self->object, id, argv); break;
	case 'Z': out->z = (*env)->CallBooleanMethodA(env, self->object, id, argv); break;
	case 'V': (*env)->CallVoidMethodA(env, self->object, id, argv); break;
	default: out->l = (*env)->CallObjectMethodA(env, self->object, id, argv); break;
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
		(*env)->PopLocalFrame(env, NULL);
		callErrorMessage(self, "[JavaException] Exception in java method :", name);
		return 0;
	}
	if (ret == 'S' && out->l) {
		const char *s = (*env)->GetStringUTFChars(env, out->l, NULL);
		free(states[self->lua].text);
		states[self->lua].text = strdup(s);
		(*env)->ReleaseStringUTFChars(env, out->l, s);
	} else if (ret == 'O' && out->l) {
		out->l = (jobject)wrap(env, self->lua, out->l);
	}
	(*env)->PopLocalFrame(env, NULL);
	return 1;
}

static Object *callObject(Object *self, const char *name, const char *args, double count, ...)
{
	jvalue v = { 0 };
	va_list ap;
	va_start(ap, count);
	int ok = invoke(self, name, args, 'O', ap, &v);
	va_end(ap);
	return ok ? (Object *)v.l : NULL;
}

static const char *callString(Object *self, const char *name, const char *args, double count, ...)
{
	jvalue v = { 0 };
	va_list ap;
	va_start(ap, count);
	int ok = invoke(self, name, args, 'S', ap, &v);
	va_end(ap);
	return ok && v.l ? states[self->lua].text : NULL;
}

static double callNumber(Object *self, const char *name, const char *args, const char *ret, double count, ...)
{
	jvalue v = { 0 };
	va_list ap;
	va_start(ap, count);
	int ok = invoke(self, name, args, ret[0], ap, &v);
	va_end(ap);
	if (!ok) return 0;
	switch (ret[0]) {
	case 'I': return v.i;
	case 'F': return v.f;
	case 'L': return (double)v.j;
	default: return v.d;
	}
}

static void callVoid(Object *self, const char *name, const char *args, double count, ...)
{
	jvalue v;
	va_list ap;
	va_start(ap, count);
	invoke(self, name, args, 'V', ap, &v);
	va_end(ap);
}

static int callBoolean(Object *self, const char *name, const char *args, double count, ...)
{
	jvalue v = { 0 };
	va_list ap;
	va_start(ap, count);
	int ok = invoke(self, name, args, 'Z', ap, &v);
	va_end(ap);
	return ok && v.z ? 1 : 0;
}

static Object *wrap(JNIEnv *env, int handle, jobject object)
{
	Object *o;
	for (o = states[handle].objects; o; o = o->next)
		if ((*env)->IsSameObject(env, o->object, object)) return o;
	jclass cls = (*env)->GetObjectClass(env, object);
	jclass clsClass = (*env)->GetObjectClass(env, cls);
	jstring jname = (*env)->CallObjectMethod(env, cls, (*env)->GetMethodID(env, clsClass, "getName", "()Ljava/lang/String;"));
	const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
	o = calloc(1, sizeof *o);
	o->object = (*env)->NewGlobalRef(env, object);
	o->GetClassName = getClassName;
	o->CallObjectMethod = callObject;
	o->CallStringMethod = callString;
	o->CallNumberMethod = callNumber;
	o->CallVoidMethod = callVoid;
	o->CallBooleanMethod = callBoolean;
	o->lua = handle;
	o->className = strdup(name);
	o->next = states[handle].objects;
	states[handle].objects = o;
	(*env)->ReleaseStringUTFChars(env, jname, name);
	(*env)->DeleteLocalRef(env, jname);
	(*env)->DeleteLocalRef(env, clsClass);
	(*env)->DeleteLocalRef(env, cls);
	return o;
}

static int valid(jint handle)
{
	return handle >= 0 && handle < MAX_STATES && states[handle].L;
}

JNIEXPORT jint JNI_OnLoad(JavaVM *jvm, void *reserved)
{
	Dl_info info;
	vm = jvm;
	/* The prelude reaches callErrorMessage and __android_log_print through ffi.C, which sees global symbols only. */
	if (dladdr((void *)callErrorMessage, &info) && info.dli_fname)
		dlopen(info.dli_fname, RTLD_NOW | RTLD_NOLOAD | RTLD_GLOBAL);
	return JNI_VERSION_1_6;
}

JNIEXPORT jint JNICALL Java_axis_core_script_axScript_open(JNIEnv *env, jobject self)
{
	lua_State *L = luaL_newstate();
	if (!L) return -1;
	luaL_openlibs(L);
	pthread_mutex_lock(&lock);
	int handle = 0;
	while (handle < MAX_STATES && states[handle].L) handle++;
	if (handle < MAX_STATES) states[handle].L = L;
	pthread_mutex_unlock(&lock);
	if (handle == MAX_STATES) {
		lua_close(L);
		return -1;
	}
	return handle;
}

JNIEXPORT void JNICALL Java_axis_core_script_axScript_close(JNIEnv *env, jobject self, jint handle)
{
	if (!valid(handle)) return;
	lua_close(states[handle].L);
	for (Object *o = states[handle].objects, *next; o; o = next) {
		next = o->next;
		(*env)->DeleteGlobalRef(env, o->object);
		free(o->className);
		free(o);
	}
	free(states[handle].text);
	pthread_mutex_lock(&lock);
	states[handle].objects = NULL;
	states[handle].text = NULL;
	states[handle].L = NULL;
	pthread_mutex_unlock(&lock);
}

/* Runs the loaded chunk with n arguments and one result, logging a Lua error. */
static int call(lua_State *L, int n)
{
	if (lua_pcall(L, n, 1, 0) == 0) return 1;
	__android_log_print(6, "Lua", "%s", lua_tostring(L, -1));
	lua_pop(L, 1);
	return 0;
}

JNIEXPORT void JNICALL Java_axis_core_script_axScript_onScript(JNIEnv *env, jobject self, jint handle, jstring script)
{
	if (!valid(handle) || !script) return;
	lua_State *L = states[handle].L;
	const char *s = (*env)->GetStringUTFChars(env, script, NULL);
	int rc = luaL_loadbuffer(L, s, strlen(s), "script");
	(*env)->ReleaseStringUTFChars(env, script, s);
	if (rc != 0) {
		__android_log_print(6, "Lua", "%s", lua_tostring(L, -1));
		lua_pop(L, 1);
	} else if (call(L, 0)) {
		lua_pop(L, 1);
	}
}

JNIEXPORT void JNICALL Java_axis_core_script_axScript_linkObject(JNIEnv *env, jobject self, jint handle, jobject object, jstring name)
{
	if (!valid(handle) || !object || !name) return;
	lua_State *L = states[handle].L;
	if (luaL_loadstring(L, "local name, p = ... _G[name] = require('ffi').cast('AxObject*', p)") != 0) return;
	const char *s = (*env)->GetStringUTFChars(env, name, NULL);
	lua_pushstring(L, s);
	(*env)->ReleaseStringUTFChars(env, name, s);
	lua_pushlightuserdata(L, wrap(env, handle, object));
	if (call(L, 2)) lua_pop(L, 1);
}

JNIEXPORT jboolean JNICALL Java_axis_core_script_axScript_findFunction(JNIEnv *env, jobject self, jint handle, jstring name)
{
	if (!valid(handle) || !name) return JNI_FALSE;
	lua_State *L = states[handle].L;
	lua_getglobal(L, "findfunction");
	if (!lua_isfunction(L, -1)) {
		lua_pop(L, 1);
		return JNI_FALSE;
	}
	const char *s = (*env)->GetStringUTFChars(env, name, NULL);
	lua_pushstring(L, s);
	(*env)->ReleaseStringUTFChars(env, name, s);
	if (!call(L, 1)) return JNI_FALSE;
	jboolean found = lua_toboolean(L, -1) ? JNI_TRUE : JNI_FALSE;
	lua_pop(L, 1);
	return found;
}
