#!/usr/bin/env bash
# Runs at generate-sources (pom.xml): stages the sources that are in the build, puts the test AARs'
# classes on the test class path and writes R for the app and every library with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target; ROOT=$(cd ../.. && pwd); LIBS=$ROOT/build/libs/target/aar
rm -rf "$T/src" "$T/generated-sources/r"
mkdir -p "$T/src" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$ROOT/src/main/assets"

# The README lists, as "- `src/main/java/...`", the files kept out of the build.
grep -oE '^- `src/main/java/[^`]+`' "$ROOT/README.md" | tr -d '`' | sed 's/^- //' | sort > "$T/excluded.txt" || true
for root in src/main/java stubs; do
  [ -d "$ROOT/$root" ] || continue
  (cd "$ROOT/$root" && find . -name '*.java' -o -name '*.kt') | sed 's|^\./||' | while read -r f; do
    grep -qxF "$root/$f" "$T/excluded.txt" && continue
    mkdir -p "$T/src/$(dirname "$f")"
    ln -sf "$ROOT/$root/$f" "$T/src/$f"
  done
done

for f in "$T"/aar/*.aar; do
  [ -e "$f" ] && unzip -qo "$f" classes.jar -d "$T/aar" && unzip -qo "$T/aar/classes.jar" -d "$T/test-classes"
done

res=(); pkgs=()
for d in "$LIBS"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
aapt package -f -m -J "$T/generated-sources/r" -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res[@]}" \
  -A "$ROOT/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=cz.tallaria.turistavmobilu
PROPS
