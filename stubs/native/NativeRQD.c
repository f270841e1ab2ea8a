/*
 * Stand-in for libNativeRQD.so, the Tencent MSDK's native crash-report library, which
 * MSDKUserPlugin loads with System.loadLibrary("NativeRQD"). No Java code calls into it, so it
 * holds nothing; the pom builds it with the machine's cc into ${buildDir}/native, which the tests'
 * java.library.path names. Without it the MSDK module is not loaded (QQ and WeChat login are off).
 */
