#!/usr/bin/env bash
# Android build steps Maven cannot do by itself (no Gradle, no Android SDK).
# Called by exec-maven-plugin in generate-sources:  android-prepare.sh <basedir> <build dir> <R package>
#  1. unpack every AAR copied by maven-dependency-plugin to <build dir>/aar-files/<scope>/
#     into <build dir>/aar/<scope>/<groupId.artifactId-version>/
#  2. unzip each AAR's classes.jar (+ libs/*.jar) into target/classes (compile/provided/runtime scope)
#     or target/test-classes (test scope): Maven never puts an .aar on a class path
#  3. aapt (v1, Debian) -> <build dir>/generated-sources/r/**/R.java for the app package and for
#     every AAR that ships resources, and <build dir>/resources.ap_ (binary resource APK)
#  4. <build dir>/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
base=$1; out=$2; rpkg=$3
framework=${AAPT_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

extract() {  # extract <zip> <dest dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -qo "$1" -d "$2" || [ $? -le 1 ]   # 1 = warnings only (e.g. an empty classes.jar)
  else
    (cd "$2" && jar xf "$1")
  fi
}

rm -rf "$out/aar"
mkdir -p "$out/classes" "$out/test-classes"
shopt -s nullglob
for scopedir in "$out"/aar-files/*/; do
  scope=$(basename "$scopedir")
  if [ "$scope" = test ]; then classes="$out/test-classes"; else classes="$out/classes"; fi
  for aar in "$scopedir"*.aar; do
    dir="$out/aar/$scope/$(basename "$aar" .aar)"
    extract "$aar" "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then extract "$jar" "$classes"; fi
    done
  done
done

res=(-S "$base/src/main/res")   # app first: with several -S the first one wins
pkgs=()
for dir in "$out"/aar/*/*/; do
  # only AARs that ship resources have code that refers to <their package>.R
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" ${assets[@]+"${assets[@]}"} \
  -I "$framework" \
  -J "$out/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} \
  -F "$out/resources.ap_"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$rpkg
PROPS
