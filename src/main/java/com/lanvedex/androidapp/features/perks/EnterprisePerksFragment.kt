/*
 * Inflates a fixed layout through its view binding and keeps no reference to it; beyond that it
 * only names its screen.
 */
package com.lanvedex.androidapp.features.perks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvedex.androidapp.app.databinding.FragmentEnterprisePerksBinding
import com.lanvedex.androidapp.core.AudiobooksFragment

/** The perks an enterprise member gets through their company. */
class EnterprisePerksFragment : AudiobooksFragment() {
    override val screenName: String = "Enterprise Perks"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentEnterprisePerksBinding.inflate(inflater, container, false).root
}
