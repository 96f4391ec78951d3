#!/usr/bin/env bash
# Links every .java/.kt under src/main/java, except those named in excluded-sources.txt,
# into target/staged-src, which both compilers compile; and likewise src/test/java, except
# the tests named in excluded-tests.txt, into target/staged-test.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
# Classes compiled against an older R keep its inlined ids: compile everything anew.
rm -rf "$app/target/classes" "$app/target/test-classes"
stage() { # source folder, exclusion list, output folder
  rm -rf "$3"; mkdir -p "$3"
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$2" | sort -u > "$3.lst"
  (cd "$1" && find . -name '*.java' -o -name '*.kt') | sed 's|^\./||' | sort \
    | comm -23 - "$3.lst" | while read -r f; do
      mkdir -p "$3/$(dirname "$f")"
      ln -s "$1/$f" "$3/$f"
    done
}
stage "$app/../src/main/java" "$app/excluded-sources.txt" "$app/target/staged-src"
stage "$app/../src/test/java" "$app/excluded-tests.txt" "$app/target/staged-test"
