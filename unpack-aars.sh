#!/usr/bin/env bash
# Build step run by Maven (generate-sources): Maven puts no AAR on a class path, so this unpacks the
# AARs that maven-dependency-plugin copied to target/aars, puts their classes on the class paths
# (main AARs into target/classes, androidx.test's into target/test-classes), and links the app's
# resources with theirs through Debian's aapt into R.java and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/test-classes $t/generated-sources/r

explode() { # aar, dir, classes-dir
  rm -rf "$2"; mkdir -p "$2"
  (cd "$2" && jar xf "$OLDPWD/$1")
  for j in "$2"/classes.jar "$2"/libs/*.jar; do
    [ -f "$j" ] && (cd "$3" && jar xf "$OLDPWD/$j" && rm -rf META-INF)
  done
  return 0
}

res=(); pkgs=()
for aar in $t/aars/main/*.aar; do
  dir=$t/aars/exploded/$(basename "$aar" .aar)
  explode "$aar" "$dir" $t/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  # An AAR's assets (e.g. materialdatetimepicker's fonts) go into the app's, as Android's build merges them.
  if [ -d "$dir/assets" ]; then res+=(-A "$dir/assets"); fi
done
for aar in $t/aars/test/*.aar; do
  explode "$aar" "$t/aars/exploded/$(basename "$aar" .aar)" $t/test-classes
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
