#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies left in $1/aar-files into $1/aars/<artifactId>, and every
# classes.jar (and libs/*.jar) of them into $1/classes, which the app module puts on its class path.
set -euo pipefail
target=$1
mkdir -p "$target/aars" "$target/classes"
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  # aapt 1 reads <item type="id"> where newer AARs write <id>
  grep -rl '<id name=' "$dir" --include='*.xml' | xargs -r sed -i 's/<id name=/<item type="id" name=/g' || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"; fi
  done
done
