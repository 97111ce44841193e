#!/bin/sh
# Compiles an SDK adapter and puts its classes, as the resources the adapter loader reads (<Class>.cls, see
# oem.adapter and fdb.adapter), into the program's class output: by default the compiler adapter
# (package com/mitator/fdt/internal/core/compiler/adapter/oem under src/adapter/java) against the SDK's
# lib/flex-compiler-oem.jar; ADAPTER_PACKAGE and ADAPTER_JAR name another, such as the debugger adapter
# (com/mitator/fdt/internal/core/debugger/adapter/fdb) and lib/fdb.jar.
#   src/adapter/build.sh <program-classes-dir> <flex-sdk-dir> [<extra-classpath>]
# <program-classes-dir> must already hold the compiled launch core (com.mitator.fdt.core.launch.*);
# <flex-sdk-dir> is an SDK with that jar in lib/ (e.g. the stand-in built by stubs/flex-sdk/build.sh).
# The classes must not be on the bundle's class path as .class files: the adapter's class loader loads them
# itself, next to the SDK's jar. All of an adapter's sources are in its one package.
set -e
here=$(cd "$(dirname "$0")" && pwd)
pkg=${ADAPTER_PACKAGE:-com/mitator/fdt/internal/core/compiler/adapter/oem}
jar=${ADAPTER_JAR:-flex-compiler-oem.jar}
classes=$1
sdk=$2
extra=${3:-}
if [ -z "$classes" ] || [ -z "$sdk" ]; then
  echo "usage: $0 <program-classes-dir> <flex-sdk-dir> [<extra-classpath>]" >&2
  exit 2
fi
sources=$(find "$here/java/$pkg" -name '*.java')
tmp=$(mktemp -d)
javac --release 17 -nowarn -encoding UTF-8 -proc:none -d "$tmp" -cp "$classes:$sdk/lib/$jar${extra:+:$extra}" \
  $sources
mkdir -p "$classes/$pkg"
for f in "$tmp/$pkg"/*.class; do
  name=$(basename "$f" .class)
  cp "$f" "$classes/$pkg/$name.cls"
done
rm -rf "$tmp"
echo "adapter classes written to $classes/$pkg"
