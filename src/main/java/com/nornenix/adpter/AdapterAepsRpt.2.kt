package com.nornenix.adpter

// Reports whether the whole string matches the pattern
private fun String.matches(regex: String): Boolean {
    // A new Regex is compiled on every call, and the pattern must match the entire receiver, not
    // just a substring of it.
    return Regex(regex).matches(this)
}
