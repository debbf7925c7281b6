#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): puts the classes of each AAR on the
# class path (target/classes, test AARs in target/test-classes), compiles the resources of the AARs
# and of the app with aapt2, links them against Debian's framework-res.apk into target/app.ap_ and
# generates R.java for the app and the library packages. androidx.cardview keeps its hand-written
# R.java: its ids are fixed with --stable-ids.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-unpacked $t/res-compiled $t/generated-sources/r
mkdir -p $t/classes $t/test-classes $t/aar-unpacked $t/res-compiled $t/generated-sources/r

unpack() { # aar, classes folder
    local dir=$t/aar-unpacked/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    echo "$dir"
}

packages=()
libs=()
for aar in $t/aars/main/*.aar; do
    dir=$(unpack "$aar" $t/classes)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$t/res-compiled/$(basename "$aar" .aar).zip"
        libs+=(-R "$t/res-compiled/$(basename "$aar" .aar).zip")
    fi
done
for aar in $t/aars/test/*.aar; do
    [ -f "$t/aars/main/$(basename "$aar")" ] || unpack "$aar" $t/test-classes > /dev/null
done

aapt2 compile --dir src/main/res -o $t/res-compiled/app.zip

# Fixed ids: each resource of the hand-written androidx/cardview/R.java, under the app package.
awk '/static final class/ { type = $5 }
     /public static final int [A-Za-z_]+ = [0-9]+;/ {
         name = $5; if (type == "style") gsub("_", ".", name)
         printf "com.pridelor.girlywallpapers:%s/%s = 0x%x\n", type, name, $7 }' \
    src/main/java/androidx/cardview/R.java | grep -v ':styleable/' > $t/stable-ids.txt

aapt2 link -o $t/app.ap_ -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${libs[@]}" -R $t/res-compiled/app.zip --java $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" --stable-ids $t/stable-ids.txt
