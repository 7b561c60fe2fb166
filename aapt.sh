#!/usr/bin/env bash
# Run by the pom (generate-sources): unpacks each AAR that Maven copied, puts its classes on the class path,
# makes R and the resource package with Debian's aapt, and writes Robolectric's test_config.properties.
set -e
T=target; S=; P=
unpack() {
  for a in $T/$1/*.aar; do
    d=$T/aar-x/$(basename $a .aar); mkdir -p $d $2; unzip -qo $a -d $d
    if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $2 -x 'META-INF/*'; fi
    if [ -d $d/res ]; then S="$S -S $d/res"; fi
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  done
}
unpack aar $T/classes
unpack aar-test $T/test-classes
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res $S \
  -A src/main/assets -J $T/generated-sources/r --extra-packages ${P#:} -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=selleria.iqtest\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/$T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
