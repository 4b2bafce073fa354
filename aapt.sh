#!/usr/bin/env bash
# Unzips each AAR that Maven copied into $1: its classes go into $2 (test-only AARs into $3), its
# resources join the app's. Then Debian's aapt makes R for the app and for every library package
# that has resources (into $4) and links the resources into $5, which Robolectric reads.
set -euo pipefail
aars=$1 classes=$2 testclasses=$3 rdir=$4 apk=$5
mkdir -p "$classes" "$testclasses" "$rdir"
res=() pkgs=()
for aar in "$aars"/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  out=$classes
  case $(basename "$aar") in androidx.test.*) out=$testclasses ;; esac
  if [ -f "$d/classes.jar" ]; then (cd "$out" && jar xf "$d/classes.jar" && rm -rf META-INF); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$apk"
