"""Shared parts of the stand-in servers (see run.py): a JSON request handler, the data files
under stubs/data, and the small media the servers make on the fly (solid PNG images, PCM WAV tones).
Python 3 standard library only."""
import io
import json
import math
import os
import struct
import wave
import zlib
from http.server import BaseHTTPRequestHandler
from urllib.parse import parse_qs, urlparse

DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
BACKEND_PORT, PANEL_PORT, TMDB_PORT, TUNNEL_PORT = 8710, 8711, 8712, 8713


def load_data(name, host="localhost"):
    """Reads stubs/data/<name>; "{host}" in it becomes the host the client asked for."""
    with open(os.path.join(DATA_DIR, name), encoding="utf-8") as f:
        return json.loads(f.read().replace("{host}", host))


def png(seed, width=64, height=36):
    """A solid-colour PNG; the colour follows from the seed text, so each image is told apart."""
    h = zlib.crc32(seed.encode())
    rgb = bytes([64 + (h & 0x7F), 64 + ((h >> 8) & 0x7F), 64 + ((h >> 16) & 0x7F)])
    raw = b"".join(b"\x00" + rgb * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def wav(seed, seconds=1.0, rate=8000):
    """A mono 8-bit PCM WAV tone (about 8 KB a second); the pitch follows from the seed text."""
    freq = 220 + zlib.crc32(seed.encode()) % 660
    second = bytes(int(128 + 100 * math.sin(2 * math.pi * freq * i / rate)) for i in range(rate))
    frames = (second * math.ceil(seconds))[:int(rate * seconds)]
    out = io.BytesIO()
    with wave.open(out, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(rate)
        w.writeframes(frames)
    return out.getvalue()


class JsonHandler(BaseHTTPRequestHandler):
    """Dispatches GET/POST to handle(method, path, query, body); handle returns
    (status, value) where value is JSON-able, or (status, bytes, content type)."""
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        if os.environ.get("STUBS_VERBOSE"):
            super().log_message(fmt, *args)

    @property
    def host(self):
        return (self.headers.get("Host") or "localhost").rsplit(":", 1)[0]

    def _dispatch(self, method):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        try:
            body = json.loads(raw) if raw else None
        except ValueError:
            body = None
        result = self.handle_request(method, url.path, query, body)
        status, value = result[0], result[1]
        if isinstance(value, bytes):
            data, ctype = value, result[2]
        else:
            data, ctype = json.dumps(value).encode(), "application/json; charset=utf-8"
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if method != "HEAD":
            self.wfile.write(data)

    def do_GET(self):
        self._dispatch("GET")

    def do_HEAD(self):
        self._dispatch("HEAD")

    def do_POST(self):
        self._dispatch("POST")

    def handle_request(self, method, path, query, body):
        raise NotImplementedError
