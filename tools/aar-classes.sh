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
    # keep META-INF/*.kotlin_module (Kotlin finds top-level functions by them); drop manifests and signatures
    unzip -qo "$j" -d "$OUT" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' || [ $? -eq 11 ]
  done
done
exit 0
