/*
 * Shows one perks page at a time in a child container. The page is picked in show from the account
 * type, the requested tab and the deals feature check. The tab views set their own visibility and
 * call show, and the first tab comes from the arguments as an enum name.
 */
package com.lanvedex.androidapp.features.perks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.navigation.NavigationTab
import com.lanvedex.androidapp.core.tabs.TabbedFragment
import com.lanvedex.androidapp.features.perks.memberdeals.MemberDealsFragment
import com.lanvedex.androidapp.features.perks.viprewards.VIPRewardsFragment
import com.lanvedex.base.helpers.AccountHelper
import com.lanvedex.base.preferences.FeatureCheck
import com.lanvedex.navigation.Tab

/**
 * Root of the Perks tab: VIP rewards, and member deals when the server shows deals, one at a time.
 * Enterprise members get their company's perks instead.
 */
open class PerksFragment : TabbedFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_perks, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val enterprise = AccountHelper.isEnterpriseAccount()
        view.findViewById<View>(R.id.perks_tab_vip_rewards).apply {
            visibility = if (enterprise) View.GONE else View.VISIBLE
            setOnClickListener { show(NavigationTab.VIPRewards) }
        }
        view.findViewById<View>(R.id.perks_tab_member_deals).apply {
            visibility = if (!enterprise && FeatureCheck.shouldShowDeals()) View.VISIBLE else View.GONE
            setOnClickListener { show(NavigationTab.MemberDeals) }
        }
        // valueOf turns the stored name back into a tab and throws on a name outside
        // NavigationTab. With no argument, show gets null and falls back to VIP rewards unless the
        // account is an enterprise one.
        if (childFragmentManager.fragments.isEmpty()) show(arguments?.getString(KEY_TAB)?.let { NavigationTab.valueOf(it) })
    }

    private fun show(tab: NavigationTab?) {
        // Enterprise beats any tab. Member deals pass the feature check again here, so a
        // MemberDeals request with deals turned off shows VIP rewards. The second value is the tab
        // view id used as the tag, and it is null for enterprise.
        val (fragment, shown) = when {
            AccountHelper.isEnterpriseAccount() || tab == NavigationTab.EnterpriseDeals -> EnterprisePerksFragment() to null
            tab == NavigationTab.MemberDeals && FeatureCheck.shouldShowDeals() -> MemberDealsFragment() to R.id.perks_tab_member_deals
            else -> VIPRewardsFragment.newInstance() to R.id.perks_tab_vip_rewards
        }
        childFragmentManager.beginTransaction().replace(R.id.perks_tab_content, fragment, shown?.toString()).commit()
    }

    companion object {
        private const val KEY_TAB = "tab"

        /**
         * A Tab that is not a NavigationTab is stored as null.
         */
        fun newInstance(tab: Tab?) = PerksFragment().apply { arguments = bundleOf(KEY_TAB to (tab as? NavigationTab)?.name) }
    }
}
