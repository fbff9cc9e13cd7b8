#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the Android libraries that maven-dependency-plugin
# copied into <build dir>/android, puts their classes on the class paths and makes R and the
# resource package with Debian's aapt v1.
#   $1 = the Maven build directory, $2 = framework-res.apk to link against
set -euo pipefail
shopt -s nullglob
out=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
lib=$out/android
res=$lib/res
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

unpack_jar() { # $1 jar, $2 class directory
  unzip -q -o "$1" -x 'META-INF/*' '*module-info.class' -d "$2" 2>/dev/null || [ $? -eq 11 ] # 11: nothing to exclude
}

if [ ! -f "$lib/.unpacked" ]; then
  rm -rf "$lib/aar" "$res"
  mkdir -p "$lib/aar" "$res"
  for kind in main test; do
    classes=$out/classes
    [ "$kind" = test ] && classes=$out/test-classes
    for jar in "$lib/$kind"/*.jar; do unpack_jar "$jar" "$classes"; done
    for aar in "$lib/$kind"/*.aar; do
      name=$(basename "$aar" .aar)
      dir=$lib/aar/$name
      unzip -q -o "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unpack_jar "$dir/classes.jar" "$classes"
      for jar in "$dir"/libs/*.jar; do unpack_jar "$jar" "$classes"; done
      [ "$kind" = test ] && continue
      if [ -s "$dir/R.txt" ]; then
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$lib/packages.txt"
        awk '$2 == "id" {print $3}' "$dir/R.txt" >> "$lib/ids.txt"
      fi
      if [ -d "$dir/res" ]; then
        cp -r "$dir/res" "$res/$name"
        # aapt v1 refuses a few newer forms; plain rewrites make them ones it reads.
        find "$res/$name" -name '*.xml' -path '*/values*' -exec sed -i \
          -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
          -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' {} +
      fi
    done
  done
  # Every id the libraries use, declared once, so their @id/ references resolve.
  mkdir -p "$res/zz-ids/values"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    sort -u "$lib/ids.txt" | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'; } > "$res/zz-ids/values/ids.xml"
  touch "$lib/.unpacked"
fi

args=()
for dir in "$res"/*; do args+=(-S "$dir"); done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${args[@]}" \
  --extra-packages "$(sort -u "$lib/packages.txt" | grep -vx com.ixlatia.org | paste -sd:)" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

# Robolectric's binary resource mode reads these.
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.ixlatia.org
EOF
