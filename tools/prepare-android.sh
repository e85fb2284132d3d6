#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# into target/aars, puts their classes on the class paths, and makes R classes and the resource apk
# with Debian's aapt. Usage: prepare-android.sh <framework-res.apk>
set -euo pipefail
FRAMEWORK=$1
T=target
X=$T/aars/unpacked
mkdir -p $T/classes $T/test-classes $X $T/generated-sources/r

unpack() { # aar, class output folder
  local aar=$1 out=$2 name dir
  name=$(basename "$aar" .aar); dir=$X/$name
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"; done
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither aapt2's short id items, nor qualifiers past v29, nor android:lStar.
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
    find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#android:lStar="[^"]*"##g; /<attr name="android:lStar"/d' {} +
  fi
  touch "$dir/.done"
}
for aar in $T/aars/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aars/test/*.aar; do unpack "$aar" $T/test-classes; done

args=(-S src/main/res)
packages=()
for aar in $T/aars/main/*.aar; do
  dir=$X/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -F $T/resources.ap_ "${args[@]}" --extra-packages "$extra"

# Robolectric (binary resources) finds the manifest and the resource apk through this file.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.melrovel.app
PROPS
