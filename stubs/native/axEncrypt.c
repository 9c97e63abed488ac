/*
 * Stand-in for the app's native libaxEncrypt (axis.core.view.axEncrypt). The maker's cipher can't be had,
 * so this one keeps nothing secret: axencrypt writes the data after a 4-byte mark of its own (the callers
 * size the output len+4) and axdecrypt takes the mark off again. A buffer without the mark is answered
 * with -1, so plain form maps, trlayouts and values are read as they are. It decodes nothing shipped.
 */
#include <jni.h>
#include <string.h>

static const char MARK[4] = { 0, 'a', 'x', 'E' };

JNIEXPORT jint JNICALL Java_axis_core_view_axEncrypt_axinit(JNIEnv *env, jobject self, jbyteArray key, jint keyLen)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_axis_core_view_axEncrypt_axinitfix(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_axis_core_view_axEncrypt_axencrypt(JNIEnv *env, jobject self, jbyteArray data, jint len, jbyteArray out)
{
	if (!data || !out || len < 0 || len > (*env)->GetArrayLength(env, data) || len + 4 > (*env)->GetArrayLength(env, out))
		return -1;
	(*env)->SetByteArrayRegion(env, out, 0, 4, (const jbyte *)MARK);
	jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
	(*env)->SetByteArrayRegion(env, out, 4, len, in);
	(*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
	return len + 4;
}

JNIEXPORT jint JNICALL Java_axis_core_view_axEncrypt_axdecrypt(JNIEnv *env, jobject self, jbyteArray data, jint len, jbyteArray out)
{
	jbyte head[4];
	if (!data || !out || len < 4 || len > (*env)->GetArrayLength(env, data) || len - 4 > (*env)->GetArrayLength(env, out))
		return -1;
	(*env)->GetByteArrayRegion(env, data, 0, 4, head);
	if (memcmp(head, MARK, 4) != 0)
		return -1;
	jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
	(*env)->SetByteArrayRegion(env, out, 0, len - 4, in + 4);
	(*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
	return len - 4;
}
