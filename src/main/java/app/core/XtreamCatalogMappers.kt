/*
 * Maps the panel's category, channel, movie and series entries into the stored catalogue's
 * builder-made records, and maps a stored channel back into the live screens' Channel. Optional
 * channel, movie and series strings are stored as empty strings. On the way back, an empty icon or
 * EPG channel id becomes null again.
 */
package app.core

import com.torbevio.cbplayer.core.cache.XtreamCatalogCategory
import com.torbevio.cbplayer.core.cache.XtreamCatalogChannel
import com.torbevio.cbplayer.core.cache.XtreamCatalogMovie
import com.torbevio.cbplayer.core.cache.XtreamCatalogSeries

/** The catalog sync's mapping of the panel's entries into the stored catalogue. */
fun XtreamCategoryDto.toCatalogCategory(): XtreamCatalogCategory = XtreamCatalogCategory.newBuilder()
    .setCategoryId(categoryId).setCategoryName(categoryName).setParentId(parentId).build()

/**
 * A channel with no logo, category or EPG id is stored with empty strings in those fields.
 */
fun XtreamLiveStreamDto.toCatalogChannel(): XtreamCatalogChannel = XtreamCatalogChannel.newBuilder()
    .setStreamId(streamId).setName(name).setStreamIcon(logo.orEmpty()).setCategoryId(categoryId.orEmpty())
    .setEpgChannelId(epgChannelId.orEmpty()).build()

fun XtreamVodStreamDto.toCatalogMovie(): XtreamCatalogMovie = XtreamCatalogMovie.newBuilder()
    .setStreamId(streamId).setTitle(name).setStreamIcon(posterUrl.orEmpty()).setCategoryId(categoryId.orEmpty())
    .setContainerExtension(containerExtension.orEmpty()).setRating(rating).build()

/**
 * Like the movie mapping, this stores the panel's name as the title, and findMatchFor compares
 * titles against that field.
 */
fun XtreamSeriesDto.toCatalogSeries(): XtreamCatalogSeries = XtreamCatalogSeries.newBuilder()
    .setSeriesId(seriesId).setTitle(name).setCover(cover.orEmpty()).setCategoryId(categoryId.orEmpty())
    .setPlot(plot.orEmpty()).setRating(rating).build()

/** A stored channel as the live screens show it. */
fun XtreamCatalogChannel.toChannel(): Channel =
    Channel(streamId = streamId, name = name, logo = streamIcon.ifEmpty { null }, categoryId = categoryId, epgChannelId = epgChannelId.ifEmpty { null })
