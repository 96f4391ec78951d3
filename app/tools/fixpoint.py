#!/usr/bin/env python3
"""Keeps app/excluded-sources.txt exact: compile, exclude each file with an error, repeat.
Run at the checkout root.
  fixpoint.py --reset          start from an empty list (split pieces stay excluded)
  fixpoint.py                  try to re-include every listed file (slow: many rounds)
  fixpoint.py --try P [P ...]  try to re-include only the listed files under these path
                               prefixes (relative to src/main/java), e.g. com/vvpen or a file
Each compile is `mvn -o -B compile -pl app -am`; logs go to /tmp/fixpoint-<pid>-<n>.log."""
import re, subprocess, sys, os
root = os.getcwd()
src = os.path.join(root, 'src/main/java')
lst = os.path.join(root, 'app/excluded-sources.txt')
allf = sorted(os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src) for f in fs if f.endswith(('.java', '.kt')))
split = re.compile(r'^(.*/)?([^/.]+)\.(\d+)\.(java|kt)$')
reasons = {}
args = sys.argv[1:]
if '--reset' not in args and os.path.exists(lst):
    for line in open(lst):
        if line.startswith('#'): continue
        p, _, r = line.partition('#')
        p = p.strip()
        if p: reasons[p] = r.strip()
for f in allf:
    m = split.match(f)
    if m: reasons[f] = 'split piece of %s%s.%s' % (m.group(1) or '', m.group(2), m.group(4))
if '--try' in args:
    prefixes = args[args.index('--try') + 1:]
    cand = {f for f in reasons if any(f.startswith(p) for p in prefixes) and not split.match(f)}
elif '--reset' in args:
    cand = set()
else:
    cand = {f for f in reasons if not split.match(f)}
for f in cand: del reasons[f]
def write():
    with open(lst, 'w') as o:
        o.write('# Files of src/main/java that are not compiled yet, one a line (path # reason).\n')
        o.write('# app/stage.sh leaves them out of the build; a line goes when its file compiles.\n')
        for f in sorted(reasons):
            if f in allf: o.write('%s # %s\n' % (f, reasons[f]))
err = re.compile(r'staged-src/(\S+?\.(?:kt|java))(?::\s*\((\d+), \d+\)\s*(.*)|:\[(\d+),\d+\]\s*(.*))')
it = 0
while True:
    it += 1
    write()
    r = subprocess.run(['mvn', '-o', '-B', 'compile', '-pl', 'app', '-am'], cwd=root, capture_output=True, text=True)
    out = r.stdout + r.stderr
    log = '/tmp/fixpoint-%d-%d.log' % (os.getpid(), it)
    open(log, 'w').write(out)
    lines = out.splitlines()
    bad = {}
    for i, l in enumerate(lines):
        m = err.search(l)
        if not m or not l.startswith('[ERROR]'): continue
        f = m.group(1)
        msg = (m.group(3) or m.group(5) or '').strip()
        if m.group(5) is not None:
            for k in (1, 2):
                if i + k >= len(lines) or lines[i + k].startswith('['): break
                if lines[i + k].strip().startswith('symbol:'):
                    msg += ': ' + lines[i + k].strip()[7:].strip()
                    if i + k + 1 < len(lines) and lines[i + k + 1].strip().startswith('location:'):
                        msg += ' (in ' + lines[i + k + 1].strip()[9:].strip() + ')'
                    break
        if f not in bad or ('overrides nothing' in bad[f] and 'overrides nothing' not in msg):
            bad[f] = msg
    print('round %d: rc=%d, %d files with errors, %d excluded, log %s' % (it, r.returncode, len(bad), len(reasons), log), flush=True)
    if r.returncode == 0: break
    if not bad:
        print('the build failed with no file error: see ' + log); sys.exit(1)
    for f, msg in bad.items():
        reasons[f] = re.sub(r'\s+', ' ', msg)[:160]
write()
print('done: %d excluded' % len(reasons))
