#!/usr/bin/env bash
# Unpacks the AARs Maven resolved, compiles the app's and the libraries' resources with Debian's aapt
# (v1), writes R classes and Robolectric's test_config.properties. Called by Maven (generate-sources).
set -euo pipefail
base="$1"; pkg="$2"; t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
unpack() { # list-file scope classes-dir
  { tr ':' '\n' < "$1"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    d="$t/aars/$2/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      [ -d "$d/res" ] && find "$d/res" -path '*values*' -name '*.xml' -exec perl -0pi -e 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g; s/(<attr name="android:[^"]+") format="[^"]*"/$1/g' {} +
      [ -d "$d/res" ] && find "$d/res" -name '*.xml' ! -path '*values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x "META-INF/*" -d "$3" 2>/dev/null || true; done
    echo "$d"
  done
}
main_aars=$(unpack "$t/aar-main.txt" main "$t/classes")
test_only=$(comm -13 <(tr ':' '\n' < "$t/aar-main.txt" | sort) <(tr ':' '\n' < "$t/aar-test.txt" | sort) | paste -sd: -)
echo "$test_only" > "$t/aar-test-only.txt"
unpack "$t/aar-test-only.txt" test "$t/test-classes" > /dev/null
resdirs=(-S "$base/src/main/res")
for d in $main_aars; do [ -d "$d/res" ] && resdirs+=(-S "$d/res"); done
# The app's assets and the libraries' (threetenabp's time-zone data) go into one folder for aapt.
rm -rf "$t/assets" && mkdir -p "$t/assets"
for d in $main_aars; do [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"; done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$t/assets/"
assets=(-A "$t/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" "${resdirs[@]}" "${assets[@]}" \
  -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_" --output-text-symbols "$t" 2>&1 \
  | grep -v -e 'entry index(' -e 'Package not found for resource' || true
[ -f "$t/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }
python3 "$base/tools/gen-lib-r.py" "$t/R.txt" "$t/generated-sources/r" $main_aars
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
P
