/*
 * Told which report action the user confirmed; a lambda can implement it.
 */
package com.lanvedex.base.helpers

fun interface ReportActionListener {
    fun onActionConfirmed(type: ReportActionType)
}
