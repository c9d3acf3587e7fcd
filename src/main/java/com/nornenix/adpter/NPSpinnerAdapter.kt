package com.nornenix.adpter

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Spinner adapter for plain option labels, drawn in the row layout's text view.
 */
class NPSpinnerAdapter(context: Context, resource: Int, textViewResourceId: Int, objects: List<String?>) :
    ArrayAdapter<String?>(context, resource, textViewResourceId, objects)
