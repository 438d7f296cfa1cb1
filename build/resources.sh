#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml):
#  1. unpacks each AAR's classes (and bundled jars) into target/classes (test AARs into
#     target/test-classes), since Maven puts no AAR on a class path;
#  2. copies the sources named in build/sources.txt (globs under src/main/java) to
#     target/included-src;
#  3. makes R (for com.lorlerio.app and every AAR's package) and the resource APK with aapt,
#     and writes Robolectric's test_config.properties for it.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
SOURCES=${2:-build/sources.txt}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # aar-dir classes-dir
  local aar name
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -d "$T/aar/$name" ] || { mkdir -p "$T/aar/$name"; unzip -qo "$aar" -d "$T/aar/$name"; }
    for j in "$T/aar/$name"/classes.jar "$T/aar/$name"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$2"
    done
    echo "$name" >> "$T/aar-list.txt"
  done
}
rm -f "$T/aar-list.txt"
mkdir -p "$T/classes" "$T/test-classes"
unpack "$T/aars" "$T/classes"
for aar in "$T"/aars-test/*.aar; do
  [ -e "$T/aars/$(basename "$aar")" ] || { mkdir -p "$T/aars-test-only"; cp "$aar" "$T/aars-test-only/"; }
done
unpack "$T/aars-test-only" "$T/test-classes"

# 2. the sources in the build
rm -rf "$T/included-src"; mkdir -p "$T/included-src"
grep -vE '^\s*(#|$)' "$SOURCES" | while read -r pattern; do
  (cd src/main/java && compgen -G "$pattern" || true)
done | sort -u > "$T/included-files.txt"
(cd src/main/java && tar cf - -T "$T/included-files.txt") | (cd "$T/included-src" && tar xf -)

# 3. R and the resource APK
aapt dump resources "$FRAMEWORK" | grep -oE 'spec resource 0x[0-9a-f]+ android:attr/\w+' \
  | sed 's#.*attr/##' | sort -u > "$T/framework-attrs.txt"
res=(-S src/main/res); pkgs=(); aarres=()
while read -r name; do
  d="$T/aar/$name"
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] || continue
  aarres+=("$d/res"); res+=(-S "$T/aar-res/$name")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done < "$T/aar-list.txt"
# the app's assets merged with the AARs' (aapt takes one assets folder)
rm -rf "$T/assets"; cp -r src/main/assets "$T/assets"
while read -r name; do
  if [ -d "$T/aar/$name/assets" ]; then cp -rn "$T/aar/$name/assets/." "$T/assets/"; fi
done < "$T/aar-list.txt"
rm -rf "$T/aar-res"; python3 build/aar_res.py "$T/framework-attrs.txt" "${aarres[@]}" "$T/aar-res"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.lorlerio.app$' | paste -sd:)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A "$T/assets" -I "$FRAMEWORK" \
  --extra-packages "$extra:app:com.lorlerio.setup" -J "$T/generated-sources/r" -F "$T/resources.ap_"
python3 build/aar_res.py --patch-r "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.lorlerio.app
PROPS
