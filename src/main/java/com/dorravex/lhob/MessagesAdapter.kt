/*
 * Adapts a list of MessageModel to a RecyclerView: each model's type is returned as the view type,
 * and onCreateViewHolder inflates the row layout from that type.
 */
package com.dorravex.lhob

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

// Shows each message's text: sent messages from item_sent, replies from item_reply.
class MessagesAdapter(private val messagesList: List<MessageModel>) :
    RecyclerView.Adapter<MessagesAdapter.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemViewType(position: Int): Int = messagesList[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Only type 0 gets item_sent; every other value, not just 1, gets item_reply.
        val layout = if (viewType == 0) R.layout.item_sent else R.layout.item_reply
        // Each layout's root must be a TextView, or the cast throws.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false) as TextView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text.setText(messagesList[position].text)
    }

    override fun getItemCount(): Int = messagesList.size
}
