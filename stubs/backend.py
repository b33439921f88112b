"""Stand-in for the app's own backend (BuildConfig.BACKEND_URL, http://localhost:8710/), which
cannot be had here. It answers from stubs/data and keeps what clients post in memory.

Endpoints (the app's clients use the same paths):
  GET  api/branding.php                     branding (data/branding.json, with the fields last published)
  POST api/branding.php                     publish branding fields over data/branding.json ({} restores it)
  GET  api/app_update.php                   newest app version {versionCode, versionName, apkUrl}
  POST api/app_update.php                   publish a newer version (same JSON); replaces the record
  GET  api/device_provision.php?mac=M       {success, found, accounts[{username,password,serverUrl,serverName}]}
                                            for MAC M (data/provision.json plus synced devices);
                                            no mac -> {"error": ...}
  POST api/device_sync.php                  {mac, serverUrl, serverName, username, password}: provisions
                                            the MAC with that account -> {success, message}
  POST api/device_register.php              {username, password, mac}: records the device -> {success, message}
  POST api/device_provision_delete.php      {mac|deviceId, username, serverUrl}: removes that account
                                            from the MAC's provisioning -> {success, error?}
  GET  api/devices.php?username=U           devices registered or synced for user U
  GET  api/notifications.php?mac=M          notifications (data/notifications.json) for every device or for M
  POST api/favorites_backup.php             {user_key, mac_address, favorites[...]}: stores the backup
                                            -> {success, message, user_key, favorites_count, timestamp}
  GET  api/favorites_backup.php?user_key=K  {success, has_backup, favorites}
  POST api/login_report.php                 a login report -> {success, message}
  GET  api/login_report.php                 {reports: [...]} as received
  GET  images/<name>.png                    a solid placeholder image
  GET  web/<page>.php                       the web views' HTML page <page> (data/pages.json); with
                                            webview_token and webview_ts it must be their HMAC-SHA256
                                            (key WEBVIEW_KEY, text "<ts>:webview"), else 403
  GET  downloads/<name>.apk                 a published app package (placeholder bytes, 256 KB)
"""
import hashlib
import hmac
import html
import threading
import time

from common import JsonHandler, load_data, png

_lock = threading.Lock()
_update = {}          # the published app version, when one was posted
_provisions = {}      # MAC -> [account], as synced by devices
_removed = set()      # (MAC, username, serverUrl) taken off the provisioning
_devices = []         # device registrations and syncs
_backups = {}         # user_key -> backup
_reports = []         # login reports
_branding = {}        # published branding fields
WEBVIEW_KEY = b"YOUR_API_SECRET_KEY"  # the key DashboardViewModel signs the web views' token with


def _mac(value):
    return (value or "").strip().upper()


def _provisioned(mac, host):
    accounts = [a for a in load_data("provision.json", host).get(mac, [])]
    for extra in _provisions.get(mac, []):
        accounts = [a for a in accounts if (a["username"], a["serverUrl"]) != (extra["username"], extra["serverUrl"])]
        accounts.append(extra)
    return [a for a in accounts if (mac, a["username"], a["serverUrl"].rstrip("/")) not in _removed]


class BackendHandler(JsonHandler):
    def handle_request(self, method, path, query, body):
        body = body if isinstance(body, dict) else {}
        route = (method if method != "HEAD" else "GET", path.lstrip("/"))
        with _lock:
            if route == ("GET", "api/branding.php"):
                return 200, dict(load_data("branding.json", self.host), **_branding)
            if route == ("POST", "api/branding.php"):
                _branding.clear()
                _branding.update(body)
                return 200, {"success": True, "message": "published"}
            if route == ("GET", "api/app_update.php"):
                return 200, _update or load_data("app_update.json", self.host)
            if route == ("POST", "api/app_update.php"):
                if not isinstance(body.get("versionCode"), int):
                    return 400, {"error": "versionCode required"}
                _update.clear()
                _update.update(body)
                return 200, {"success": True, "message": "published"}
            if route == ("GET", "api/device_provision.php"):
                mac = _mac(query.get("mac"))
                if not mac:
                    return 400, {"error": "mac required"}
                accounts = _provisioned(mac, self.host)
                return 200, {"success": True, "found": bool(accounts), "accounts": accounts}
            if route == ("POST", "api/device_sync.php"):
                mac = _mac(body.get("mac"))
                if not (mac and body.get("serverUrl") and body.get("username")):
                    return 400, {"success": False, "error": "mac, serverUrl and username required"}
                account = {k: body.get(k, "") for k in ("username", "password", "serverUrl", "serverName")}
                _removed.discard((mac, account["username"], account["serverUrl"].rstrip("/")))
                _provisions[mac] = [a for a in _provisions.get(mac, []) if (a["username"], a["serverUrl"]) != (account["username"], account["serverUrl"])] + [account]
                _devices.append({"mac": mac, "username": account["username"], "serverUrl": account["serverUrl"], "at": int(time.time())})
                return 200, {"success": True, "message": "Dispositivo sincronizado"}
            if route == ("POST", "api/device_register.php"):
                mac = _mac(body.get("mac"))
                if not (mac and body.get("username")):
                    return 400, {"success": False, "error": "mac and username required"}
                _devices.append({"mac": mac, "username": body["username"], "at": int(time.time())})
                return 200, {"success": True, "message": "Dispositivo registrado"}
            if route == ("POST", "api/device_provision_delete.php"):
                mac = _mac(body.get("mac") or body.get("deviceId"))
                key = (mac, body.get("username", ""), (body.get("serverUrl") or "").rstrip("/"))
                if not any((mac, a["username"], a["serverUrl"].rstrip("/")) == key for a in _provisioned(mac, self.host)):
                    return 200, {"success": False, "error": "Provisionamento não encontrado"}
                _removed.add(key)
                return 200, {"success": True}
            if route == ("GET", "api/devices.php"):
                return 200, [d for d in _devices if d["username"] == query.get("username")]
            if route == ("GET", "api/notifications.php"):
                mac = _mac(query.get("mac"))
                return 200, [n for n in load_data("notifications.json", self.host) if _mac(n.get("mac")) in ("", mac)]
            if route == ("POST", "api/favorites_backup.php"):
                key = body.get("user_key")
                if not key or not isinstance(body.get("favorites"), list):
                    return 400, {"success": False, "error": "user_key and favorites required"}
                now = int(time.time())
                _backups[key] = dict(body, favorites_count=len(body["favorites"]), updated_at=time.strftime("%Y-%m-%d %H:%M:%S"))
                return 200, {"success": True, "message": "Backup salvo", "user_key": key,
                             "favorites_count": len(body["favorites"]), "timestamp": now}
            if route == ("GET", "api/favorites_backup.php"):
                key = query.get("user_key")
                if not key:
                    return 400, {"success": False, "error": "user_key required"}
                backup = _backups.get(key)
                return 200, {"success": True, "has_backup": backup is not None, "favorites": backup["favorites"] if backup else None}
            if route == ("POST", "api/login_report.php"):
                _reports.append(dict(body, received_at=int(time.time())))
                return 200, {"success": True, "message": "ok"}
            if route == ("GET", "api/login_report.php"):
                return 200, {"reports": _reports}
            if route[0] == "GET" and path.startswith("/downloads/") and path.endswith(".apk"):
                return 200, (path.encode() * (262144 // len(path) + 1))[:262144], "application/vnd.android.package-archive"
            if route[0] == "GET" and path.startswith("/images/") and path.endswith(".png"):
                return 200, png(path), "image/png"
            if route[0] == "GET" and path.startswith("/web/") and path.endswith(".php"):
                page = load_data("pages.json", self.host).get(path[5:-4])
                ts, token = query.get("webview_ts", ""), query.get("webview_token")
                if token is not None and not hmac.compare_digest(token, hmac.new(WEBVIEW_KEY, (ts + ":webview").encode(), hashlib.sha256).hexdigest()):
                    return 403, b"<html><body>Token inv\xc3\xa1lido</body></html>", "text/html; charset=utf-8"
                if page is None:
                    return 404, {"error": "not found"}
                items = "".join("<li>%s</li>" % html.escape(i) for i in page["items"])
                return 200, ("<html><head><title>%s</title></head><body><h1>%s</h1><ul>%s</ul></body></html>"
                             % ((html.escape(page["title"]),) * 2 + (items,))).encode(), "text/html; charset=utf-8"
        return 404, {"error": "not found"}
