#!/bin/sh
# Compiles the debugger adapter (017_adapter/src/adapter/java) against the SDK's lib/fdb.jar and puts its
# classes, as the resources the adapter loader reads (<Class>.cls, see fdb.adapter), into the program's class
# output, as 016_adapter/src/adapter/build.sh does for the compiler adapter.
#   017_adapter/src/adapter/build.sh <program-classes-dir> <flex-sdk-dir> [<extra-classpath>]
here=$(cd "$(dirname "$0")" && pwd)
ADAPTER_DIR=$here ADAPTER_JAR=fdb.jar exec sh "$here/../../../016_adapter/src/adapter/build.sh" "$@"
