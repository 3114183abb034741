#!/usr/bin/env bash
# Packs the manifest and res/ into BUILD_DIR/resources.ap_, the resource file that Robolectric reads,
# and fails when aapt numbers a resource otherwise than src/main/java/com/hello/baby/R.java does.
# Usage: aapt.sh FRAMEWORK_RES_APK BUILD_DIR
set -e
export LC_ALL=C
cd "$(dirname "$0")/../.."
out=${2:-target}
mkdir -p "$out/aapt"
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -I "$1" \
    -F "$out/resources.ap_" -J "$out/aapt"

# Prints "class.name value" for each int of an R.java, hex turned to decimal.
numbers() {
    sed -n -e 's/^ *public static final class \([a-z_]*\).*/C \1/p' \
        -e 's/^ *public static final int \([A-Za-z0-9_]*\) *= *\([0-9a-fx]*\);.*/I \1 \2/p' "$1" |
    while read -r kind name value; do
        if [ "$kind" = C ]; then type=$name; else echo "$type.$name $((value))"; fi
    done | sort
}
numbers "$(find "$out"/aapt -name R.java | head -n 1)" > "$out"/aapt/aapt-ids.txt
numbers src/main/java/com/hello/baby/R.java > "$out"/aapt/r-ids.txt
differ=$(join "$out"/aapt/aapt-ids.txt "$out"/aapt/r-ids.txt | awk '$2 != $3')
if [ -n "$differ" ]; then
    echo "aapt numbers these resources otherwise than R.java (name, aapt, R.java):" >&2
    echo "$differ" >&2
    exit 1
fi
