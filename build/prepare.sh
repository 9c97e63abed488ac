#!/bin/bash
# Steps of the build that Maven has no plugin for (called by pom.xml in generate-sources with the build folder):
# the AAR packages' classes, R.java and the resource package from aapt, Robolectric's test config, the JNI libraries.
set -e
cd "$(dirname "$0")/.."
out="$1"
mkdir -p "$out/classes" "$out/src-in-build" "$out/test-classes/com/android/tools" "$out/native"

# AAR packages: their classes.jar (and libs/*.jar) go into the classes folder, the tests' own into test-classes
for aar in "$out"/aars/*.aar "$out"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  dest="$out/classes"
  case "$aar" in */test-aars/*) [ -e "$out/aars/$(basename "$aar")" ] && continue; dest="$out/test-classes";; esac
  tmp=$(mktemp -d)
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest" -x "META-INF/*" 2>/dev/null || true
  done
  rm -rf "$tmp"
done

# The AAR packages' resources join the app's (as Android's build merges them) and get their own R classes
res=(); pkgs=()
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$out/aar-res/$(basename "$aar" .aar)"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

# R.java and the resource package Robolectric reads
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets -0 "" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${pkgs:+--extra-packages "$(IFS=:; echo "${pkgs[*]}")"} \
  -J "$out/src-in-build" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=kr.co.cyvero.stockfit
CFG

# JNI libraries from stubs/native
if ls stubs/native/*.c >/dev/null 2>&1; then
  make -s -C stubs/native OUT="$out/native"
fi
