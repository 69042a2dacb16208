/*
 * One key and value for a stat event; values are strings, so numbers are converted first.
 */
package com.kit.stats

data class StatParam(val key: String, val value: String)
