/*
 * Lists load states, with separate pagination phases beside success and error.
 */
package com.lanvedex.base.repository

enum class Status {
    SUCCESS,
    ERROR,
    LOADING,
    IDLE,
    PAGINATING,
    PAGINATED
}
