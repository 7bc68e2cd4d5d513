#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and the PullToRefresh apklib that
# Maven copied to target/android-libs, puts their classes on the class paths, and runs Debian's aapt
# once over the app's and the libraries' resources to make every R class and the resource package
# (target/app.ap_) that Robolectric loads.
#   usage: android-resources.sh <project dir> <target dir>
set -euo pipefail
base=$1; target=$2
libs=$target/android-libs; out=$libs/unpacked
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] ||
  { echo "aapt and android-framework-res are needed: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$out" "$target/apklib"; mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=(); packages=()
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
for aar in "$libs"/*.aar; do
  dir=$out/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  case $(basename "$aar") in
    androidx.test*) classes=$target/test-classes ;;
    *) classes=$target/classes
       if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
         res_args+=(-S "$dir/res"); packages+=("$(manifest_package "$dir/AndroidManifest.xml")")
       fi ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
done
for apklib in "$libs"/*.apklib; do
  unzip -q -o "$apklib" -d "$target/apklib"
  res_args+=(-S "$target/apklib/res"); packages+=("$(manifest_package "$target/apklib/AndroidManifest.xml")")
done
packages+=(org.fenvedor.library)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/app.ap_"
