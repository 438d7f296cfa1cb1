#!/usr/bin/env python3
"""Rewrites the AARs' res/ folders (compiled for aapt2) into a form that Debian's aapt (aapt1,
framework API 29) links: <id> tags become <item type="id">, <macro>s are inlined, repeated
attributes in a declare-styleable are dropped, and framework attributes newer than API 29
(android:lStar and the like) and folders for API 30 and up are left out; layouts name ids
with @+id, so that one used before it is declared still links.
Usage: aar_res.py FRAMEWORK_ATTRS SRC_RES... OUT_DIR
   or: aar_res.py --patch-r OUT_DIR R_SOURCES_DIR
The second form puts the framework attributes left out of a declare-styleable back into the
R classes that aapt made (the libraries' code reads R.styleable.X_android_lStar)."""
import json, os, re, sys

# ids of the framework attributes newer than aapt's framework-res that the AARs' styleables name
NEWER = {'lStar': 0x0101063f}

if sys.argv[1] == '--patch-r':
    dropped = json.load(open(os.path.join(sys.argv[2], 'dropped-attrs.json')))
    for root, _, files in os.walk(sys.argv[3]):
        for f in files:
            path = os.path.join(root, f)
            text = open(path).read()
            for styleable, attr in dropped:
                m = re.search(r'public static final int\[\] %s = \{(.*?)\};' % styleable, text, re.S)
                if not m or '%s_android_%s ' % (styleable, attr) in text:
                    continue
                ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(1))]
                names = {int(i): n for n, i in re.findall(r'public static final int %s_(\w+) = (\d+);' % styleable, text)}
                entries = sorted([(v, names.get(i)) for i, v in enumerate(ids)] + [(NEWER[attr], 'android_' + attr)])
                text = re.sub(r'public static final int %s_\w+ = \d+;\n' % styleable, '', text)
                consts = ''.join('public static final int %s_%s = %d;\n' % (styleable, n, i) for i, (_, n) in enumerate(entries) if n)
                text = text.replace(m.group(0), consts + 'public static final int[] %s = {%s};' % (styleable, ', '.join('0x%08x' % v for v, _ in entries)))
            open(path, 'w').write(text)
    sys.exit(0)

known = set(open(sys.argv[1]).read().split())
srcs, out = sys.argv[2:-1], sys.argv[-1]
dropped = set()

macros = {}
for src in srcs:
    for root, _, files in os.walk(src):
        for f in files:
            if f.endswith('.xml') and os.path.basename(root).startswith('values'):
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', open(os.path.join(root, f), encoding='utf-8').read(), re.S):
                    macros[m.group(1)] = m.group(2).strip()

def inline(m):
    v = macros.get(m.group(1), m.group(0))
    return re.sub(r'@macro/([\w.]+)', inline, v) if v.startswith('@macro/') else v

def unknown(name):
    return name not in known

def fix(text, values):
    text = re.sub(r'<macro name="[^"]+">.*?</macro>\s*', '', text, flags=re.S)
    text = re.sub(r'@macro/([\w.]+)', inline, text)
    # attributes of elements: android:X="..." with X newer than the framework
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if unknown(m.group(1)) else m.group(0), text)
    if not values:
        text = text.replace('"@id/', '"@+id/')
    if values:
        text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>.*?</item>', lambda m: '' if unknown(m.group(1)) else m.group(0), text, flags=re.S)
        def styleable(m):
            seen, parts = set(), []
            for a in re.finditer(r'\s*<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|(?<!/)>.*?</attr>)', m.group(2), re.S):
                name = a.group(1)
                if name.startswith('android:') and unknown(name[8:]):
                    dropped.add((re.search(r'name="([^"]+)"', m.group(1)).group(1), name[8:]))
                    continue
                if name in seen:
                    continue
                seen.add(name)
                parts.append(re.sub(r'\s*format="[^"]*"', '', a.group(0)) if name.startswith('android:') else a.group(0))
            return m.group(1) + ''.join(parts) + m.group(3)
        text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(\s*</declare-styleable>)', styleable, text, flags=re.S)
    return text

for i, src in enumerate(srcs):
    dst = os.path.join(out, os.path.basename(os.path.dirname(src.rstrip('/'))))
    for root, _, files in os.walk(src):
        rel = os.path.relpath(root, src)
        level = re.search(r'-v(\d+)$', rel)
        if level and int(level.group(1)) > 29:
            continue  # needs a newer framework than aapt's
        os.makedirs(os.path.join(dst, rel), exist_ok=True)
        for f in files:
            data = open(os.path.join(root, f), 'rb').read()
            if f.endswith('.xml'):
                data = fix(data.decode('utf-8'), os.path.basename(root).startswith('values')).encode('utf-8')
            open(os.path.join(dst, rel, f), 'wb').write(data)
json.dump(sorted(dropped), open(os.path.join(out, 'dropped-attrs.json'), 'w'))
