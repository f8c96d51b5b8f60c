#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path,
# makes R for every package with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
BASE=$(cd "$(dirname "$0")/.." && pwd)
OUT=${1:-$BASE/target}
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT/classes" "$OUT/aar-x" "$OUT/generated-sources/r" "$OUT/test-classes/com/android/tools"

# 1. unpack each AAR: classes.jar into target/classes, res/ kept for aapt, manifest package kept for R
RES_ARGS=()
PACKAGES="gnnt.MEBS.JSBridge gnnt.MEBS.QuotationF.zhyh gnnt.MEBS.Sale.m6 gnnt.MEBS.TransactionManagement.zhyh"
PACKAGES="$PACKAGES gnnt.MEBS.bankinterfacem6.zhyh gnnt.MEBS.gnntview com.handmark.pulltorefresh.library"
for aar in "$OUT"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$OUT/aar-x/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  dest="$OUT/classes"
  case "$name" in androidx.test.*) dest="$OUT/test-classes";; esac  # Robolectric's own AARs
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true; fi
  if [ "$dest" = "$OUT/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES="$PACKAGES $pkg"
  fi
done

# the pull-to-refresh library comes as an apklib: sources (a source root) and res
for apklib in "$OUT"/aar/*.apklib; do
  if [ ! -d "$OUT/pulltorefresh/res" ] || [ "$apklib" -nt "$OUT/pulltorefresh/res" ]; then
    rm -rf "$OUT/pulltorefresh"; mkdir -p "$OUT/pulltorefresh"; unzip -q -o "$apklib" -d "$OUT/pulltorefresh"
  fi
done

# 2. one aapt run: the app's res first (it wins), then the pull-to-refresh library's, then the AARs'
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" -S "$OUT/pulltorefresh/res" "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK_RES" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_" \
  --extra-packages "$(echo $PACKAGES | tr ' ' ':')"

# 3. Robolectric's view of the app
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=gnnt.MEBS.FrameWork
EOF
