package com.midarex.foodakpos

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric doing one more part of the Android host: as Android does, it installs the manifest's
 * content providers (Firebase's init provider) before Application.onCreate, and each test starts
 * as a new process would, with no Koin context or EventBus subscribers left from the one before.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        val loader = bootstrappedMethod.declaringClass.classLoader
        Class.forName("org.koin.core.context.ContextFunctionsKt", true, loader).getMethod("stopKoin").invoke(null)
        Class.forName("org.greenrobot.eventbus.EventBus", true, loader).getDeclaredField("defaultInstance")
            .apply { isAccessible = true }.set(null, null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
