/*
 * The two actions a user can confirm from the report popup.
 */
package com.lanvedex.base.helpers

enum class ReportActionType {
    REPORT, BLOCK
}
