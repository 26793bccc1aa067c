#!/usr/bin/env bash
# Android resource step for a plain-Maven build (called by exec-maven-plugin in generate-sources).
# In:  target/aar-files/{main,test}/*.aar (maven-dependency-plugin copy-dependencies, prependGroupId)
# Out: library classes in target/classes (main) and target/test-classes (test-only AARs),
#      R.java for the app and every library package in target/generated-sources/r,
#      target/android/resources.ap_ and com/android/tools/test_config.properties for Robolectric.
# Args: 1 = groupId.artifactId of AARs to jetify (space separated)
#       2 = library packages whose R class is committed (no R generated), 3 = jetifier class path
# With RES_ONLY=1 the AARs unpacked by an earlier run are kept and only the resource link is redone.
set -euo pipefail
JETIFY=" $1 "; NO_R=" $2 "; JCP="${3:-}"; RES_ONLY="${RES_ONLY:-}"
T="$PWD/target"; FW=/usr/share/android-framework-res/framework-res.apk
[ -n "$RES_ONLY" ] || rm -rf "$T/aar"
rm -rf "$T/android" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/android/assets" "$T/generated-sources/r" "$T/classes" "$T/test-classes" \
         "$T/generated-test-resources/com/android/tools"
RES=(); PKGS=(); declare -A RTXT
for scope in main test; do
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d="$T/aar/$n"
    if [ -z "$RES_ONLY" ]; then
    case "$JETIFY" in *" ${n%%-[0-9]*} "*)
      java -cp "$JCP" tools/Jetify.java "$f" "$T/android/$n.aar"; f="$T/android/$n.aar";; esac
    unzip -qo "$f" -d "$d"
    # aapt v1 compatibility of aapt2-era library resources: <id name=..> shorthand, format on android: attrs
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt v1 rejects forward references to ids declared later in the same layout
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
    fi
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/android/assets/"
    [ "$scope" = main ] || continue
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -s "$d/R.txt" ] && [[ "$NO_R" != *" $pkg "* ]] && [[ " ${PKGS[*]-} " != *" $pkg "* ]]; then PKGS+=("$pkg"); RTXT[$pkg]="$d/R.txt"; fi
  done
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/android/assets/"
# aapt v1 aborts unless attr is type 0x01 ("First type is not attr!"): link with the attr pins of
# public.xml moved to type 0x01, then swap type ids 0x01 <-> the pinned attr type in the output.
cp -r src/main/res "$T/android/res"
ATTR=01; PUB="$T/android/res/values/public.xml"
if [ -f "$PUB" ]; then
  ATTR=$(grep -o 'type="attr"[^>]*id="0x7f[0-9a-fA-F][0-9a-fA-F]' "$PUB" | head -1 | tail -c 3); ATTR=${ATTR:-01}
  sed -i -E 's/(type="attr"[^>]*id="0x7f)[0-9a-fA-F]{2}/\101/' "$PUB"
fi
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 29 \
  -M "${MANIFEST:-src/main/AndroidManifest.xml}" -S "$T/android/res" "${RES[@]}" -I "$FW" \
  -J "$T/generated-sources/r" --output-text-symbols "$T/android" \
  -A "$T/android/assets" -F "$T/android/resources.ap_"
java tools/ResTypeSwap.java "$T/android/resources.ap_" 0x01 "0x$ATTR" "$T/generated-sources/r" "$T/android"
# R class of each library package: the symbols of its R.txt with the app's final ids (like Gradle)
for pkg in "${PKGS[@]}"; do
  out="$T/generated-sources/r/${pkg//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" 'NR == FNR { k = $2 " " $3; $1 = $2 = $3 = ""; v[k] = substr($0, 4); next }
    FNR == 1 { print "package " pkg ";\n\npublic final class R {" }
    ($2 " " $3) in v { if ($2 != t) { if (t != "") print "  }"; t = $2; print "  public static final class " t " {" }
      print "    public static final " $1 " " $3 " = " v[$2 " " $3] ";" }
    END { if (t != "") print "  }"; print "}" }' "$T/android/R.txt" "${RTXT[$pkg]}" > "$out"
done
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/android/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
PROPS
