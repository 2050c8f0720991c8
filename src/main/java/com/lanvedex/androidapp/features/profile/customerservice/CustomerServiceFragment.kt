/*
 * Fetches the customer service status from the server and shows its message in a single TextView,
 * or a generic error string when the call fails.
 */
package com.lanvedex.androidapp.features.profile.customerservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.base.network.customerService
import com.lanvedex.base.repository.CustomerServiceRepository
import kotlinx.coroutines.launch

/** Customer service: whether the team is there now, as the server words it. */
class CustomerServiceFragment : AudiobooksFragment() {
    override val screenName = "Customer Service"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_customer_service, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout's root must itself be a TextView; otherwise this cast throws.
        val status = view as TextView
        // Launched in the view lifecycle scope, so the request is cancelled along with the view.
        // The result is unwrapped with onSuccess and onFailure, so exactly one of the two branches
        // sets the text.
        viewLifecycleOwner.lifecycleScope.launch {
            CustomerServiceRepository(customerService()).getCustomerServiceStatus()
                .onSuccess { status.text = it.message }
                .onFailure { status.setText(R.string.error_something_went_wrong) }
        }
    }
}
