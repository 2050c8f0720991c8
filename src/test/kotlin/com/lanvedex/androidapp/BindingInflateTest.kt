package com.lanvedex.androidapp

import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import java.io.File
import java.lang.reflect.InvocationTargetException
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Inflates every compiled view binding through its own inflate() from the real layouts. A binding
 * throws NullPointerException("Missing required view with ID: ...") when its layout lacks a view,
 * and ClassCastException when a view has another class than the binding casts to. A plain
 * Application keeps the app's start-up out of a layout check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingInflateTest {

    private fun bindingClasses(): List<Class<*>> =
        listOf("com.lanvedex.androidapp.app.databinding", "com.lanvedex.mediaplayer.databinding").flatMap { pkg ->
            javaClass.classLoader!!.getResources(pkg.replace('.', '/')).toList()
                .filter { it.protocol == "file" }
                .flatMap { File(it.toURI()).list()!!.filter { n -> n.endsWith("Binding.class") } }
                .map { Class.forName(pkg + "." + it.removeSuffix(".class")) }
        }

    @Test
    fun everyBindingFindsItsViews() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val classes = bindingClasses()
        val failures = classes.mapNotNull { cls ->
            val inflate = cls.methods.filter { it.name == "inflate" }.maxByOrNull { it.parameterCount }!!
            val args = arrayOf<Any>(inflater, FrameLayout(context), false).copyOf(inflate.parameterCount)
            try {
                (inflate.invoke(null, *args) as ViewBinding).root
                null
            } catch (e: InvocationTargetException) {
                "${cls.simpleName}: ${e.targetException}"
            }
        }
        assertTrue("no binding classes found", classes.isNotEmpty())
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
