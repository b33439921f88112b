"""Stand-in for an Xtream panel (the server the user types at login, http://localhost:8711),
which cannot be had here. Users, categories, live channels, movies and series with their episodes
come from stubs/data/panel.json; media are small PCM WAV tones made on the fly.

  GET player_api.php?username=U&password=P              login: {user_info{auth, status, exp_date, ...}, server_info}
                                                        (auth 0 for unknown credentials)
      &action=get_live_categories|get_vod_categories|get_series_categories
      &action=get_live_streams|get_vod_streams|get_series[&category_id=C]   (all, or category C)
      &action=get_series_info&series_id=S               {seasons, info, episodes{"<season>": [...]}}
      &action=get_vod_info&vod_id=V                     {info, movie_data}
      (an action with bad credentials -> 401)
  GET live/<U>/<P>/<stream_id>.<ext>                    a channel's stream
  GET movie/<U>/<P>/<stream_id>.<ext>                   a movie
  GET series/<U>/<P>/<episode_id>.<ext>                 an episode
      (bad credentials -> 403, unknown id or a movie marked "missing" -> 404; a movie's or an
      episode's tone lasts 5 minutes, a channel's 1 s)
  GET images/<name>.png                                 a solid placeholder image
Like real panels, it sends many numbers as text.
"""
import time

from common import PANEL_PORT, JsonHandler, load_data, png, wav


def _user(data, username, password):
    return next((u for u in data["users"] if u["username"] == username and u["password"] == password), None)


def _in_category(items, query):
    category = query.get("category_id")
    return [i for i in items if not category or str(i["category_id"]) == category]


def _live(data, host):
    return [dict(c, num=n + 1, stream_type="live", stream_icon="http://%s:%d/images/live_%s.png" % (host, PANEL_PORT, c["stream_id"]),
                 added="1700000000", custom_sid="", tv_archive=0, direct_source="", tv_archive_duration=0)
            for n, c in enumerate(data["live"])]


def _movies(data, host):
    return [dict({k: v for k, v in m.items() if k not in ("plot", "missing")}, num=n + 1, stream_type="movie", rating=str(m["rating"]),
                 stream_icon="http://%s:%d/images/movie_%s.png" % (host, PANEL_PORT, m["stream_id"]), added="1700000000", direct_source="")
            for n, m in enumerate(data["movies"])]


def _series(data, host):
    return [dict({k: v for k, v in s.items() if k != "seasons"}, num=n + 1, rating=str(s["rating"]),
                 cover="http://%s:%d/images/series_%s.png" % (host, PANEL_PORT, s["series_id"]),
                 backdrop_path=["http://%s:%d/images/backdrop_%s.png" % (host, PANEL_PORT, s["series_id"])])
            for n, s in enumerate(data["series"])]


def _episodes(series, host):
    out = {}
    for season, episodes in series["seasons"].items():
        out[season] = [{"id": str(e["id"]), "episode_num": str(n + 1), "title": "%s - S%02dE%02d - %s" % (series["name"], int(season), n + 1, e["title"]),
                        "container_extension": "mp4", "season": int(season), "direct_source": "",
                        "info": {"movie_image": "http://%s:%d/images/episode_%s.png" % (host, PANEL_PORT, e["id"]), "plot": e.get("plot", ""),
                                 "duration_secs": "300", "duration": "00:05:00", "rating": "7.0"}}
                       for n, e in enumerate(episodes)]
    return out


class PanelHandler(JsonHandler):
    def handle_request(self, method, path, query, body):
        data = load_data("panel.json", self.host)
        if path == "/player_api.php":
            return self.player_api(data, query)
        parts = path.strip("/").split("/")
        if len(parts) == 4 and parts[0] in ("live", "movie", "series"):
            kind, username, password, name = parts
            if not _user(data, username, password):
                return 403, {"error": "invalid credentials"}
            stream_id = name.rsplit(".", 1)[0]
            known = {"live": [str(c["stream_id"]) for c in data["live"]],
                     "movie": [str(m["stream_id"]) for m in data["movies"] if not m.get("missing")],
                     "series": [str(e["id"]) for s in data["series"] for eps in s["seasons"].values() for e in eps]}[kind]
            if stream_id not in known:
                return 404, {"error": "unknown stream"}
            return 200, wav(kind + stream_id, 1 if kind == "live" else 300), "audio/wav"
        if path.startswith("/images/") and path.endswith(".png"):
            return 200, png(path), "image/png"
        return 404, {"error": "not found"}

    def player_api(self, data, query):
        user = _user(data, query.get("username"), query.get("password"))
        action = query.get("action")
        if not user:
            return (401 if action else 200), {"user_info": {"auth": 0}}
        host = self.host
        if not action:
            now = int(time.time())
            return 200, {"user_info": {"username": user["username"], "password": user["password"], "message": "", "auth": 1,
                                       "status": user["status"], "exp_date": str(user["exp_date"]), "is_trial": "0", "active_cons": "0",
                                       "created_at": "1700000000", "max_connections": str(user["max_connections"]),
                                       "allowed_output_formats": ["m3u8", "ts"]},
                         "server_info": {"url": host, "port": str(PANEL_PORT), "server_protocol": "http", "timezone": "America/Sao_Paulo",
                                         "timestamp_now": now, "time_now": time.strftime("%Y-%m-%d %H:%M:%S")}}
        if action in ("get_live_categories", "get_vod_categories", "get_series_categories"):
            return 200, data["categories"][action[4:-len("_categories")]]
        if action == "get_live_streams":
            return 200, _in_category(_live(data, host), query)
        if action == "get_vod_streams":
            return 200, _in_category(_movies(data, host), query)
        if action == "get_series":
            return 200, _in_category(_series(data, host), query)
        if action == "get_series_info":
            series = next((s for s in data["series"] if str(s["series_id"]) == query.get("series_id")), None)
            if not series:
                return 200, {"seasons": [], "info": None, "episodes": []}
            info = next(s for s in _series(data, host) if s["series_id"] == series["series_id"])
            return 200, {"seasons": [{"season_number": int(k), "name": "Temporada " + k} for k in series["seasons"]],
                         "info": info, "episodes": _episodes(series, host)}
        if action == "get_vod_info":
            movie = next((m for m in _movies(data, host) if str(m["stream_id"]) == query.get("vod_id")), None)
            if not movie:
                return 200, {}
            plot = next(m.get("plot", "") for m in data["movies"] if m["stream_id"] == movie["stream_id"])
            return 200, {"info": {"name": movie["name"], "plot": plot, "movie_image": movie["stream_icon"], "rating": movie["rating"]},
                         "movie_data": movie}
        return 400, {"error": "unknown action"}
