#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied (classes into target/classes, test ones into
# target/test-classes) and runs Debian's aapt: R for the app and each library, and the resource
# package Robolectric loads (target/resources.ap_).
set -e
cd target
rm -rf aar && mkdir -p aar classes test-classes
for scope in main test; do
    out=classes; [ $scope = test ] && out=test-classes
    for a in aar-$scope/*.aar; do
        d=aar/$(basename "$a" .aar)
        unzip -qo "$a" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
    done
done
# aapt 1 takes ids only as <item type="id">
find aar -path '*/res/values/values.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | sort -u | paste -sd:)
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --custom-package unnamed --extra-packages "$packages" -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res $(for r in aar/*/res; do [ -d "$r" ] && echo "-S $r"; done) \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
