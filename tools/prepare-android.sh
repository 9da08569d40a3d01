#!/usr/bin/env bash
# Maven puts no AAR on a class path and no Android SDK exists here. This unpacks each AAR that
# pom.xml copies to target/aar (the app's) and target/aar-test (the tests'), puts its classes in
# the matching output folder, and links the app's resources with the app AARs' through Debian's
# aapt: target/app.ap_ for Robolectric, and each library's R class under
# target/generated-sources/r. The app's own R stays src/main/java/.../R.java.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
res=()
pkgs=()
unpack() { # $1: folder of AARs, $2: class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    d="${aar%.aar}"
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    if [ "$1" = "$T/aar" ] && [ -d "$d/res" ]; then
      # Two library syntaxes that Debian's aapt does not read.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/app.ap_
rm $T/generated-sources/r/com/example/contractormiles/R.java
