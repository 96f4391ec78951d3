#!/usr/bin/env python3
"""Regenerates the block between <!-- components: generated --> and <!-- /components -->
in src/main/AndroidManifest.xml from the compiled classes (run at the root after a compile).
Classes declared elsewhere in the manifest (launchers, providers) are skipped."""
import subprocess, re, os, tempfile
root = os.getcwd()
tools = os.path.dirname(os.path.abspath(__file__))
build = tempfile.mkdtemp()
subprocess.run(['javac', '-d', build, os.path.join(tools, 'Components.java')], check=True)
cp = os.path.join(build, 'cp.txt')
subprocess.run(['mvn', '-o', '-q', '-B', 'dependency:build-classpath', '-pl', 'app', '-Dmdep.outputFile=' + cp], cwd=root, check=True)
extra = ':'.join([open(cp).read().strip(), root + '/android-libs/target/classes', root + '/stubs/target/classes'])
out = ''.join(subprocess.run(['java', '-cp', build, 'Components', d, extra + ':' + root + '/app/target/classes'], capture_output=True, text=True, check=True).stdout
              for d in (root + '/app/target/classes', root + '/stubs/target/classes'))
m = open(root + '/src/main/AndroidManifest.xml').read()
head, rest = m.split('<!-- components: generated -->')
_, tail = rest.split('<!-- /components -->')
declared = set(re.findall(r'android:name="([^"]+)"', head + tail))
tags = ['activity', 'service', 'receiver', 'provider']
lines = []
for l in out.split('\n'):
    if not l.strip(): continue
    k, n = l.split()
    if n in declared or tags[int(k)] == 'provider': continue
    lines.append('        <%s android:name="%s" />' % (tags[int(k)], n))
lines.sort(key=lambda s: (tags.index(s.split()[0][1:]), s))
open(root + '/src/main/AndroidManifest.xml', 'w').write(head + '<!-- components: generated -->\n' + '\n'.join(lines) + '\n        <!-- /components -->' + tail)
print(len(lines), 'components')
