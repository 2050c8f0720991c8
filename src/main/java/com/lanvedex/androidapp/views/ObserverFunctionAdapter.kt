package com.lanvedex.androidapp.views

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Wraps a function as a LiveData Observer; equality follows the wrapped function.
internal class ObserverFunctionAdapter<T>(private val function: Function1<T?, Unit>): Observer<T?>, FunctionAdapter {
    override fun onChanged(value: T?) = function(value)
    /**
     * Matches any FunctionAdapter observer wrapping the same function. hashCode uses that same
     * function so the two stay consistent.
     */
    override fun equals(other: Any?) = other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    override fun getFunctionDelegate() = function
    override fun hashCode() = functionDelegate.hashCode()
}
