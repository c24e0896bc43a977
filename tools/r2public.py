#!/usr/bin/env python3
"""Writes res/values/public.xml: every resource that res/ holds gets the id that R.java gives it.

usage: tools/r2public.py path/to/res path/to/R.java [more R.java ...] > path/to/res/values/public.xml
Run by the build on its copy of src/main/res, so the pinned ids cannot drift from R.java. The R files agree;
a name found in several is pinned once, from the first.
"""
import os, re, sys

res, r_files = sys.argv[1], sys.argv[2:]
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'bool': 'bool', 'integer': 'integer', 'array': 'array', 'string-array': 'array',
              'integer-array': 'array', 'plurals': 'plurals'}
present = {}  # (type, R field name) -> resource name
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, folder))):
        text = open(os.path.join(res, folder, f), encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
        # aapt makes an id of each @+id and of each enum or flag value an attr declares
        for name in re.findall(r'@\+id/([\w.]+)', text) + re.findall(r'<(?:enum|flag)\s[^>]*?name="(\w+)"', text):
            present[('id', name)] = name
        if kind == 'values':
            for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([^"]+)"', text):
                if tag == 'item':
                    m = re.search(r'<item\s[^>]*name="%s"[^>]*type="(\w+)"|<item\s[^>]*type="(\w+)"[^>]*name="%s"'
                                  % (re.escape(name), re.escape(name)), text)
                    kinds = [k for k in (m.groups() if m else ()) if k]
                    if kinds:
                        present[(kinds[0], name.replace('.', '_'))] = name
                elif tag in VALUE_TAGS and not name.startswith('android:'):
                    present[(VALUE_TAGS[tag], name.replace('.', '_'))] = name
        elif kind != 'values':
            present[(kind, f.split('.')[0])] = f.split('.')[0]

print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
kind, pinned = None, set()
for line in (line for r_java in r_files for line in open(r_java, encoding='utf-8')):
    m = re.search(r'static (?:final )?class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r'static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
    if not m or kind == 'styleable' or (kind, m.group(1)) not in present or (kind, m.group(1)) in pinned:
        continue
    pinned.add((kind, m.group(1)))
    name = present[(kind, m.group(1))]
    if kind == 'id':
        print('    <item type="id" name="%s"/>' % name)
    print('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(m.group(2), 0)))
print('</resources>')
