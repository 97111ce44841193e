#!/bin/sh
# Adds the debugger side of the stand-in SDK to an SDK folder built by stubs/flex-sdk/build.sh:
#   lib/fdb.jar           the debugger API (flash.tools.debugger, from stubs/flex-sdk/src/main/java/flash)
#   lib/debug-player.jar  what the debug player does beyond showing a SWF: the debugger connection and the
#                         preloaded profiler agent (standin.debugplayer.DebugPlayer, needs lib/fdb.jar and the
#                         player's lib/standin-tools.jar)
#   stubs/flash-debug-player/build.sh [<sdk-dir>]      (default: target/flex-sdk)
set -e
here=$(cd "$(dirname "$0")" && pwd)
sdk=${1:-$here/../../target/flex-sdk}
mkdir -p "$sdk/lib"
sdk=$(cd "$sdk" && pwd)
tmp=$(mktemp -d)
javac --release 17 -nowarn -encoding UTF-8 -d "$tmp" -cp "$sdk/lib/standin-tools.jar" \
  $(find "$here/../flex-sdk/src/main/java/flash" "$here/src/main/java" -name '*.java')
(cd "$tmp" && jar cf "$sdk/lib/fdb.jar" flash)
(cd "$tmp" && jar cf "$sdk/lib/debug-player.jar" standin)
rm -rf "$tmp"
echo "debugger API and debug player stand-in in $sdk/lib"
