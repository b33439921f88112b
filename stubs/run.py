"""Starts the stand-in servers on this machine and serves until stopped (Ctrl-C or SIGTERM):
  the app's backend   http://localhost:8710/  (backend.py)
  an Xtream panel     http://localhost:8711/  (panel.py)
  TMDB                http://localhost:8712/  (tmdb.py)
  WireGuard tunnel    http://localhost:8713/  (tunnel.py)
Usage: python3 stubs/run.py       (STUBS_VERBOSE=1 logs each request; a port already taken is skipped)
"""
import os
import signal
import sys
import threading
from http.server import ThreadingHTTPServer

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))

from backend import BackendHandler  # noqa: E402
from common import BACKEND_PORT, PANEL_PORT, TMDB_PORT, TUNNEL_PORT  # noqa: E402
from panel import PanelHandler  # noqa: E402
from tmdb import TmdbHandler  # noqa: E402
from tunnel import TunnelHandler  # noqa: E402


def main():
    servers = []
    for port, handler in ((BACKEND_PORT, BackendHandler), (PANEL_PORT, PanelHandler), (TMDB_PORT, TmdbHandler),
                          (TUNNEL_PORT, TunnelHandler)):
        try:
            servers.append(ThreadingHTTPServer(("127.0.0.1", port), handler))
        except OSError:
            print("stubs: port %d is taken, left as it is" % port, flush=True)
    for server in servers:
        server.daemon_threads = True
        threading.Thread(target=server.serve_forever, daemon=True).start()
    print("stubs: backend :%d, panel :%d, tmdb :%d, tunnel :%d" % (BACKEND_PORT, PANEL_PORT, TMDB_PORT, TUNNEL_PORT), flush=True)
    stop = threading.Event()
    signal.signal(signal.SIGTERM, lambda *_: stop.set())
    try:
        stop.wait()
    except KeyboardInterrupt:
        pass
    for server in servers:
        server.shutdown()


if __name__ == "__main__":
    main()
