#!/usr/bin/env bash
# Links every .java/.kt under src/main/java, except those named in excluded-sources.txt,
# into target/staged-src, which both compilers compile.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
src=$app/../src/main/java
out=$app/target/staged-src
# Classes compiled against an older R keep its inlined ids: compile everything anew.
rm -rf "$out" "$app/target/classes" "$app/target/test-classes"; mkdir -p "$out"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$app/excluded-sources.txt" | sort -u > "$app/target/excluded.lst"
(cd "$src" && find . -name '*.java' -o -name '*.kt') | sed 's|^\./||' | sort \
  | comm -23 - "$app/target/excluded.lst" | while read -r f; do
    mkdir -p "$out/$(dirname "$f")"
    ln -s "$src/$f" "$out/$f"
  done
