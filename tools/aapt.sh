#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AAR libraries that Maven copied to target/aars, puts their classes on the
# class path (target/classes; Robolectric's test-only AARs go to target/test-classes), and runs Debian's aapt over the
# app's and the libraries' resources, making R.java for the app and for each library package, and target/resources.ap_.
set -eu
cd "$(dirname "$0")/.."
t=target; res=(-S src/main/res); pkgs=(com.bravavo.clouddrive)  # the project's own second R package
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$t/aars/$name"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  case "$name" in monitor|espresso-idling-resource) dest="$t/test-classes";; *) dest="$t/classes";; esac
  mkdir -p "$dest"; [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || true; done
  if [ "$dest" = "$t/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$t/generated-sources/r"
extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)  # assets read by name go into the resource APK
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" "${extra[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
CFG
if [ -d src/main/assets ]; then echo "android_merged_assets=$PWD/src/main/assets" >> "$t/test-classes/com/android/tools/test_config.properties"; fi
