#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, makes R with Debian's aapt, builds libyystat with gcc and
# writes Robolectric's test_config.properties. Called by the Maven build: $1 build dir, $2 java.home.
set -euo pipefail
B=$1
JAVA_HOME_DIR=$2
ROOT=$(cd "$(dirname "$0")/.." && pwd)
RES_ARGS=()
PACKAGES=()

unpack() { # $1: aars folder, $2: classes folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$B/aar/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then
                # 11: a jar with nothing but META-INF
                unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
            fi
        done
        if [ -d "$dir/res" ]; then
            RES_ARGS+=(-S "$dir/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            if [ -n "$pkg" ]; then PACKAGES+=("$pkg"); fi
        fi
    done
}

unpack "$B/aars/main" "$B/classes"
unpack "$B/aars/test" "$B/test-classes"

mkdir -p "$B/generated-sources/r"
extra=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$ROOT/src/main/res" "${RES_ARGS[@]}" --extra-packages "$extra" \
    -J "$B/generated-sources/r" -F "$B/resources.ap_"

mkdir -p "$B/native"
for c in "$ROOT"/src/main/jni/*.c; do
    [ -e "$c" ] || continue
    gcc -shared -fPIC -O2 -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" \
        -o "$B/native/lib$(basename "$c" .c).so" "$c"
done

mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.sb.sbzs
PROPS
