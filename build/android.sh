#!/usr/bin/env bash
# The Android half of the build, run by Maven in generate-sources:
# - puts the classes of each AAR that Maven resolved (target/aars) on the class path
#   (target/classes; Robolectric's test AARs on target/aar-test-classes);
# - runs Debian's aapt on the manifest, src/main/res (with the AARs' res) and src/main/assets,
#   writing R.java for the app, com.obnonia.wealth and each library, and the resource package
#   that Robolectric reads (named in com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/aar-test-classes/com/android/tools" "$t/generated-sources/r" src/main/assets
res=(-S src/main/res)
pkgs=(com.obnonia.wealth)
for aar in "$t"/aars/*.aar; do
  [ -e "$aar" ] || continue
  n=$(basename "$aar" .aar)
  d="$t/aar-x/$n"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  case "$n" in
    androidx.test*) dest="$t/aar-test-classes" ;;
    *) dest="$t/classes" ;;
  esac
  if [ -f "$d/classes.jar" ]; then unzip -qq -o "$d/classes.jar" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] && [ "$dest" = "$t/classes" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$fw" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/aar-test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$t/resources.ap_
android_custom_package=obnonia.qlmobile.newdongfang.hk
PROPS
