"""Stand-in for TMDB (BuildConfig.TMDB_URL, http://localhost:8712/), which cannot be had here.
Titles and logos come from stubs/data/tmdb.json; images are solid PNGs made on the fly.

  GET 3/trending/<all|movie|tv>/<day|week>?api_key=K   {page, results[...], total_pages, total_results}
  GET 3/<movie|tv>/<id>/images?api_key=K               {id, backdrops, logos[{file_path, iso_639_1}], posters}
  GET t/p/<size>/<file>.png                            an image
  (a missing or wrong api_key -> 401, an unknown title -> 404)
"""
from common import JsonHandler, load_data, png


class TmdbHandler(JsonHandler):
    def handle_request(self, method, path, query, body):
        data = load_data("tmdb.json", self.host)
        parts = path.strip("/").split("/")
        if parts[0] == "t" and path.endswith(".png"):
            return 200, png(parts[-1]), "image/png"
        if parts[0] != "3":
            return 404, {"status_code": 34, "status_message": "The resource you requested could not be found."}
        if query.get("api_key") != data["api_key"]:
            return 401, {"status_code": 7, "status_message": "Invalid API key: You must be granted a valid key."}
        if len(parts) == 4 and parts[1] == "trending" and parts[2] in ("all", "movie", "tv"):
            results = [t for t in data["titles"] if parts[2] in ("all", t["media_type"])]
            return 200, {"page": 1, "results": results, "total_pages": 1, "total_results": len(results)}
        if len(parts) == 4 and parts[1] in ("movie", "tv") and parts[3] == "images":
            title = next((t for t in data["titles"] if t["media_type"] == parts[1] and str(t["id"]) == parts[2]), None)
            if not title:
                return 404, {"status_code": 34, "status_message": "The resource you requested could not be found."}
            logos = [{"file_path": "/logo_%s_%s.png" % (title["id"], lang), "iso_639_1": lang, "width": 500, "height": 200}
                     for lang in title.get("logo_languages", [])]
            return 200, {"id": title["id"], "backdrops": [], "logos": logos, "posters": []}
        return 404, {"status_code": 34, "status_message": "The resource you requested could not be found."}
