#!/usr/bin/env bash
# The Android build steps Maven lacks, run in generate-sources: unpacks each AAR's classes onto the
# class path (test-scope AARs onto the test class path), links the app's and the AARs' resources
# with Debian's aapt2 into target/resources.ap_ and R.java, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
WORK=$T/android GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
STAMP=$T/resources.ap_
if [ -f "$STAMP" ] && [ -d $T/classes/androidx ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf $WORK $GEN
mkdir -p $WORK/compiled $GEN $T/classes $T/test-classes/com/android/tools
packages=() inputs=()
for aar in $(find $T/aars -name '*.aar' | sort); do
  name=$(basename "$aar" .aar) dir=$WORK/aar/$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  dest=$T/classes
  case "$aar" in */androidx/test/*) dest=$T/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $dest; fi
  done
  if [ $dest = $T/classes ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o $WORK/compiled/$name.zip
    inputs+=($WORK/compiled/$name.zip)
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
  fi
done
aapt2 compile --dir src/main/res -o $WORK/compiled/app.zip
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml -o $T/resources.ap_.tmp --java $GEN \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" "${assets[@]}" \
  "${inputs[@]}" -R $WORK/compiled/app.zip
mv $T/resources.ap_.tmp $STAMP
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=io.weltaria.app.android
PROPS
