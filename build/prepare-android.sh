#!/usr/bin/env bash
# Prepares the Android parts Maven cannot: the AARs' classes on the class path, R from the resources
# (Debian's aapt), the protobuf-lite classes, BuildConfig, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# Sources: src/main/java less the files listed in build/left-out.txt (those that do not compile yet).
rm -rf $T/src && mkdir -p $T/src
tar -C src/main/java -cf - $(grep -v '^\s*#' build/left-out.txt | sed '/^\s*$/d' | sed 's/^/--exclude=/') . | tar -C $T/src -xf -

# The app's classes of an earlier build go, so that no class whose source is gone stays behind.
rm -rf $T/classes/app $T/classes/common $T/classes/com/torbevio $T/classes/com/cbplayer

# AARs: classes.jar into target/classes (with META-INF/*.kotlin_module), res/ fixed for aapt.
aarlist=$(ls $T/aars)
if [ "$(cat $T/classes/.aars-unpacked 2>/dev/null)" != "$aarlist" ]; then
  rm -rf $T/aar-res && mkdir -p $T/aar-res $T/classes
  for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-res/$name && mkdir -p "$dir"
    unzip -q -o "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes && rm "$dir/classes.jar"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' -e '/android:lStar/d' {} +
    fi
  done
  echo "$aarlist" > $T/classes/.aars-unpacked
fi

# R for the app (com.cbplayer.ttr) and every library that has resources, in one id space.
ress=() pkgs=()
for dir in $T/aar-res/*/; do
  [ -d "$dir/res" ] || continue
  ress+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m -J $T/src -M src/main/AndroidManifest.xml -S src/main/res "${ress[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I $FRAMEWORK -F $T/resources.ap_

# Protobuf-lite messages.
if ls src/main/proto/*.proto >/dev/null 2>&1; then
  chmod +x $T/tools/protoc
  $T/tools/protoc --java_out=lite:$T/src -Isrc/main/proto src/main/proto/*.proto
fi

# BuildConfig: the base URLs are settings (pom.xml properties) that runs point at this machine.
mkdir -p $T/src/com/torbevio/cbplayer
cat > $T/src/com/torbevio/cbplayer/BuildConfig.java <<JAVA
package com.torbevio.cbplayer;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String BACKEND_URL = "${CB_BACKEND_URL:-http://localhost:8710/}";
    public static final String TMDB_URL = "${CB_TMDB_URL:-http://localhost:8712/}";
}
JAVA

# Robolectric reads the app's resources and manifest through this file on the test class path.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.cbplayer.ttr
PROPS
