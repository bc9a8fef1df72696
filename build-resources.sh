#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/<scope>/: their classes go on the class path
# (target/classes, or target/test-classes for test scope), their resources and packages join one
# aapt call that makes every R.java and target/resources.ap_ (read by Robolectric).
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
res_args=()
packages=()
for scope_dir in target/aar/*/; do
  scope=$(basename "$scope_dir")
  classes=target/classes
  [ "$scope" = test ] && classes=target/test-classes
  for aar in "$scope_dir"*.aar; do
    [ -e "$aar" ] || continue
    dir="$out/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ "$scope" = test ] && continue
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J target/generated-sources/r -F target/resources.ap_
