/*
 * Declares an empty class, NPSPStateAdapter, with no members.
 */
package com.nornenix.adpter

class NPSPStateAdapter
