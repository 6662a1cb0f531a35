#!/bin/bash
# Unpacks every AAR that Maven resolved (listed in target/aars.txt), puts their classes on the class
# path (target/classes) and links the app's and the AARs' resources with Debian's aapt into
# target/resources.ap_ and the R classes in target/generated-sources/r.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
res=() pkgs=()
n=0
for aar in $(tr ':' ' ' < $T/aars.txt); do
    n=$((n + 1))
    d=$T/aar/$n-$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        unzip -qo "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
        # AAR resources are written for aapt2; rewrite the three forms that aapt 1 refuses.
        if [ -d "$d/res" ]; then
            find "$d/res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e '/<attr [^>]*name="android:/s# format="[^"]*"##' \
                -e 's#"@id/#"@+id/#g' {} +
        fi
    fi
    if [ -d "$d/res" ]; then
        # material's resources override appcompat's, so they come first.
        case "$d" in *material*) res=(-S "$d/res" "${res[@]}") ;; *) res+=(-S "$d/res") ;; esac
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        [ -n "$p" ] && [ "$p" != com.google.android.play.corecommon ] && pkgs+=("$p")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
