#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied (their
# classes into target/classes, test ones into target/test-classes), then runs aapt once for R and
# the resources apk, and tells Robolectric where they are.
set -e
T=target
mkdir -p $T/aar/x $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=
pkgs=
for aar in $T/aar/main/*.aar $T/aar/test/*.aar; do
    d=$T/aar/x/$(basename $aar .aar)
    unzip -qo $aar -d $d
    case $aar in
        */main/*) out=$T/classes
            [ -n "$(ls -A $d/res 2>/dev/null)" ] && res="$res -S $d/res"
            pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)" ;;
        *) out=$T/test-classes ;;
    esac
    [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $out
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages $pkgs -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
END
