#!/bin/sh
# Compiles the debugger adapter (017_adapter/src/adapter/java) and puts its classes, as the resources the
# adapter loader reads (<Class>.cls, see fdb.adapter), into the program's class output.
#   017_adapter/src/adapter/build.sh <program-classes-dir> <flex-sdk-dir> [<extra-classpath>]
# <program-classes-dir> must already hold the compiled launch core (com.mitator.fdt.core.launch.debug.*);
# <flex-sdk-dir> is an SDK with lib/fdb.jar (e.g. the stand-in built by stubs/flex-sdk/build.sh).
# The classes must not be on the bundle's class path as .class files: the adapter's class loader loads them
# itself, next to the SDK's debugger jar.
set -e
here=$(cd "$(dirname "$0")" && pwd)
classes=$1
sdk=$2
extra=${3:-}
if [ -z "$classes" ] || [ -z "$sdk" ]; then
  echo "usage: $0 <program-classes-dir> <flex-sdk-dir> [<extra-classpath>]" >&2
  exit 2
fi
tmp=$(mktemp -d)
javac --release 17 -nowarn -encoding UTF-8 -proc:none -d "$tmp" -cp "$classes:$sdk/lib/fdb.jar${extra:+:$extra}" \
  $(find "$here/java" -name '*.java')
pkg=com/mitator/fdt/internal/core/debugger/adapter/fdb
mkdir -p "$classes/$pkg"
for f in "$tmp/$pkg"/*.class; do
  name=$(basename "$f" .class)
  cp "$f" "$classes/$pkg/$name.cls"
done
rm -rf "$tmp"
echo "debugger adapter classes written to $classes/$pkg"
