package com.payu.ui.model.models

/**
 * Title, text and optional picture of a tooltip.
 */
class ToolTipModel(val title: String, val description: String, val image: Int?)
