#!/usr/bin/env bash
# usage: aar-classes.sh <dir with *.aar> <classes dir>
# Unzips each AAR to <dir>/<name>/ and its classes.jar (and libs/*.jar) into a class directory.
set -euo pipefail
AARS=$1; OUT=$2
mkdir -p "$OUT"
[ -d "$AARS" ] || exit 0
for a in "$AARS"/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$a" -d "$d"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$OUT" -x 'META-INF/*' || [ $? -eq 11 ]  # 11: the jar has no META-INF
  done
done
exit 0
