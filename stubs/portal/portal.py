#!/usr/bin/env python3
"""Stand-in for the company's Group Projects portal and its sign-in (not the real portal).

Written from what the app calls, and nothing more:
  GET  .../_api/web/lists/GetByTitle('<List>')/Items[?$orderby=<Field> [asc|desc]]
       the list's items from lists.json, {"d":{"results":[...]}}; only with a FedAuth cookie
       that this server's sign-in issued, else 403; an unknown list, or a site path other than
       the host's in SITES, is 404
  GET  .../_api/Web/Lists/GetByTitle('<List>')/Items(<ID>)/File
       {"d":{"Name":...,"ServerRelativeUrl":"/sites/gpc/<List>/<file>"}} (token needed)
  GET  /sites/gpc/<List>/<file>   the document's bytes from documents/
  GET  /sites/gpc/Pages/<page>    the pages from pages/
  GET  / on www.prod.portal.example   the sign-in form; POST with user and password sets the
       rtFa and FedAuth cookies to fresh random tokens and redirects to the site's start page.
It keeps no accounts. Runs on 127.0.0.1:443 (PORTAL_PORT overrides) with a certificate made at
run time under target/portal/ (--make-certificate makes it and the JVM's trust store, then exits).
"""
import html
import json
import mimetypes
import os
import re
import secrets
import ssl
import subprocess
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(os.path.dirname(os.path.dirname(HERE)), "target", "portal")
HOSTS = [l for l in open(os.path.join(HERE, "hosts")) if not l.startswith("#")][0].split()[1:]
SIGN_IN_HOST = "www.prod.portal.example"
START_PAGE = "/sites/gpc/Pages/Home.html"
LIST_API = re.compile(r"/_api/web/lists/GetByTitle\('([^']+)'\)/Items(?:\((\d+)\)/File)?$", re.I)
ISSUED = set()
# Each host's site, as the app's URLs name it.
SITES = {"www.portal.example": "/sites/gpc", "www.prod.portal.example": "/sites/gpc",
         "portal.example": "/corp/gpc", "www.intranet.example": "/portal/gpc"}


def make_certificate():
    os.makedirs(OUT, exist_ok=True)
    key, cert, store = (os.path.join(OUT, n) for n in ("key.pem", "cert.pem", "truststore.p12"))
    if os.path.exists(store):
        return key, cert
    san = ",".join("DNS:" + h for h in HOSTS)
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30",
                    "-keyout", key, "-out", cert, "-subj", "/CN=" + HOSTS[0],
                    "-addext", "subjectAltName=" + san], check=True, capture_output=True)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "portal", "-file", cert,
                    "-keystore", store, "-storetype", "PKCS12", "-storepass", "changeit"],
                   check=True, capture_output=True)
    return key, cert


def sort_key(field):
    def key(item):
        value = item.get(field)
        if isinstance(value, (int, float)):
            return (0, value, "")
        return (1, 0, "" if value is None else str(value))
    return key


class Portal(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send(self, status, body, content_type="application/json;odata=verbose;charset=utf-8", headers=()):
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)

    def error(self, status, message):
        self.send(status, json.dumps({"error": {"code": str(status), "message": {"lang": "en-US", "value": message}}}))

    def signed_in(self):
        for part in self.headers.get("Cookie", "").split(";"):
            name, _, value = part.partition("=")
            if name.strip() == "FedAuth" and value.strip() in ISSUED:
                return True
        return False

    def sign_in_form(self, message=""):
        note = "<p class='error'>%s</p>" % html.escape(message) if message else ""
        self.send(200, "<html><body><h1>Sign in</h1>%s<form method='post' action='/'>"
                       "<input name='user' placeholder='User'><input name='password' type='password' placeholder='Password'>"
                       "<button type='submit'>Sign in</button></form></body></html>" % note, "text/html;charset=utf-8")

    def do_POST(self):
        host = self.headers.get("Host", "").split(":")[0]
        if host != SIGN_IN_HOST or urlsplit(self.path).path != "/":
            return self.error(404, "Not found.")
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8"))
        user, password = (form.get(k, [""])[0].strip() for k in ("user", "password"))
        if not user or not password:
            return self.sign_in_form("Enter your user name and password.")
        rtfa, fedauth = secrets.token_hex(16), secrets.token_hex(24)
        ISSUED.add(fedauth)
        self.send(302, "", "text/plain", [("Set-Cookie", "rtFa=%s; Path=/; Secure" % rtfa),
                                          ("Set-Cookie", "FedAuth=%s; Path=/; Secure" % fedauth),
                                          ("Location", "https://%s%s" % (SIGN_IN_HOST, START_PAGE))])

    def do_GET(self):
        url = urlsplit(self.path)
        path = unquote(url.path)
        host = self.headers.get("Host", "").split(":")[0]
        match = LIST_API.search(path)
        if match:
            return self.list_api(host, path, url.query, match.group(1), match.group(2))
        if host == SIGN_IN_HOST and path == "/":
            return self.sign_in_form()
        parts = path.strip("/").split("/")
        if len(parts) == 4 and parts[:2] == ["sites", "gpc"]:
            folder = os.path.join(HERE, "pages" if parts[2] == "Pages" else "documents")
            name = os.path.basename(parts[3])
            if (parts[2] == "Pages" or parts[2] in LISTS) and os.path.isfile(os.path.join(folder, name)):
                with open(os.path.join(folder, name), "rb") as f:
                    return self.send(200, f.read(), mimetypes.guess_type(name)[0] or "application/octet-stream")
        self.error(404, "Not found.")

    def list_api(self, host, path, query, title, item_id):
        site = path[:path.lower().index("/_api/")]
        if SITES.get(host) != site:
            return self.error(404, "Not found.")
        if not self.signed_in():
            return self.error(403, "Access denied. You do not have permission to perform this action or access this resource.")
        if title not in LISTS:
            return self.error(404, "List '%s' does not exist at site." % title)
        items = LISTS[title]
        if item_id is not None:
            item = next((i for i in items if str(i["ID"]) == item_id and "FileLeafRef" in i), None)
            if item is None:
                return self.error(404, "Item does not exist.")
            return self.send(200, json.dumps({"d": {"Name": item["FileLeafRef"],
                                                    "ServerRelativeUrl": "/sites/gpc/%s/%s" % (title, item["FileLeafRef"])}}))
        results = []
        for item in items:
            item = dict(item)
            if "FileLeafRef" in item:
                item["File"] = {"__deferred": {"uri": "https://%s%s/_api/Web/Lists/GetByTitle('%s')/Items(%s)/File"
                                                      % (host, site, title, item["ID"])}}
            results.append(item)
        orderby = parse_qs(query).get("$orderby")
        if orderby:
            words = orderby[0].split()
            results.sort(key=sort_key(words[0]), reverse=len(words) > 1 and words[1].lower() == "desc")
        self.send(200, json.dumps({"d": {"results": results}}))

    def log_message(self, fmt, *args):
        pass


with open(os.path.join(HERE, "lists.json")) as f:
    LISTS = json.load(f)["lists"]

if __name__ == "__main__":
    key, cert = make_certificate()
    if "--make-certificate" in sys.argv:
        sys.exit(0)
    server = ThreadingHTTPServer(("127.0.0.1", int(os.environ.get("PORTAL_PORT", "443"))), Portal)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("portal stand-in listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()
