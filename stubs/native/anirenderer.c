/*
 * Stand-in for the native animation renderer behind AniRenderer's native methods, which can't be
 * had here. It draws nothing: it keeps the screen size, the run asked for with its loop count, the
 * texture swaps it is given and the paused state. Each nativeRender advances the running run by one
 * frame; when its loops are done, or a running run is stopped, it raises the renderer's "run over"
 * event, AniGLSurfaceView.aniIsRunOverCEvent().
 */
#include <jni.h>
#include <string.h>

#define FRAMES_PER_LOOP 30
#define MAX_SWAPS 32
#define MAX_TEXT 256

static int screen_width, screen_height;
static char ani_path[MAX_TEXT], ani_tag[MAX_TEXT];
static int loops_left, frame, running, paused;

static struct {
	char old_key[MAX_TEXT];
	char new_path[MAX_TEXT];
	int tag;
} swaps[MAX_SWAPS];
static int swap_count;

static void copy_string(JNIEnv *env, jstring s, char *dst) {
	dst[0] = '\0';
	if (s == NULL)
		return;
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	strncpy(dst, chars, MAX_TEXT - 1);
	dst[MAX_TEXT - 1] = '\0';
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

static void run_over(JNIEnv *env) {
	running = 0;
	jclass view = (*env)->FindClass(env, "com/dornetia/mojodroid/anilib/AniGLSurfaceView");
	if (view == NULL)
		return;
	jmethodID event = (*env)->GetStaticMethodID(env, view, "aniIsRunOverCEvent", "()V");
	if (event != NULL)
		(*env)->CallStaticVoidMethod(env, view, event);
}

JNIEXPORT void JNICALL Java_com_dornetia_mojodroid_anilib_AniRenderer_nativeInit(JNIEnv *env, jclass cls, jint x, jint y) {
	screen_width = x;
	screen_height = y;
}

/* A loop count of 0 or less runs until the run is stopped. */
JNIEXPORT void JNICALL Java_com_dornetia_mojodroid_anilib_AniRenderer_nativeRunAni(JNIEnv *env, jclass cls, jstring path, jstring tag, jint loop) {
	copy_string(env, path, ani_path);
	copy_string(env, tag, ani_tag);
	loops_left = loop;
	frame = 0;
	swap_count = 0;
	running = 1;
}

JNIEXPORT void JNICALL Java_com_dornetia_mojodroid_anilib_AniRenderer_nativeStopAni(JNIEnv *env, jclass cls) {
	if (running)
		run_over(env);
}

JNIEXPORT void JNICALL Java_com_dornetia_mojodroid_anilib_AniRenderer_nativeRender(JNIEnv *env, jclass cls) {
	if (!running || paused)
		return;
	if (++frame < FRAMES_PER_LOOP)
		return;
	frame = 0;
	if (loops_left > 0 && --loops_left == 0)
		run_over(env);
}

JNIEXPORT void JNICALL Java_com_dornetia_mojodroid_anilib_AniRenderer_nativeOnPause(JNIEnv *env, jclass cls) {
	paused = 1;
}

JNIEXPORT void JNICALL Java_com_dornetia_mojodroid_anilib_AniRenderer_nativeOnResume(JNIEnv *env, jclass cls) {
	paused = 0;
}

/* A texture already swapped is replaced; a new one is added while there is room. */
JNIEXPORT void JNICALL Java_com_dornetia_mojodroid_anilib_AniRenderer_nativeModifyImageTexture(JNIEnv *env, jclass cls, jstring old_key, jstring new_path, jint tag) {
	char key[MAX_TEXT];
	int i;
	copy_string(env, old_key, key);
	for (i = 0; i < swap_count && strcmp(swaps[i].old_key, key) != 0; i++)
		;
	if (i == MAX_SWAPS)
		return;
	if (i == swap_count)
		swap_count++;
	strcpy(swaps[i].old_key, key);
	copy_string(env, new_path, swaps[i].new_path);
	swaps[i].tag = tag;
}
