#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes (and libs/*.jar) go into
# target/classes, their resources are rewritten for aapt v1, and one aapt run makes every R class
# (target/generated-sources/r) and the resource apk (target/resources.ap_) that Robolectric loads.
# Usage: aar.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1; framework=$2
base=$(cd "$(dirname "$0")/../.." && pwd)
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r"

res_args=(-S "$base/src/main/res")
packages=com.meltelio.app.full:com.midelor.lib_iisdk
for aar in "$target"/aar/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # aapt v1: <id name=".."/> is unknown, and an android: attr may not restate its format.
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  # Layouts use @id/x before any @+id/x: declare every id of R.txt up front.
  if [ -f "$dir/R.txt" ]; then
    declared=$(grep -rhoE '<item type="id" name="[^"]*"' "$dir/res" | sed -E 's/.*name="([^"]*)"/\1/' | sort -u || true)
    mkdir -p "$dir/res/values"
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      awk '$1 == "int" && $2 == "id" {print $3}' "$dir/R.txt" | sort -u | comm -23 - <(echo "$declared") |
        sed 's#.*#  <item type="id" name="&"/>#'
      echo '</resources>'; } > "$dir/res/values/aar_ids.xml"
  fi
  res_args+=(-S "$dir/res")
  # androidx.recyclerview's R is checked in (src/main/java); aapt makes none for it.
  [ -n "$package" ] && [ "$package" != androidx.recyclerview ] && packages=$packages:$package
done
rm -f "$target/classes/META-INF/MANIFEST.MF"

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
