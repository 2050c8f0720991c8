/*
 * Models the member deals screen as exactly one of loading, success, or error.
 */
package com.lanvedex.androidapp.features.perks.memberdeals

sealed class MemberDealsUIState {
    object Loading : MemberDealsUIState()
    
    object Success : MemberDealsUIState()
    
    /**
     * Error() with no arguments has an empty message and isToast false.
     */
    data class Error(
        val message: String = "",
        val isToast: Boolean = false
    ) : MemberDealsUIState()
}
