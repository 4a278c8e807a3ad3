#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to $1 (one .aar each) into $2/<name>/:
# classes.jar goes into the main class output $3 (androidx.test:monitor into the test output $4),
# res/ and AndroidManifest.xml stay for aapt (build/aapt.sh), which then writes each library's R.
set -euo pipefail
src=$1 out=$2 classes=$3 testclasses=$4
mkdir -p "$out" "$classes" "$testclasses"
for aar in "$src"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] || continue
  case "$name" in
    monitor-*) unzip -q -o "$dir/classes.jar" -d "$testclasses" -x 'META-INF/*' ;;
    *) unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*' ;;
  esac
  # Kotlin finds a library's top-level functions (e.g. core-ktx's createBitmap) through its .kotlin_module
  unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$classes" 2>/dev/null || true
  # Debian's framework-res.apk is API 29: drop framework attributes newer than that from library styleables;
  # Debian's aapt reads an id declared as <item type="id"/>, not as <id/> (lifecycle-runtime's)
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -print0 |
      xargs -0 -r sed -i -E '/<attr name="android:(lStar|fontProviderSystemFontFamily)"\/>/d
        s/<id name=/<item type="id" name=/'
  fi
done
