#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path (target/classes), and makes R and the resource .ap_ with
# Debian's aapt, for the compiler and for Robolectric's binary resources.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" "$T/assets" "$T/ids"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/assets/pdfjs" "$T/ids/values" "$T/classes"

for a in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$a" .aar)"
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
    done
done

# Values that aapt v1 refuses as the AARs ship them
find "$T"/aar/*/res -path '*/values*' -name '*.xml' -print0 | xargs -0 sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g'

# Every @+id of all resource folders, declared up front so that forward references resolve
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$T"/aar/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
        sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > "$T/ids/values/ids.xml"

# pdf.js's viewer (Debian's libjs-pdf) for DataView's file:///android_asset/pdfjs/web/viewer.html
# (some of web/ are links to files that Debian leaves out: only the files that are there are copied)
(cd /usr/share/javascript/pdf && find -L web build -type f -print0) |
    (cd /usr/share/javascript/pdf && xargs -0 cp -L --parents -t "$OLDPWD/$T/assets/pdfjs")

res=(-S src/main/res)
for lib in material appcompat; do
    for d in "$T"/aar/$lib-[0-9]*; do res+=(-S "$d/res"); done
done
packages=()
for d in "$T"/aar/*; do
    case "$(basename "$d")" in material-[0-9]*|appcompat-[0-9]*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res");; esac
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
res+=(-S "$T/ids")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" \
    -A "$T/assets" -J "$T/generated-sources/r" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -F "$T/resources.ap_"

# Robolectric's binary resources
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.fenmevan.groupprojects
PROPS
