/*
 * Native side of com.vellelia.myerp.jni.GetSystemInfo: CPU序列号
 *
 * getCPUID() returns the processor ID as the usual 16 hex digits:
 * CPUID leaf 1 EDX then EAX, each as 8 upper-case hex digits (e.g. "BFEBFBFF000906EA").
 * MSVC uses __cpuid from <intrin.h>; gcc/clang (Linux, MinGW) use <cpuid.h> on x86.
 * Other processors have no CPUID instruction: the method returns null there.
 */
#include <stdio.h>
#include "com_vellelia_myerp_jni_GetSystemInfo.h"

#if defined(_MSC_VER) && (defined(_M_IX86) || defined(_M_X64))
#include <intrin.h>
#define HAVE_CPUID 1
static int ReadCPUID(unsigned int *Eax, unsigned int *Edx)
{
	int Regs[4];
	__cpuid(Regs, 1);
	*Eax = (unsigned int) Regs[0];
	*Edx = (unsigned int) Regs[3];
	return 1;
}
#elif (defined(__GNUC__) || defined(__clang__)) && (defined(__i386__) || defined(__x86_64__))
#include <cpuid.h>
#define HAVE_CPUID 1
static int ReadCPUID(unsigned int *Eax, unsigned int *Edx)
{
	unsigned int Ebx, Ecx;
	return __get_cpuid(1, Eax, &Ebx, &Ecx, Edx);
}
#endif

JNIEXPORT jstring JNICALL Java_com_vellelia_myerp_jni_GetSystemInfo_getCPUID(JNIEnv *env, jclass cls)
{
#ifdef HAVE_CPUID
	unsigned int Eax = 0, Edx = 0;
	char Serial[17];
	if (!ReadCPUID(&Eax, &Edx))
		return NULL;
	snprintf(Serial, sizeof(Serial), "%08X%08X", Edx, Eax);
	return (*env)->NewStringUTF(env, Serial);
#else
	(void) env;
	(void) cls;
	return NULL;
#endif
}
