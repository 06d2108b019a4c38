#!/usr/bin/env python3
"""Stand-in for the app's content servers, which can't be had here: shows-api.example,
content-host.example and content.example. It serves HTTPS on 127.0.0.1:443 for those three names
and computes every answer from content.json beside it, or from the CONTENT file given; images
are placeholder.png.

    python3 stubs/content_server.py CERT KEY [CONTENT]

CERT and KEY are the PEM files the build makes (target/test-https/server.pem and server.key); the
app reaches this machine through the build's hosts file and trust store. It prints READY once it
listens and runs until it is stopped.
"""
import json
import os
import re
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE = 20

with open(sys.argv[3] if len(sys.argv) > 3 else os.path.join(HERE, "content.json"), encoding="utf-8") as f:
    DATA = json.load(f)
with open(os.path.join(HERE, "placeholder.png"), "rb") as f:
    IMAGE = f.read()
POSTS = DATA["posts"]
VIEW_LOCK = threading.Lock()


def page(items, number):
    return items[number * PAGE_SIZE:(number + 1) * PAGE_SIZE]


def newest_first(posts):
    return sorted(posts, key=lambda post: int(post["unixStamp"]), reverse=True)


def all_categories(categories):
    for category in categories:
        yield category
        yield from all_categories(category["child"])


def latest(number, _):
    return {"data": page(newest_first(POSTS), number)}


def categories(number, _):
    # The app asks for page 1 first: pages of categories count from 1.
    return {"UnitIDs": DATA["UnitIDs"], "Categories": page(DATA["Categories"], max(number - 1, 0))}


def category_posts(number, slug):
    ids = [c["categoryID"] for c in all_categories(DATA["Categories"]) if c["categorySlug"] == slug]
    if not ids:
        return None
    return {"data": page(newest_first([p for p in POSTS if p["categoryID"] == ids[0]]), number)}


def search(number, query):
    query = query.lower()
    found = [p for p in POSTS if query in p["postTitle"].lower() or query in p["postContent"].lower()]
    return {"data": page(newest_first(found), number)}


def view(_, post_id):
    for post in POSTS:
        if post["postID"] == post_id:
            with VIEW_LOCK:
                post["view_counter"] += 1
                return post["view_counter"]
    return None


IMAGE_NAMES = {p["postImage"] for p in POSTS} | {c["categoryImage"] for c in all_categories(DATA["Categories"])}
ROUTES = [
    ("shows-api.example", re.compile(r"/api/latest"), latest),
    ("shows-api.example", re.compile(r"/api/categories"), categories),
    ("content-host.example", re.compile(r"/api/category/([^/]+)"), category_posts),
    ("content-host.example", re.compile(r"/api/search/([^/]+)"), search),
    ("content.example", re.compile(r"/api/view/([^/]+)"), view),
]


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        self.rfile.read(int(self.headers.get("Content-Length") or 0))
        self.answer()

    def do_GET(self):
        self.answer()

    def answer(self):
        host = (self.headers.get("Host") or "").split(":")[0]
        url = urlsplit(self.path)
        if host == "content.example" and url.path.startswith("/images/") \
                and unquote(url.path[len("/images/"):]) in IMAGE_NAMES:
            return self.send(200, "image/png", IMAGE)
        try:
            number = int(parse_qs(url.query).get("page", ["0"])[0])
        except ValueError:
            number = 0
        for route_host, pattern, handler in ROUTES:
            match = pattern.fullmatch(url.path)
            if route_host == host and match:
                result = handler(number, unquote(match.group(1)) if match.groups() else None)
                if result is not None:
                    # one line: the app reads only the first line of a reply
                    return self.send(200, "application/json", (json.dumps(result) + "\n").encode())
        self.send(404, "text/plain", b"not found\n")

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


def main():
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[1], sys.argv[2])
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("READY", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
