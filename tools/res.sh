#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: puts each aar's classes.jar into target/classes,
# compiles src/main/res with the aars' res into target/resources.ap_ (read by Robolectric) and writes
# the R classes into target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=(com.elvano.sdk.log com.torlalio.shell.demo com.galratix.android.sdk.olgid)
for aar in "$t"/aar/*.aar; do
  dir="${aar%.aar}"
  [ -d "$dir" ] || unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$dir" || true
  # aapt 1 knows ids only as <item type="id">
  [ -d "$dir/res/values" ] && sed -i 's|<id name=|<item type="id" name=|' "$dir"/res/values/*.xml
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$t/classes" 2>/dev/null
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # an R class checked in under src/main/java stays as it is
    [ -f "src/main/java/${pkg//.//}/R.java" ] || pkgs+=("$pkg")
  fi
done
# aars that only the tests use (Robolectric's androidx.test) go on the test classpath
for aar in "$t"/aar-test/*.aar; do
  [ -f "$aar" ] && [ ! -f "$t/aar/${aar##*/}" ] && unzip -p "$aar" classes.jar > "$t/test.jar" && unzip -qo "$t/test.jar" -x 'META-INF/*' -d "$t/test-classes" 2>/dev/null
done
rm -f "$t/test.jar"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_resource_apk=$(cd "$t" && pwd)/resources.ap_
android_custom_package=com.drabetro.lod
PROPS
