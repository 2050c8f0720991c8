/*
 * Holds the name text, follow label and profile image of one inflated user row, looked up once so
 * FollowingUserAdapter can rebind them on recycle.
 */
package com.lanvedex.base.adapters

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.lanvedex.androidapp.R
import com.lanvedex.base.views.FollowLabel
import com.lanvedex.base.views.FontTextView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var nameTextView: FontTextView = itemView.findViewById(R.id.name_text)
    var followLabel: FollowLabel = itemView.findViewById(R.id.label_follow)
    var profileImageView: ImageView = itemView.findViewById(R.id.image_profile)
}
