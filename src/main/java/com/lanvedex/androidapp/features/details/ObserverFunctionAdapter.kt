/*
 * Wraps a function as a LiveData Observer whose equality and hash follow the wrapped function. Two
 * wrappers around the same function therefore compare equal.
 */
package com.lanvedex.androidapp.features.details

/**
 * Internal adapter to convert a Kotlin function to an Observer that implements FunctionAdapter
 */
internal class ObserverFunctionAdapter(
    private val function: (Any?) -> Unit
) : androidx.lifecycle.Observer<Any?>, kotlin.jvm.internal.FunctionAdapter {
    override fun onChanged(value: Any?) = function(value)
    override fun getFunctionDelegate() = function
    override fun equals(other: Any?): Boolean {
        // Equality needs the other object to be both an Observer and a FunctionAdapter, and
        // compares the two delegates. hashCode uses the same function, so equal wrappers hash the
        // same.
        return if (other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter) {
            function == (other as kotlin.jvm.internal.FunctionAdapter).functionDelegate
        } else {
            false
        }
    }
    override fun hashCode() = function.hashCode()
}
