#!/usr/bin/env bash
# Unpacks each copied AAR into target/aar/<group.artifact>/ (res/, AndroidManifest.xml,
# classes.jar, libs/) and every classes.jar, libs/*.jar and plain jar into target/classes.
set -euo pipefail
target=$1
aar=$target/aar
classes=$target/classes
mkdir -p "$classes"
stamp=$target/unpacked.stamp
[ -f "$stamp" ] && [ -z "$(find "$aar" -maxdepth 1 -newer "$stamp" -name '*.[ja][ar]r')" ] && exit 0
for f in "$aar"/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$classes" -x 'META-INF/*' >/dev/null 2>&1 || true
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$classes" >/dev/null 2>&1 || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$classes" -x "META-INF/*" >/dev/null 2>&1 || true; done
done
for j in "$aar"/*.jar; do unzip -q -o "$j" -d "$classes" -x "META-INF/*" >/dev/null 2>&1 || true; done
touch "$stamp"
