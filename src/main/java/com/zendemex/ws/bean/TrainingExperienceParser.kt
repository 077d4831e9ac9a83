/*
 * One training entry: organization, start and end, album name, duration type, images, counted
 * hours and status.
 */
package com.zendemex.ws.bean

data class TrainingExperienceParser(
    val organizationName: String?,
    val startTime: Long,
    val endTime: Long,
    val albumName: String?,
    val serviceDurationType: String?,
    val images: List<String>,
    val countHours: String?,
    val status: String?
)
