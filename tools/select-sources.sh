#!/usr/bin/env bash
# usage: select-sources.sh <project basedir> <build dir> "<package paths>"
# Lays out the sources the build compiles: each listed path (relative to src/main/java and src/test/java,
# comma or space separated) and all of stubs/, as symbolic links under <build dir>/selected/{main,test}.
set -euo pipefail
BASE=$1; T=$2; LIST=${3//,/ }
SEL=$T/selected
rm -rf "$SEL"; mkdir -p "$SEL/main" "$SEL/test"
cp -rs "$BASE/stubs/." "$SEL/main/"
for p in $LIST; do
  for kind in main test; do
    src=$BASE/src/$kind/java/$p
    [ -e "$src" ] || continue
    mkdir -p "$SEL/$kind/$(dirname "$p")"
    cp -rs "$src" "$SEL/$kind/$(dirname "$p")/"
  done
done
