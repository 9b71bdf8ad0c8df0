#!/usr/bin/env bash
# Unpacks the AAR libraries, makes R and the resource apk with Debian's aapt, and points
# Robolectric at them. Run by Maven (generate-sources) from the project root.
set -euo pipefail
T=target
rm -rf $T/aar $T/assets $T/generated-sources/r
mkdir -p $T/aar $T/assets $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=()
for f in $T/libs/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -s "$d/R.txt" ] && pkgs+=("$pkg")
  # the support library's resources clash with AndroidX: only its R is made
  if [ -d "$d/res" ] && [[ "$f" != */appcompat-v7-* && "$f" != */support-* && "$f" != */recyclerview-v7-* ]]; then
    find "$d/res" -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
       s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
       s/"\@id\//"\@+id\//g' {} +
    res+=(-S "$d/res")
  fi
done
for f in $T/test-libs/*.aar; do
  unzip -p "$f" classes.jar > $T/test.jar && unzip -qo $T/test.jar -d $T/test-classes
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx com.cytedex.express | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A $T/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cytedex.express
P
