#!/usr/bin/env bash
# Unpacks the AARs' classes into target/classes and their res/ into target/aar, then runs Debian's aapt:
# it makes R (app and libraries) and the resource package (with the assets) that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=${1:-target}
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res); pkgs=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
  name=$(basename "$aar" .aar); d=$T/aar/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/(<attr[^>]*name="android:[^"]*")[^>]*format="[^"]*"/\1/g' \
        -e 's/(<attr[^>]*)format="[^"]*"([^>]*name="android:[^"]*")/\1\2/g' \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# A build in another folder (target-NAME) gets stand-in ports of its own, so that builds can run side by side.
name=$(basename "$T")
if [ "$name" != target ]; then
  off=$(( $(printf %s "$name" | cksum | cut -d' ' -f1) % 400 * 2 + 100 ))
  mkdir -p "$T/ports/values"
  sed -e "s/:18080</:$((18080 + off))</" -e "s/>18081</>$((18081 + off))</" src/main/res/values/config.xml > "$T/ports/values/config.xml"
  res=(-S "$T/ports" "${res[@]}")
fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  ${extra:+--extra-packages "$extra"} -F $T/resources.ap_
rm -f $T/generated-sources/r/com/e/dhxx/Manifest.java  # the app keeps its own copy of this class
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $T)/resources.ap_
android_custom_package=com.e.dhxx
P
