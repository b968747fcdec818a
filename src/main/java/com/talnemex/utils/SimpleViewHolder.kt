/*
 * A minimal RecyclerView holder that exposes its item view as viewItem.
 */
package com.talnemex.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(val viewItem: View) : RecyclerView.ViewHolder(viewItem)
