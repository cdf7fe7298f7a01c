#!/bin/sh
# Called by the build with the path of every AAR dependency: unpacks each into its own folder, puts
# its classes into target/classes, then runs aapt once over the app's res (first, so it wins) and every
# AAR's res, writing the R classes of the app and of each library package and target/app.apk.
set -e
out=target/aars
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/generated-sources/r
n=0 res="" packages=""
for aar in "$@"; do
  n=$((n + 1))
  mkdir -p "$out/$n"
  (cd "$out/$n" && jar xf "$aar")
  if [ -f "$out/$n/classes.jar" ]; then
    (cd target/classes && jar xf "../../$out/$n/classes.jar")
  fi
  if [ -d "$out/$n/res" ] && [ -n "$(ls -A "$out/$n/res")" ]; then
    res="$res -S $out/$n/res"
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$n/AndroidManifest.xml" | head -n 1)
  packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  -J target/generated-sources/r -F target/app.apk --extra-packages "${packages#:}"
