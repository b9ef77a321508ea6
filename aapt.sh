#!/bin/sh
# Run by the pom in generate-sources: unpacks each aar and its classes into target/classes, makes R.java
# and target/resources.ap_ with Debian's aapt, and writes the test_config.properties that points
# Robolectric at the manifest, assets and resources.
set -e
cd "$(dirname "$0")"
mkdir -p target/generated-sources/r target/classes target/test-classes/com/android/tools src/main/assets
res="-S src/main/res"; pkgs=""
for a in target/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "../$(basename "$a")")
  [ -f "$d/classes.jar" ] && (cd target/classes && unzip -qo "../../$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "${pkgs#:}" -F target/resources.ap_
printf 'android_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_merged_assets=%s/src/main/assets\nandroid_resource_apk=%s/target/resources.ap_\nandroid_custom_package=com.gallaren.services.prelimsguru\n' \
  "$PWD" "$PWD" "$PWD" > target/test-classes/com/android/tools/test_config.properties
