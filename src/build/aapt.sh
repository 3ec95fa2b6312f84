#!/bin/sh
# Compiles the app's res/ together with each AAR's res/ against Debian's framework-res.apk: R.java for the app
# package and every library package, and the resource APK that Robolectric reads (see test_config.properties).
# Argument: the build directory (default target).
set -e
cd "$(dirname "$0")/../.."
build=${1:-target}
out=$build/generated-sources/r
mkdir -p "$out"
res="-S src/main/res"
# FeedBackActivity reads the app name through the okhttputils stand-in's R (stubs/com/zhy/http/okhttp).
pkgs=":com.zhy.http.okhttp"
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
for d in "$build"/aar/*; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" --extra-packages "${pkgs#:}" -F "$build/resources.ap_"
