#!/usr/bin/env bash
# Run by Maven: puts the AARs' classes in target/classes, makes R and target/resources.ap_.
set -e
cd target
rm -rf x gen
mkdir -p x gen classes
for a in aars/*.aar; do
  d=x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
aapt p -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $res -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_
