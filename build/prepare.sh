#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes into target/classes, or target/test-classes
# for test-only ones) and makes R.java for the app and each library package, and the resource APK that
# Robolectric reads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/tmp $t/generated-sources/r $t/android
res=(-S src/main/res)
pkgs=()
unpack() { # aar, classes dir
  local d=$t/aars/x/$(basename "$1" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -le 1 ]; fi
    done
    touch "$d/.done"
  fi
  dir=$d
}
for aar in $t/aars/main/*.aar; do
  unpack "$aar" $t/classes
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
for aar in $t/aars/test/*.aar; do
  if [ ! -f "$t/aars/main/$(basename "$aar")" ]; then unpack "$aar" $t/test-classes; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/android/resources.ap_
