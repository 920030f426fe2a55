#!/usr/bin/env bash
# Unpacks the AARs, links app + AAR resources with Debian's aapt (v1), compiles the R classes,
# puts AAR classes on the class path and writes Robolectric's test_config.properties.
# Args: <basedir> <build dir> <java.home>. Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
BASE=$1; T=$2; JH=${3:-}
FW=/usr/share/android-framework-res/framework-res.apk
AAR=$T/aar
GEN=$T/generated-sources/r
APK=$T/resources.ap_
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

# 1. each AAR (copied by dependency:copy-dependencies) into its own folder
rm -rf "$AAR"; mkdir -p "$AAR"
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "$AAR/$n"
  unzip -qo "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$AAR/$n" 2>/dev/null || [ $? -eq 11 ]
done

# 2. aapt2-only syntax that aapt (v1) rejects
find "$AAR" -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
find "$AAR" -path '*/res/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +

# 3. one aapt run: app res first (it wins), then every AAR with resources
res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$AAR"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  "${res_args[@]}" -A "$BASE/src/main/assets" --extra-packages "$extra" -J "$GEN" -F "$APK"

# 4. R classes and AAR classes into target/classes; test-only AARs into target/test-classes
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"
JAVAC=javac; [ -n "$JH" ] && [ -x "$JH/bin/javac" ] && JAVAC="$JH/bin/javac"
find "$GEN" -name R.java > "$T/r-sources.txt"
"$JAVAC" -nowarn -encoding UTF-8 -d "$T/classes" @"$T/r-sources.txt"
for j in "$AAR"/*/classes.jar; do
  unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$T/classes"
done
for f in "$T"/aars-test/*.aar; do
  [ -e "$f" ] || continue
  tmp=$(mktemp -d); unzip -qo "$f" classes.jar -d "$tmp"
  unzip -qo "$tmp/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$T/test-classes"; rm -rf "$tmp"
done

# 5. Robolectric reads this from the test class path
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=cn.zenvira.calendar
PROPS
