package com.lanvedex.androidapp.features.perks.viprewards

import com.lanvedex.androidapp.features.perks.memberdeals.BundleViewModel

/**
 * Represents the different states of the VIP Rewards screen
 */
sealed class VIPRewardsUIState {
    /**
     * Loading state
     */
    object Loading : VIPRewardsUIState()
    
    /**
     * Error state with a message to display
     */
    data class Error(val message: String = "", val showAlert: Boolean = false) : VIPRewardsUIState()
    
    /**
     * Success state
     */
    object Success : VIPRewardsUIState()
    
    /**
     * Claim confirmation dialog state
     */
    data class ShowingConfirmationDialog(val claimData: BundleViewModel.ClaimData) : VIPRewardsUIState()
    
    /**
     * Claim execution dialog state
     */
    data class ShowingExecutionDialog(val claimData: BundleViewModel.ClaimData) : VIPRewardsUIState()
    
    /**
     * Reward has already been claimed
     */
    object AlreadyClaimed : VIPRewardsUIState()
}
