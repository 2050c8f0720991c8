/*
 * Recycler adapter for a list of customers. Each one is shown as a panel with a name, a profile
 * image loaded by Coil, and a border whose color shows whether the customer is followed. setData
 * diffs the old and new lists and dispatches updates, while setCustomerList swaps the list without
 * notifying the adapter. A tap on a panel reports the customer id to the registered click
 * listener.
 */
package com.lanvedex.base.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest

import com.lanvedex.androidapp.R
import com.lanvedex.base.model.UserModel
import com.lanvedex.base.views.FontTextView

class CustomerModelAdapter : RecyclerView.Adapter<CustomerModelAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(R.id.customer_panel_container)
        val image: ImageView = itemView.findViewById(R.id.profile_image)
        val name: FontTextView = itemView.findViewById(R.id.customer_name_text)
        /**
         * Handle to the image load last started for this holder. It is kept so that a later bind
         * without an image can cancel it.
         */
        var imageRequest: Disposable? = null
    }

    /**
     * Entries may be null. A null entry binds with an empty name, a grey border, no image, and a
     * click that does nothing.
     */
    var customerList: List<UserModel?> = emptyList()
    private var onCustomerClickListener: FollowingUserAdapter.OnCustomerClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.customer_panel, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = customerList[position]
        holder.name.text = model?.name ?: ""
        if(model?.hasFollow == true) {
            holder.container.setBackgroundResource(R.drawable.round_transparent_button_blue_border)
        } else {
            holder.container.setBackgroundResource(R.drawable.round_transparent_button_grey_border)
        }
        // A null or blank URL takes the else branch. That branch cancels any pending load from a
        // previous bind and clears the image, so a recycled view shows no stale photo.
        if (model?.imageUrl != null && !model.imageUrl.isNullOrBlank()) {
            val imageView = holder.image
            val imageUrl = model.imageUrl
            val loader = Coil.imageLoader(imageView.context)
            val request = ImageRequest.Builder(imageView.context)
                    .data(imageUrl)
                    .target(imageView)
                    .build()
            holder.imageRequest = loader.enqueue(request)
        } else {
            holder.imageRequest?.dispose()
            holder.imageRequest = null
            holder.image.setImageDrawable(null)
        }
        holder.container.setOnClickListener {
            if (model != null) {
                onCustomerClickListener?.onClick(model.customerId)
            }
        }
    }

    override fun getItemCount(): Int {
        return customerList.size
    }

    fun setData(newUserModel: List<UserModel?>) {
        val diffResult = DiffUtil.calculateDiff(CustomerDiffUtil(customerList, newUserModel))
        customerList = newUserModel
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * This does not notify the adapter, so the caller must trigger a refresh for the change to
     * appear.
     */
    internal fun setCustomerList(customerList: List<UserModel?>) {
        this.customerList = customerList
    }

    fun getOnCustomerClickListener(): FollowingUserAdapter.OnCustomerClickListener? {
        return onCustomerClickListener
    }

    fun setOnCustomerClickListener(onCustomerClickListener: FollowingUserAdapter.OnCustomerClickListener?) {
        this.onCustomerClickListener = onCustomerClickListener
    }
}
