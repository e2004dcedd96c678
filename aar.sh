#!/bin/sh
# Explode AARs (copied by maven-dependency-plugin into target/aar, target/test-aar),
# put their classes on the classpath, and compile all res + R classes with aapt v1.
set -e
T=target; X=$T/aar-x; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $X
RES=""; PKGS=""
for f in $T/aar/* $T/test-aar/*; do
  case $f in */test-aar/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  case $f in
    *.jar) unzip -qo "$f" -d $out ;;
    *.aar) d=$X/$(basename "$f" .aar); rm -rf "$d"; unzip -qo "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
      [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
      [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && RES="$RES -S $d/res" ;;
  esac
done
# aapt v1 rejects <id name=.../> (needs <item type="id">) and formats on android: attrs in styleables.
find $X -path '*/res/values*' -name '*.xml' | xargs sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
# aapt v1 rejects forward @id/ references in layouts (aapt2 allows them): make them @+id/.
find $X -path '*/res/layout*' -name '*.xml' | xargs sed -i 's#"@id/#"@+id/#g'
# aapt v1 does not understand inline <aapt:attr> (aapt2-only): extract to separate files.
grep -rl 'aapt:attr' $X/*/res | xargs -r python3 -c '
import sys, os, xml.etree.ElementTree as ET
A="http://schemas.android.com/apk/res/android"; P="{http://schemas.android.com/aapt}attr"
ET.register_namespace("android", A)
for f in sys.argv[1:]:
    t = ET.parse(f); res = os.path.dirname(os.path.dirname(f)); base = os.path.basename(f)[:-4]; n = 0
    for parent in list(t.iter()):
        for c in [c for c in parent if c.tag == P]:
            n += 1; attr = c.get("name").split(":")[1]; typ = "drawable" if attr == "drawable" else "animator"
            os.makedirs(os.path.join(res, typ), exist_ok=True); name = "%s__%d" % (base, n)
            ET.ElementTree(c[0]).write(os.path.join(res, typ, name + ".xml"))
            parent.remove(c); parent.set("{%s}%s" % (A, attr), "@%s/%s" % (typ, name))
    t.write(f)
'
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "${PKGS#:}" \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets -I $FW -J $T/generated-sources/r -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
P=$(pwd)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n' \
  "$P/$T/resources.ap_" "$P/src/main/AndroidManifest.xml" "$P/src/main/assets" \
  "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)" \
  > $T/test-classes/com/android/tools/test_config.properties
