#!/usr/bin/env bash
# Compiles the app's resources with every AAR's res/ (and stubs/src/main/res) through
# Debian's aapt: R for the app's packages and each library's, target/resources.ap_, and
# the test_config.properties through which Robolectric finds them.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$app/.." && pwd)
t=$app/target
aars=$root/android-libs/target/aar
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$root/src/main/assets"
res=(-S "$root/src/main/res")
[ -d "$root/stubs/src/main/res" ] && res+=(-S "$root/stubs/src/main/res")
pkgs=com.telnodor.shuke.help:com.base.library:com.sdk.cp
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs=$pkgs:$p
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$t/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.kp5000.Main
PROPS
