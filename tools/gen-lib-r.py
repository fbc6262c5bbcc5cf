#!/usr/bin/env python3
"""Writes R.java for each library package: the symbols the library's R.txt names, with the app's ids
(from aapt's R.txt). Usage: gen-lib-r.py APP_R.txt OUT_DIR AAR_DIR..."""
import os, re, sys
from collections import defaultdict

def parse(path):
    rows = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            rows[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return rows

app = parse(sys.argv[1])
packages = defaultdict(set)
for d in sys.argv[3:]:
    rtxt, manifest = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
    if not (os.path.isfile(rtxt) and os.path.isfile(manifest)):
        continue
    pkg = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
    packages[pkg].update(k for k in parse(rtxt) if k in app)
for pkg, keys in packages.items():
    by_type = defaultdict(list)
    for typ, name in sorted(keys):
        by_type[typ].append(name)
    out = os.path.join(sys.argv[2], *pkg.split('.'))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'R.java'), 'w', encoding='utf-8') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for typ, names in sorted(by_type.items()):
            f.write('  public static final class %s {\n' % typ)
            for name in names:
                jtype, value = app[(typ, name)]
                f.write('    public static final %s %s = %s;\n' % (jtype, name, value.replace('{', 'new int[] {') if jtype == 'int[]' else value))
            f.write('  }\n')
        f.write('}\n')
