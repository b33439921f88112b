/*
 * Streams a series' info as Loading, then one result for each upstream Success or Error, and
 * stores episodes along the way. On success it syncs tracking data and upserts every episode that
 * has a usable id, then re-emits the response. An upstream error that still carries data is passed
 * on as success. Without an Xtream config it emits an error and never calls the remote source.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

private suspend fun XtreamContentRepository.emitSeriesInfo(seriesId: Int, collector: FlowCollector<Resource<SeriesInfoResponse>>) {
        collector.emit(Resource.Loading())
        val config = getXtreamConfig()
        if (config != null) {
            remoteDataSource.getSeriesInfo(config, seriesId)
                .collect { res ->
                    when (res) {
                        is Resource.Success -> {
                            val response = res.data
                            if (response != null) {
                                serieTrackingRepository.syncInfo(seriesId, response)
                                response.episodes.values.flatten().forEach { ep ->
                                    val id = ep.id.toIntOrNull() ?: ep.key.toIntOrNull() ?: 0
                                    if (id != 0) {
                                        // Each episode is upserted in its own single-item call. A
                                        // rating that does not parse as a number is stored as 0.0.
                                        episodeDao.upsertAll(listOf(
                                            EpisodeObj(
                                                sourceOrigin = SourceOrigin.XTREAM,
                                                episodeId = id,
                                                seriesId = seriesId,
                                                title = ep.title,
                                                season = ep.season.toString(),
                                                episodeNum = ep.episodeNum,
                                                rating = ep.info?.rating?.toDoubleOrNull() ?: 0.0,
                                                containerExtension = ep.containerExtension,
                                                directSource = ep.directSource,
                                                episodeCover = ep.info?.cover_big
                                            )
                                        ))
                                    }
                                }
                                // Emitted only after every episode upsert has finished.
                                collector.emit(Resource.Success(response))
                            } else collector.emit(Resource.Error("Erro ao buscar temporadas"))
                        }
                        is Resource.Error -> {
                            // Stale data carried by an error is surfaced as Success and is not
                            // written to the stores.
                            if (res.data != null) collector.emit(Resource.Success(res.data))
                            else collector.emit(Resource.Error(res.message ?: "Erro de rede"))
                        }
                        is Resource.Loading -> {}
                    }
                }
        } else collector.emit(Resource.Error("Configuração Xtream não encontrada", null))
    }
