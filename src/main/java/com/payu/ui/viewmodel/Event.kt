package com.payu.ui.viewmodel

/**
 * A one-off signal handed from a view model to its screen (refresh the banks, submit the form).
 */
class Event
