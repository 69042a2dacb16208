#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied to target/aars, puts their
# classes on the class path, links every resource with Debian's aapt (v1) into one resource table,
# writes R.java for the app's packages and for each library package that reads its own R, and
# tells Robolectric where the linked resources and the manifest are.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top"
target=${2:-target}
aars=$target/aars
unpacked=$target/aar
gen=$target/generated-sources/r
assets=$target/merged-assets
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$gen" "$assets"

# The app's own R packages: the manifest package is com.elrivel, the rest are the module packages
# whose code imports their R.
packages="com.module.homelibrary:com.hwmoney:com.speed.clean:com.module.boost"
res_dirs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case "$name" in
      monitor-*|espresso-idling-resource-*) out=$target/test-classes ;;
      *) out=$target/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    rm -rf "$out/META-INF/versions"
    # aapt v1 reads neither <id name=".."/> nor a format on a re-declared framework attribute.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] && grep -qa "${pkg//.//}/R\\$" < <(unzip -p "$dir/classes.jar"); then
      packages="$packages:$pkg"
    fi
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets/"
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$assets/"

stamp=$target/resources.stamp
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$aars" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A "$assets" \
  -I "$framework" -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_custom_package=com.elrivel
PROPS
touch "$stamp"
