package com.solrotec;

/**
 * A child row of the commission list (a service under a group); CommisionActivity only keeps the
 * lists of them, it sets no values.
 */
public class ComissionchildGese {
}
