/*
 * Immutable holder for a caption, display value, icon identifier and icon rotation.
 */
package com.zenvilio.balaton.model

data class ConditionInfo(
        val caption: String,
        val value: String,
        val iconIdentifier: Int,
        val iconRotation: Int)
