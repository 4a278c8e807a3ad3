#!/usr/bin/env bash
# Runs Debian's aapt: R.java for the application package, the extra packages $7 and every unpacked AAR
# that has resources (so that its classes find their R), and the resource apk that Robolectric loads.
set -euo pipefail
manifest=$1 res=$2 assets=$3 framework=$4 rdir=$5 apk=$6 extra=$7 aars=$8
mkdir -p "$rdir" "$(dirname "$apk")" "$assets"
args=(-S "$res")
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  extra="$extra:$pkg"
done
exec aapt package -f -m --auto-add-overlay -M "$manifest" "${args[@]}" -A "$assets" \
  -I "$framework" -J "$rdir" --extra-packages "$extra" -F "$apk"
