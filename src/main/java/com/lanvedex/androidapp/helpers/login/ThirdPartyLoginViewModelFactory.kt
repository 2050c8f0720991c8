/*
 * Builds ThirdPartyLoginViewModel instances for a ViewModelProvider, passing along the device,
 * version, application and request context it was given.
 */
package com.lanvedex.androidapp.helpers.login

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.amazon.identity.auth.device.api.workflow.RequestContext

class ThirdPartyLoginViewModelFactory(
    private val deviceType: String,
    private val versionName: String,
    private val osVersion: String,
    private val application: Application,
    private val requestContext: RequestContext,
) : ViewModelProvider.Factory {
    /**
     * Whatever modelClass is requested, a ThirdPartyLoginViewModel is returned and cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ThirdPartyLoginViewModel(deviceType, versionName, osVersion, application, requestContext) as T
}
