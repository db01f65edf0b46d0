#!/usr/bin/env bash
# Maven runs this in generate-sources (see pom.xml). It unpacks each AAR that copy-dependencies put in
# target/aar, puts the AARs' classes on the class path (target/classes; the test AARs' go to
# target/test-aar-classes, which surefire adds), and makes R (for the app and every AAR package)
# and the resource package .ap_ with Debian's aapt, against Debian's framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar/unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar/unpacked" "$t/generated-sources/r" "$t/classes" "$t/test-aar-classes"
res_args=() packages=()
for scope in main test; do
  [ "$scope" = main ] && classes=$t/classes || classes=$t/test-aar-classes
  for aar in "$t/aar/$scope"/*.aar; do
    dir=$t/aar/unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
res=()
[ -d src/main/res ] && res=(-S src/main/res)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
