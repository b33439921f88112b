"""Stand-in for the WireGuard tunnel, a device-level service that cannot run here: what the
VpnService's WireGuard backend does on a device (bring the interface up from a wg-quick
configuration, handshake with the peer, send keep-alives, take it down). It answers at the
configuration's endpoint (http://localhost:8713/), checks the configuration and keeps each
tunnel's state in memory, keyed by the interface's address.

Endpoints (POST bodies are {"config": "<wg-quick text>"}):
  POST up         needs [Interface] PrivateKey and Address and a [Peer] with PublicKey (keys are 32
                  bytes in base64) -> {state: "UP", address}; else 400 {error}
  POST keepalive  -> {state: "UP", keepalives} for a tunnel that is up; else 409 {error}
  POST down       -> {state: "DOWN"}
  GET  status?address=A  -> {state, keepalives}
"""
import base64
import binascii
import threading

from common import JsonHandler

_lock = threading.Lock()
_tunnels = {}   # interface address -> {"state", "keepalives"}


def _parse(text):
    """The wg-quick sections: {"interface": {key: value}, "peer": {...}} with lower-case keys."""
    sections, current = {}, None
    for line in (text or "").splitlines():
        line = line.split("#", 1)[0].strip()
        if line.startswith("[") and line.endswith("]"):
            current = sections.setdefault(line[1:-1].strip().lower(), {})
        elif "=" in line and current is not None:
            key, value = line.split("=", 1)
            current[key.strip().lower()] = value.strip()
    return sections


def _key(value):
    try:
        return len(base64.b64decode(value or "", validate=True)) == 32
    except (binascii.Error, ValueError):
        return False


class TunnelHandler(JsonHandler):
    def handle_request(self, method, path, query, body):
        path = path.strip("/")
        with _lock:
            if (method, path) in (("GET", "status"), ("HEAD", "status")):
                return 200, _tunnels.get(query.get("address"), {"state": "DOWN", "keepalives": 0})
            if method != "POST":
                return 404, {"error": "not found"}
            config = _parse((body or {}).get("config") if isinstance(body, dict) else None)
            interface, peer = config.get("interface", {}), config.get("peer", {})
            address = interface.get("address")
            if path == "up":
                if not address or not _key(interface.get("privatekey")) or not _key(peer.get("publickey")):
                    return 400, {"error": "configuração WireGuard inválida"}
                _tunnels[address] = {"state": "UP", "keepalives": 0}
                return 200, {"state": "UP", "address": address}
            if path == "keepalive":
                tunnel = _tunnels.get(address)
                if not tunnel or tunnel["state"] != "UP":
                    return 409, {"error": "túnel desligado"}
                tunnel["keepalives"] += 1
                return 200, tunnel
            if path == "down":
                if address in _tunnels:
                    _tunnels[address]["state"] = "DOWN"
                return 200, {"state": "DOWN"}
        return 404, {"error": "not found"}
