#!/usr/bin/env python3
"""Writes res/values/public.xml and res/values/ids.xml from R.java and the resources in res/.

Run it after adding a resource: every resource that res/ defines and R.java names gets R.java's
number in public.xml, and every id that a layout creates with @+id is declared in ids.xml, since
aapt refuses a public id that only a layout creates.
"""
import os, re, glob

HERE = os.path.dirname(os.path.abspath(__file__))
RES = os.path.join(HERE, "res")
R_JAVA = os.path.join(HERE, "java/com/hello/baby/R.java")

r = {}
kind = None
for line in open(R_JAVA, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
    if m and kind != "styleable":
        r.setdefault(kind, {})[m.group(1)] = int(m.group(2))

defined = {}
layout_ids = set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "attr": "attr", "string-array": "array", "integer-array": "array", "array": "array",
              "integer": "integer", "bool": "bool"}
for d in sorted(os.listdir(RES)):
    kind = d.split("-")[0]
    for f in sorted(glob.glob(os.path.join(RES, d, "*"))):
        name = os.path.basename(f).split(".")[0]
        if kind == "values":
            if os.path.basename(f) in ("public.xml", "ids.xml"):
                continue
            text = open(f, encoding="utf-8").read()
            for tag, name in re.findall(r"<([\w-]+)\s[^>]*?name=\"([\w.]+)\"", text):
                if tag == "item":
                    m = re.search(r"<item\s[^>]*type=\"(\w+)\"[^>]*name=\"%s\"|<item\s[^>]*name=\"%s\"[^>]*type=\"(\w+)\"" % (name, name), text)
                    if m:
                        defined.setdefault(m.group(1) or m.group(2), set()).add(name)
                elif tag in VALUE_TAGS and not name.startswith("android:"):
                    defined.setdefault(VALUE_TAGS[tag], set()).add(name.replace(".", "_") if tag == "style" else name)
        else:
            defined.setdefault(kind, set()).add(name)
            if f.endswith(".xml"):
                layout_ids.update(re.findall(r"@\+id/(\w+)", open(f, encoding="utf-8").read()))

ids = sorted(n for n in layout_ids | defined.get("id", set()) if n in r.get("id", {}))
with open(os.path.join(RES, "values/ids.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in ids:
        out.write('    <item type="id" name="%s"/>\n' % n)
    out.write("</resources>\n")
defined["id"] = set(ids)

with open(os.path.join(RES, "values/public.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind in sorted(defined):
        for n in sorted(defined[kind]):
            if n in r.get(kind, {}):
                out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, n, r[kind][n] & 0xffffffff))
    out.write("</resources>\n")
