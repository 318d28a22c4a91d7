#!/usr/bin/env bash
# Links the app's resources (src/main/res) with those of the AARs that libs/ unpacked, by Debian's aapt
# against Debian's framework-res.apk: the R classes of the app and of each AAR package go to
# $target/src, the resource package that Robolectric reads to $target/resources.ap_.
set -euo pipefail
root=$1 target=$2
aars="$root/libs/target/aars"
args=(-S "$root/src/main/res")
packages=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ]; then
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$target/src" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  "${args[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/src" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=jp.co.draratro.hes.home
PROPS
