/*
 * Shows the deals from the activity-scoped MemberDealsViewModel. On a tap it stores the tapped
 * deal as selectedDeal and opens BundleFragment or BOGOFragment, which read the deal from that
 * same view model. The UI follows the view model's state while the view is at least started, and
 * each onViewCreated asks for the deals again.
 */
package com.lanvedex.androidapp.features.perks.memberdeals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.navigation.FragmentNavigator
import kotlinx.coroutines.launch

/** The member deals (promotions/getMemberDeals); a tap opens the deal's books. */
class MemberDealsFragment : AudiobooksFragment() {
    override val screenName: String = "Member Deals"

    private val viewModel: MemberDealsViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_member_deals, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = view.findViewById<TextView>(R.id.member_deals_message)
        val adapter = MemberDealsAdapter(object : MemberDealsAdapter.OnClickListener {
            override fun onClick(caller: View, position: Int) {
                // The position indexes viewModel.deals, the list the adapter was given on the last
                // success.
                val deal = viewModel.deals[position]
                // The selection has to be stored before navigating, because the next screen reads
                // it when it builds its view. Only a type of exactly "Bundle" opens the bundle
                // page; any other type opens the BOGO page.
                viewModel.selectedDeal = deal
                (activity as? FragmentNavigator)?.navigateTo(if (deal.promotionType == "Bundle") BundleFragment() else BOGOFragment())
            }
        })
        view.findViewById<RecyclerView>(R.id.member_deals_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle stops collecting when the view drops below started and starts
            // collecting again on return.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    when (state) {
                        MemberDealsUIState.Loading -> message.visibility = View.GONE
                        MemberDealsUIState.Success -> {
                            adapter.dealsList = viewModel.deals
                            adapter.notifyDataSetChanged()
                            // The no-deals text is set again each time because an error may have
                            // replaced it. It shows only when the list is empty.
                            message.setText(R.string.no_member_deals)
                            message.visibility = if (viewModel.deals.isEmpty()) View.VISIBLE else View.GONE
                        }
                        is MemberDealsUIState.Error -> {
                            message.text = state.message.ifBlank { getString(R.string.error_something_went_wrong) }
                            message.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        viewModel.requestMemberDeals()
    }
}
