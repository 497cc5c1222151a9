#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied to <target>/aars (classes into target/classes) and runs aapt:
# com.rawmhub.game.R (plus the AARs' R classes) and the resource apk <target>/app.ap_ that Robolectric loads.
set -e
target=$1; framework=$2
cd "$(dirname "$0")"
gen=$target/generated-sources/aapt
mkdir -p "$gen" "$target/classes"
res=(-S src/main/res); pkgs=()
for aar in "$target"/aars/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ]; then
        # Debian's aapt wants <item type="id"> where newer AARs write <id>
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=()
[ -d src/main/assets ] && extra+=(-A src/main/assets)
[ ${#pkgs[@]} -gt 0 ] && extra+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" \
    -I "$framework" -F "$target/app.ap_" "${extra[@]}"
