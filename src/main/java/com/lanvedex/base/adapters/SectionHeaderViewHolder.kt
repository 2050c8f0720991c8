/*
 * Holds a section header row and looks up its header_text view once, when the holder is made.
 */
package com.lanvedex.base.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.R

/** Holder for a follow_section_title row. */
class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val headerTextView: TextView = itemView.findViewById(R.id.header_text)
}
