#!/usr/bin/env bash
# Build step (run by maven-antrun in generate-sources): unpacks the support library AARs onto the class
# path, runs aapt over the manifest, src/main/res, the AARs' res and src/main/assets to produce R and
# the resource table, and points Robolectric at them through test_config.properties.
set -euo pipefail
T=target
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools
pkgs=com.cynoza:vip.frendy.camerame:vip.frendy.imagedit:com.gbmx.aw:com.facebook
res=()
for a in $T/aars/*.aar; do
  d=${a%.aar}
  # Robolectric's own AARs (androidx.test) serve the tests alone
  case $d in */androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*' || [ $? = 11 ]; fi
  fi
  if [ $out != $T/classes ]; then continue; fi
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$pkgs"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $T/test-classes/com/android/tools/test_config.properties
