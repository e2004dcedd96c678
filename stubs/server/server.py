# Local stand-in for the app's content CDN, image hosts and articles API, used by the tests and by
# the README's start command. Own code, Python 3 standard library only.
"""Stand-in server for the app's fixed URLs (stdlib only; run as root, binds 127.0.0.1:80 and :443).

Start from the repo root: `python3 stubs/server/server.py [--ready-file F]`; it prints READY (and
writes F) once both ports listen, and stops on SIGTERM or Ctrl-C. At each start it makes a fresh
self-signed certificate for every host in stubs/hosts plus 127.0.0.1, and stubs/.run/trust.p12
(PKCS12, password changeit) holding only it; run the app's JVM with -Djdk.net.hosts.file=stubs/hosts
-Djavax.net.ssl.trustStore=stubs/.run/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit
-Djavax.net.ssl.trustStoreType=PKCS12. Any host gets stubs/server/www/<host>/<path>, else www/<path>;
<dir>.zip is zipped on the fly from folder <dir>, whose files are also served beside it.
api.recipes.example/articles/* is computed from stubs/server/articles.json. Logs: method host path -> status.
"""
import argparse
import io
import json
import mimetypes
import os
import signal
import ssl
import subprocess
import sys
import threading
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
STUBS = os.path.dirname(HERE)
RUN = os.path.join(STUBS, ".run")
WWW = os.path.join(HERE, "www")
ARTICLES = os.path.join(HERE, "articles.json")
API_HOST = "api.recipes.example"
PASSWORD = "changeit"

counts = {"opened": {}, "liked": {}}
counts_lock = threading.Lock()


def hosts():
    names = []
    with open(os.path.join(STUBS, "hosts"), encoding="utf-8") as f:
        for line in f:
            fields = line.split("#", 1)[0].split()
            names += [n for n in fields[1:] if n not in names]
    return names


def run(*cmd):
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        sys.exit("failed: %s\n%s%s" % (" ".join(cmd), p.stdout, p.stderr))


def make_certificate():
    os.makedirs(RUN, exist_ok=True)
    key, crt, trust = (os.path.join(RUN, n) for n in ("server.key", "server.crt", "trust.p12"))
    for path in (key, crt, trust):
        if os.path.exists(path):
            os.remove(path)
    san = ",".join(["DNS:" + h for h in hosts()] + ["IP:127.0.0.1"])
    run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
        "-subj", "/CN=stub-server", "-addext", "subjectAltName=" + san, "-keyout", key, "-out", crt)
    run("keytool", "-importcert", "-noprompt", "-storetype", "PKCS12", "-keystore", trust,
        "-storepass", PASSWORD, "-alias", "stub-server", "-file", crt)
    return key, crt


def inside(base, rel):
    """base/rel, or None when rel would leave base."""
    path = os.path.normpath(os.path.join(base, rel))
    return path if path == base or path.startswith(base + os.sep) else None


def zip_folder(folder):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for top, dirs, files in os.walk(folder):
            dirs.sort()
            for name in sorted(files):
                full = os.path.join(top, name)
                z.write(full, os.path.relpath(full, folder))
    return buf.getvalue()


def static(base, rel):
    """(bytes, content type) for rel under base, or None."""
    path = inside(base, rel)
    if path is None:
        return None
    if os.path.isfile(path):
        with open(path, "rb") as f:
            data = f.read()
        kind = "application/json" if path.endswith(".json") else mimetypes.guess_type(path)[0]
        return data, kind or "application/octet-stream"
    if path.endswith(".zip") and os.path.isdir(path[:-4]):
        return zip_folder(path[:-4]), "application/zip"
    parent, name = os.path.split(path)
    if path != base and os.path.isdir(parent):
        for sub in sorted(os.listdir(parent)):  # each folder here is served as <folder>.zip
            if os.path.isdir(os.path.join(parent, sub)) and os.path.isfile(os.path.join(parent, sub, name)):
                return static(parent, os.path.join(sub, name))
    return None


def matches(article, flt):
    if "tag_id" in flt and not set(article.get("tag_ids", [])) & set(as_list(flt["tag_id"])):
        return False
    if "category_id" in flt and not set(article.get("category_ids", [])) & set(as_list(flt["category_id"])):
        return False
    if "search" in flt:
        text = str(flt["search"] or "").casefold()
        if text not in article.get("title", "").casefold() and text not in article.get("short_desc", "").casefold():
            return False
    if "author_id" in flt and article.get("author_id") != flt["author_id"]:
        return False
    return True


def as_list(value):
    return value if isinstance(value, list) else [value]


def article_id(body):
    if not isinstance(body.get("id"), int):
        raise ValueError("id")
    return body["id"]


def api(method, path, body):
    """(status, JSON-able answer) for the articles API."""
    with open(ARTICLES, encoding="utf-8") as f:
        data = json.load(f)
    if (method, path) == ("GET", "/articles/home"):
        return 200, {"home": data["home"]}
    if method != "POST" or path not in ("/articles/list", "/articles/get", "/articles/opened", "/articles/liked"):
        return 404, {"error": "not found"}
    try:
        body = json.loads(body.decode("utf-8"))
        if not isinstance(body, dict):
            raise ValueError("not an object")
        if path == "/articles/list":
            paging, flt = body.get("paging") or {}, body.get("filter") or {}
            offset, limit = paging.get("offset", 0), paging.get("limit", 10)
            if not (isinstance(offset, int) and isinstance(limit, int) and isinstance(flt, dict)):
                raise ValueError("paging")
            found = [a for a in data["articles"] if matches(a, flt)]
            page = [{k: a[k] for k in ("id", "title", "short_desc", "thumbnail_url")}
                    for a in found[max(offset, 0):max(offset, 0) + max(limit, 0)]]
            return 200, {"articles": page, "total": len(found)}
        wanted = article_id(body)
    except (ValueError, AttributeError, TypeError):
        return 400, {"error": "bad request"}
    if path == "/articles/get":
        for a in data["articles"]:
            if a["id"] == wanted:
                return 200, {"article": a}
        return 404, {"error": "not found"}
    table = counts[path.rsplit("/", 1)[1]]
    with counts_lock:
        table[wanted] = table.get(wanted, 0) + 1
        return 200, {"id": wanted, "count": table[wanted]}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer()

    def answer(self):
        body = self.read_body()
        host = (self.headers.get("Host") or "").rsplit(":", 1)[0].lower()
        path = unquote(urlsplit(self.path).path)
        if host == API_HOST and path.startswith("/articles/"):
            status, obj = api(self.command, path, body)
            data, kind = json.dumps(obj, ensure_ascii=False).encode("utf-8"), "application/json"
        else:
            rel = path.lstrip("/")
            found = (host and static(WWW, os.path.join(host, rel))) or static(WWW, rel)
            status, (data, kind) = (200, found) if found else (404, (b"not found\n", "text/plain"))
        self.send_response(status)
        self.send_header("Content-Type", kind + ("; charset=utf-8" if kind.startswith(("text/", "application/json")) else ""))
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)
        print("%s %s %s -> %d" % (self.command, host or "-", path, status), flush=True)

    def read_body(self):
        if "chunked" not in (self.headers.get("Transfer-Encoding") or "").lower():
            return self.rfile.read(int(self.headers.get("Content-Length") or 0))
        body = b""
        while True:
            size = int(self.rfile.readline().split(b";")[0], 16)
            if size == 0:
                while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                    pass  # trailer lines
                return body
            body += self.rfile.read(size + 2)[:size]  # chunk data and its CRLF

    def log_message(self, fmt, *args):
        pass


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        print("connection from %s failed: %s" % (client_address[0], sys.exc_info()[1]), flush=True)


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's servers.")
    parser.add_argument("--ready-file", help="file written once both ports listen")
    args = parser.parse_args()
    try:  # bind first, so a second start fails before it replaces the running one's certificate
        http, https = Server(("127.0.0.1", 80), Handler), Server(("127.0.0.1", 443), Handler)
    except OSError as e:
        sys.exit("cannot listen: %s" % e)
    if args.ready_file and os.path.exists(args.ready_file):
        os.remove(args.ready_file)
    key, crt = make_certificate()
    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls.load_cert_chain(crt, key)
    # The handshake runs on first read, in the request's own thread, not in the accept loop.
    https.socket = tls.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    for s in (http, https):
        threading.Thread(target=s.serve_forever, daemon=True).start()
    stop = threading.Event()
    for sig in (signal.SIGTERM, signal.SIGINT):
        signal.signal(sig, lambda *_: stop.set())
    line = "READY http://127.0.0.1:80 https://127.0.0.1:443 trust=%s" % os.path.join(RUN, "trust.p12")
    if args.ready_file:
        with open(args.ready_file + ".tmp", "w") as f:
            f.write(line + "\n")
        os.replace(args.ready_file + ".tmp", args.ready_file)
    print(line, flush=True)
    while not stop.wait(3600):
        pass
    for s in (http, https):
        s.shutdown()
        s.server_close()
    if args.ready_file and os.path.exists(args.ready_file):
        os.remove(args.ready_file)
    print("stopped", flush=True)


if __name__ == "__main__":
    main()
