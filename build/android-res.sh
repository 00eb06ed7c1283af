#!/bin/bash
# Runs in generate-sources. Args: basedir build-dir app-package android-all.jar
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes), compiles app + library res with Debian's aapt v1, writes R.java
# for every package (final ids: the apps switch on R.id) and tells Robolectric where the resource APK is.
set -euo pipefail
BASE=$1 T=$2 PKG=$3 ANDROID_ALL=$4
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "need Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }
AAR=$T/aar GEN=$T/generated-sources/r STUB=$T/aapt-stub
rm -rf "$AAR" "$GEN" "$STUB"; mkdir -p "$AAR" "$GEN" "$T/classes" "$STUB/ids/values" "$STUB/android/res/values"

# 1. AAR -> res + manifest under target/aar/NAME; classes.jar and libs/*.jar -> target/classes
for f in "$T"/aars/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar); mkdir "$AAR/$n"; unzip -q -o "$f" -d "$AAR/$n"
  for j in "$AAR/$n/classes.jar" "$AAR/$n"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
done

# 2. aapt v1 knows the framework's API level only (29 for Debian 12): drop library res dirs for newer ones
API=$(aapt dump badging "$FRAMEWORK" | sed -n "s/^sdkVersion:'\([0-9]*\)'/\1/p")
for r in "$AAR"/*/res/*-v[0-9]*; do
  [ -d "$r" ] || continue
  v=$(basename "$r" | grep -oE -- '-v[0-9]+' | tr -dc 0-9)
  if [ "$v" -gt "$API" ]; then rm -rf "$r"; fi
done
# 3. aapt2-only syntax -> aapt v1 syntax (<macro>, <id/>, format on android: attrs, % dimens)
find "$AAR" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r perl "$(dirname "$0")/fix-aar-res.pl"

# 4. aapt v1 rejects forward @id/ references: declare every @+id up front
{ echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_]+' "$BASE/src/main/res" "$AAR"/*/res || true; } |
    sort -u | sed 's#@+id/\(.*\)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$STUB/ids/values/ids.xml"

# 5. android: attrs named by libraries or app but missing from this framework-res (android:lStar, API 31...)
#    go into a stub "android" package, with their real IDs from android-all's android.R$attr, as a second -I
aapt dump resources "$FRAMEWORK" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$STUB/fw-attrs.txt"
{ grep -rhoE 'name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=|\?android:attr/[A-Za-z0-9_]+' \
    "$BASE/src/main/res" "$AAR"/*/res || true; } |
  sed -E 's/.*[:/]([A-Za-z0-9_]+).*/\1/' | sort -u | comm -23 - "$STUB/fw-attrs.txt" > "$STUB/missing.txt"
INCLUDES=(-I "$FRAMEWORK")
if [ -s "$STUB/missing.txt" ]; then
  javap -constants -cp "$ANDROID_ALL" 'android.R$attr' > "$STUB/R-attr.txt"
  { echo '<resources>'
    while read -r a; do
      id=$(sed -n "s/.* int $a = \([0-9]*\);/\1/p" "$STUB/R-attr.txt")
      if [ -n "$id" ]; then
        printf '<attr name="%s" format="reference|string|color|dimension|float|integer|boolean|fraction"/>' "$a"
        printf '<public type="attr" name="%s" id="0x%08x"/>\n' "$a" "$id"
      fi
    done < "$STUB/missing.txt"
    echo '</resources>'; } > "$STUB/android/res/values/attrs.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' \
    > "$STUB/android/AndroidManifest.xml"
  aapt package -f -x -M "$STUB/android/AndroidManifest.xml" -S "$STUB/android/res" -F "$STUB/android.apk"
  INCLUDES+=(-I "$STUB/android.apk")
fi

# 6. one aapt run: app res first (wins), then every library's res as overlays; R.java for app + each library package
RES=(-S "$BASE/src/main/res" -S "$STUB/ids") PKGS=()
for d in "$AAR"/*; do
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" "${INCLUDES[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$GEN" -F "$T/resources.ap_" \
  2> >(grep -v -e '^ResourceType W' -e 'entry count inconsistent' >&2)

# 7. Robolectric (binary resources) reads this from the test class path
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$PKG
PROPS
