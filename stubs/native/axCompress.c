/*
 * Stand-in for the app's native libaxCompress (axis.session.socket.axCompress), written from its caller
 * AxisSocketThread: zlib compression of one frame payload. Both calls take the source first, then the
 * destination and its capacity, and return the length written, or -1 on failure.
 */
#include <jni.h>
#include <zlib.h>

static jint run(JNIEnv *env, jbyteArray src, jint n, jbyteArray dst, jint cap, int inflate)
{
	if (!src || !dst || n < 0 || cap < 0 || n > (*env)->GetArrayLength(env, src) || cap > (*env)->GetArrayLength(env, dst))
		return -1;
	jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
	jbyte *out = (*env)->GetByteArrayElements(env, dst, NULL);
	uLongf len = (uLongf)cap;
	int rc = inflate ? uncompress((Bytef *)out, &len, (const Bytef *)in, (uLong)n)
	                 : compress2((Bytef *)out, &len, (const Bytef *)in, (uLong)n, Z_DEFAULT_COMPRESSION);
	(*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, dst, out, rc == Z_OK ? 0 : JNI_ABORT);
	return rc == Z_OK ? (jint)len : -1;
}

JNIEXPORT jint JNICALL Java_axis_session_socket_axCompress_axCompress(JNIEnv *env, jobject self, jbyteArray src, jint n, jbyteArray dst, jint cap)
{
	return run(env, src, n, dst, cap, 0);
}

JNIEXPORT jint JNICALL Java_axis_session_socket_axCompress_axDecompress(JNIEnv *env, jobject self, jbyteArray src, jint n, jbyteArray dst, jint cap)
{
	return run(env, src, n, dst, cap, 1);
}
