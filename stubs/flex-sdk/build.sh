#!/bin/sh
# Builds the stand-in Flex SDK (compiler API flex2.tools.oem, adt, adl, adb, a player) as an SDK folder.
#   stubs/flex-sdk/build.sh [<out-dir>]      (default: target/flex-sdk)
# The folder is laid out as the IDE's SDK scanner expects: flex-sdk-description.xml, airsdk.xml,
# frameworks/ (configuration files and SWCs), lib/flex-compiler-oem.jar (the compiler API the compiler adapter
# loads), lib/standin-tools.jar, bin/adt, bin/adl, lib/android/bin/adb and runtimes/player/linux/flashplayerdebugger.
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-$here/../../target/flex-sdk}
rm -rf "$out"
mkdir -p "$out"
out=$(cd "$out" && pwd)
cp -R "$here/sdk/." "$out/"
tmp=$(mktemp -d)
javac --release 17 -nowarn -encoding UTF-8 -d "$tmp/classes" $(find "$here/src/main/java" -name '*.java')
mkdir -p "$out/lib"
# the compiler writes libraries' byte code with standin.sdk.LibraryAbc: its jar's manifest names standin-tools.jar
printf 'Class-Path: standin-tools.jar\n' > "$tmp/manifest"
(cd "$tmp/classes" && jar cfm "$out/lib/flex-compiler-oem.jar" "$tmp/manifest" flex2)
(cd "$tmp/classes" && jar cf "$out/lib/standin-tools.jar" standin)
java -cp "$out/lib/flex-compiler-oem.jar:$out/lib/standin-tools.jar" standin.sdk.SdkLayout "$out" "$here/libraries.txt"
chmod +x "$out/bin/adt" "$out/bin/adl" "$out/lib/android/bin/adb" "$out/runtimes/player/linux/flashplayerdebugger" "$out/runtimes/flash-authoring/flash"
rm -rf "$tmp"
echo "stand-in Flex SDK in $out"
