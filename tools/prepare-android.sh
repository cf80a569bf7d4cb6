#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): Maven puts no AAR on a class path,
# so each AAR copied to target/aar is unpacked here, its classes go to target/classes, its resources
# are made readable for Debian's aapt, and aapt makes R for the app and every library plus the
# resource APK that Robolectric loads.
# Usage: tools/prepare-android.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework="$1"
target="$PWD/target"
mkdir -p "$target/classes" "$target/aar-unpacked" "$target/generated-sources/r" \
  "$target/classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
for aar in "$target"/aar/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aar-unpacked/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ]; then
      # Debian's aapt (API 29) reads neither <id name="x"/> in values nor the API 31 attribute lStar.
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
        -e 's|<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>|<item type="id" name="\1"/>|g' \
        -e 's/[[:space:]]android:lStar="[^"]*"//g' \
        -e '/<item name="android:lStar"/d' -e '/<attr name="android:lStar"/d'
      # ...nor the API 31 splash-screen window attributes.
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e 's#<item name="android:windowSplashScreen[^"]*">.*?</item>##gs'
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  [ -n "$pkg" ] && packages+=("$pkg")
done

extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# Robolectric finds the manifest and the resource APK through this file on the class path.
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=site.selmetec.music
EOF
