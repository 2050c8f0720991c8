package com.lanvedex.base.adapters

import androidx.recyclerview.widget.DiffUtil
import com.lanvedex.base.model.UserModel

/** Rows are the same customer when the customer ids match; they are unchanged when all fields match. */
class CustomerDiffUtil(private val oldList: List<UserModel?>, private val newList: List<UserModel?>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition]?.customerId == newList[newItemPosition]?.customerId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]
}
